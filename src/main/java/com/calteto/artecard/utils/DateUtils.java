/*
 * Converts between Date, Joda LocalDate and strings. The APP_ constants are display patterns with
 * day first, and the REMOTE_ and UNICO_ constants are server patterns with year first.
 * getDateOnlyString chains toLocalDate and fromLocalDate to turn a server date, or a server
 * timestamp, into dd/MM/yyyy text.
 */
package com.calteto.artecard.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;

public class DateUtils {

    public static final String APP_DATE_FORMAT_SHORT = "dd/MM/yyyy";
    public static final String APP_DATE_FORMAT_LONG = APP_DATE_FORMAT_SHORT + " - HH:mm";
    public static final String REMOTE_DATE_FORMAT_SHORT = "yyyy-MM-dd";
    public static final String REMOTE_DATE_FORMAT_LONG = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ";
    public static final String UNICO_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm";

    public static String toShotString(Date date) {
        // The output depends on the device locale, so the same date can read differently on
        // English and Italian devices.
        return DateFormat.getDateInstance(DateFormat.SHORT, Locale.getDefault()).format(date);
    }

    public static String toWebServiceString(Date date) {
        // Uses the REMOTE_DATE_FORMAT_SHORT pattern, formatted in the device's default time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    public static String toCustomFormat(Date date, String format) {
        return new SimpleDateFormat(format).format(date);
    }

    public static String toCustomFormatItalian(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        // Fixing the zone makes the text show Rome local time whatever zone the device is set to.
        sdf.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
        return sdf.format(date);
    }

    public static LocalDate toLocalDate(String dateStr, String inputFormat) {
        // Remove time if present (ex unico date of birth yyyy-MM-dd is ok, but date of death yyyy-MM-dd'T'HH:mm is not ok
        String dateTemp = dateStr;
        // Everything from the first 'T' onward is dropped. For example, "1990-03-12T00:00" becomes
        // "1990-03-12", while a string with no 'T' is kept whole. Because of this, inputFormat
        // must describe only the date part.
        dateTemp = dateStr.split("T")[0];

        // Joda throws IllegalArgumentException when the remaining text does not match inputFormat.
        return LocalDate.parse(dateTemp, DateTimeFormat.forPattern(inputFormat));
    }

    public static String fromLocalDate(LocalDate date) {
        return DateTimeFormat.forPattern("dd/MM/yyyy").print(date);
    }

    public static String getDateOnlyString(String dateStr, String inputFormat) {
        LocalDate date = toLocalDate(dateStr, inputFormat);
        return fromLocalDate(date);
    }

    public static String getUnicoTimestamp() {
        // Uses the current device time in the default time zone, formatted with the remote
        // timestamp pattern that includes milliseconds and a zone offset.
        return toCustomFormat(Calendar.getInstance().getTime(), REMOTE_DATE_FORMAT_LONG);
    }

    public static Date toDate(String stringDate, String format) {
        try {
            return new SimpleDateFormat(format).parse(stringDate);
        } catch (Exception exception) {
            // Any failure returns null instead of throwing, including a null string, a bad pattern
            // or text that does not match.
            return null;
        }
    }
}
