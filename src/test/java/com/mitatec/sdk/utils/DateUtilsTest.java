/*
 * Checks DateUtils.isForbidTime at the edges of the minors' playing window, building each moment
 * with at.
 */
package com.mitatec.sdk.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

public class DateUtilsTest {

    private static Calendar at(int year, int month, int day, int hour, int minute) {
        Calendar time = Calendar.getInstance();
        // month takes the zero-based Calendar constant; seconds are zeroed but milliseconds keep
        // the current value.
        time.set(year, month, day, hour, minute, 0);
        return time;
    }

    @Test
    public void minorsMayPlayOnlyFridayToSundayFrom20To21() {
        assertFalse(DateUtils.isForbidTime(at(2026, Calendar.DECEMBER, 11, 20, 0)));  // Friday
        // 20:59 on Sunday is allowed while 21:00 on Saturday is forbidden, so the window ends
        // before 21:00; 19:59 on Friday is forbidden, so it starts at 20:00.
        assertFalse(DateUtils.isForbidTime(at(2026, Calendar.DECEMBER, 13, 20, 59))); // Sunday
        assertTrue(DateUtils.isForbidTime(at(2026, Calendar.DECEMBER, 11, 19, 59)));
        assertTrue(DateUtils.isForbidTime(at(2026, Calendar.DECEMBER, 12, 21, 0)));   // Saturday
        assertTrue(DateUtils.isForbidTime(at(2026, Calendar.DECEMBER, 10, 20, 30)));  // Thursday
    }
}
