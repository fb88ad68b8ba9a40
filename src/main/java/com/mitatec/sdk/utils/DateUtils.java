package com.mitatec.sdk.utils;

import java.util.Calendar;

public class DateUtils {

    /**
     * Minors may play only on Friday, Saturday and Sunday from 20:00 to 21:00; any other time is
     * forbidden.
     */
    public static boolean isForbidTime() {
        return isForbidTime(Calendar.getInstance());
    }

    /**
     * Package-private so a fixed Calendar can be passed in place of the current time.
     */
    static boolean isForbidTime(Calendar now) {
        int day = now.get(Calendar.DAY_OF_WEEK);
        boolean weekend = day == Calendar.FRIDAY || day == Calendar.SATURDAY || day == Calendar.SUNDAY;
        // Hour 20 covers 20:00 through 20:59, and 21:00 is forbidden again.
        return !(weekend && now.get(Calendar.HOUR_OF_DAY) == 20);
    }
}
