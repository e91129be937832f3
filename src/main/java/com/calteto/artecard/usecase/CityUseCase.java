/*
 * Extends NetworkUseCase, so it inherits the protected disposable field and its dipose method.
 */
package com.calteto.artecard.usecase;

public class CityUseCase extends NetworkUseCase {

    public void getCitiesInProvince() {
    }
}
