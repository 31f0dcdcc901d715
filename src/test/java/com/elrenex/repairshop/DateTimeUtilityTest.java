/*
 * Checks that server timestamps are read in the JVM default zone, pinned here and restored after
 * each test, and that unparseable text gives 0.
 */
package com.elrenex.repairshop;

import com.elrenex.repairshop.util.DateTimeUtility;

import org.junit.After;
import org.junit.Test;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

/** Server timestamps on notifications and needs. */
public class DateTimeUtilityTest {

    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void serverTimeIsReadInTheDefaultZoneAndBadTextGivesZero() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        // The expected value comes from java.time in the same zone, independent of
        // SimpleDateFormat.
        long expected = LocalDateTime.of(2020, 1, 2, 3, 4, 5).atZone(ZoneId.of("Asia/Kolkata")).toInstant().toEpochMilli();
        assertEquals(expected, DateTimeUtility.convertTimeInMiliSec("2020-01-02 03:04:05"));

        // Wrong pattern, not just wrong values.
        assertEquals(0, DateTimeUtility.convertTimeInMiliSec("02/01/2020 03:04"));
    }
}
