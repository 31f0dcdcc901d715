package com.elrenex.repairshop.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateTimeUtility {

    /**
     * Server time "yyyy-MM-dd HH:mm:ss" in this device's time zone to epoch milliseconds; text
     * that does not parse gives 0.
     */
    public static long convertTimeInMiliSec(String dateTime) {
        try {
            // Locale.US keeps parsing independent of the device language. The pattern has no zone,
            // so the default time zone applies.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
