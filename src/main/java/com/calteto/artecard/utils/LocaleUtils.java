/*
 * Reduces the device locale to a language code the app can use. getLocale reads the configuration
 * locale; on Android N and later it prefers the first configured locale matching en or it.
 * getRestLocale and getNexiLocale keep only the language part before the underscore. They map it
 * to en or it, or to ENG or ITA, and fall back to English for any other language.
 */
package com.calteto.artecard.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.text.DecimalFormat;
import java.util.Locale;

public class LocaleUtils {

    public final static String[] SUPPORTED_LANGUAGES = {"en", "it"};
    public final static String ENGLISH = "en";
    public final static String ITALIAN = "it";

    private final static String NEXI_ARAB = "ARA";
    private final static String NEXI_CHINESE = "CHI";
    private final static String NEXI_ENGLISH = "ENG";
    private final static String NEXI_FRENCH = "FRA";
    private final static String NEXI_GERMAN = "GER";
    private final static String NEXI_ITALIAN = "ITA";
    private final static String NEXI_JAPANESE = "JPN";
    private final static String NEXI_PORTUGUESE = "POR";
    private final static String NEXI_RUSSIAN = "RUS";
    private final static String NEXI_SPANISH = "SPA";

    public static String getLocale(Context context) {
        Locale locale;
        Resources resources = context.getResources();
        Configuration configuration = resources.getConfiguration();
        // LocaleList, with its ordered user preferences, exists only from API 24. Older releases
        // expose a single configuration locale.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = getPriorityLocale(configuration);
        } else {
            locale = configuration.locale;
        }

        // toString gives text such as "it_IT", which is why callers split on the underscore.
        return locale.toString();
    }

    private static Locale getPriorityLocale(Configuration configuration) {
        // The supported list is en and it, and the null check below falls back to English.
        Locale locale = configuration.getLocales().getFirstMatch(SUPPORTED_LANGUAGES);
        if(null == locale) {
            locale = Locale.ENGLISH;
        }

        return locale;
    }

    public static String getRestLocale(Context context) {
        String[] values = getLocale(context).split("_");

        String locale = values[0];
        // For example, "fr_FR" splits to "fr", which is neither en nor it, so "en" is returned. On
        // older releases this check matters, because that path does not filter by
        // SUPPORTED_LANGUAGES.
        if(!locale.equals(ENGLISH) && !locale.equals(ITALIAN)) {
            locale = ENGLISH;
        }

        return locale;
    }

    public static String getNexiLocale(Context context) {
        String[] values = getLocale(context).split("_");
        String locale = values[0];
        // Only English and Italian have their own mapping; every other language gets the English
        // code.
        switch (locale) {
            case ENGLISH:
                return NEXI_ENGLISH;
            case ITALIAN:
                return NEXI_ITALIAN;
            default:
                return NEXI_ENGLISH;
        }
    }

    public static String getFormattedPrice(float priceInFloat) {
        // At most two decimals are kept, trailing zeros are dropped, and the default locale's
        // separator is used. For example, 10f gives "10", 12.5f gives "12.5" (or "12,5" on an
        // Italian device), and 3.456f gives "3.46".
        DecimalFormat df = new DecimalFormat("0.##");
        String price = df.format(priceInFloat);
        return price;
    }
}
