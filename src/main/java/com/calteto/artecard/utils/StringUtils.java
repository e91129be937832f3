package com.calteto.artecard.utils;

import android.util.Patterns;

import com.calteto.artecard.Constants;

import java.util.Date;

public class StringUtils {

    public static boolean isNullOrEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isValidEmail(CharSequence email) {
        return !isNullOrEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public static boolean isValidPassword(String password) {
        return password != null && password.length() >= Constants.PASSWORD_MIN_LENGTH;
    }

    /**
     * Same as DateUtils.toDate with the format first; null when the value does not parse.
     */
    public static Date toDate(String format, String value) {
        return DateUtils.toDate(value, format);
    }

    /**
     * Inverse of DateUtils.toWebServiceString (yyyy-MM-dd); null when the value does not parse.
     */
    public static Date fromWebServiceString(String value) {
        return DateUtils.toDate(value, DateUtils.REMOTE_DATE_FORMAT_SHORT);
    }
}
