/*
 * Declares an empty LoginActivity class with no members.
 */
package com.calteto.artecard.ui.login;

public class LoginActivity {}
