package com.seldetec.common.pay;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Dates as the server counts them: getTime() is the start of the current day, in ms. */
public class ServerClock {
    private static final ServerClock INSTANCE = new ServerClock();

    public static ServerClock getInstance() {
        return INSTANCE;
    }

    public long getTime() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }

    /** ms of the text in the given format; 0 when it cannot be parsed. */
    public static long parseTime(String format, String text) {
        try {
            return new SimpleDateFormat(format).parse(text).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
