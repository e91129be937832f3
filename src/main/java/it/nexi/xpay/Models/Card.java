/*
 * Holds payment card data and checks it for basic validity. The constructor stores the fields and
 * builds the expiry as the year's digits followed by the month text returned by
 * GenericUtils.addZeroToDate. It also detects the brand from the PAN through CardFormInteractor.
 * isValid checks the PAN, month, year and CVC, but not the brand or the stored expiry string.
 */
package it.nexi.xpay.Models;

import it.nexi.xpay.Utils.Constants;
import it.nexi.xpay.Utils.EnvironmentUtils;
import it.nexi.xpay.Utils.GenericUtils;
import it.nexi.xpay.nativeForm.view.CardFormInteractor;

import java.util.Calendar;

public class Card {

    private static final String TAG = "Card";

    private String pan;
    private int month;
    private int year;
    private String expiry;
    private String cvc;
    private Constants.CardBrand brand;


    public Card(String pan, int month, int year, String cvc){
        this.pan = pan;
        this.month = month;
        this.year =year;
        this.expiry = year + GenericUtils.addZeroToDate(String.valueOf(month));
        this.cvc = cvc;

        this.brand = new CardFormInteractor().decodeBrand(pan);
    }

    public boolean isValid(){
        try {
            // Months must be 1 to 12, and only the year is compared with today, so a past month in
            // the current year still passes. A non-numeric or null CVC makes Integer.valueOf
            // throw, which the catch below turns into false.
            if("".equals(pan) || !EnvironmentUtils.isStringLong(pan)
                    || month <= 0 || month >=13
                    || year < Calendar.getInstance().get(Calendar.YEAR)
                    || Integer.valueOf(cvc) <= 0) {
                return false;
            }
        }catch (Exception e){
            return false;
        }
        return true;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getCvc() {
        return cvc;
    }

    public String getPan() {
        return pan;
    }

    public Constants.CardBrand getBrand() {
        return brand;
    }

    @Override
    public String toString() {
        return String.format("Card details: \nPAN: %s\nBRAND: %s\nEXPIRY: %s\nCVV: %s",pan,brand,expiry,cvc);
    }
}
