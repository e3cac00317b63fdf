/*
 * Turns a duration in milliseconds into a clock-style string in one of three layouts chosen by
 * formatType, defaulting to minutes and seconds.
 */
package com.base.selector.internal.utils;

import java.util.Locale;

public final class DurationFormatter {

    public static String formatDuration(long duration, Integer formatType) {
        String formattedTime = null;

        // Milliseconds below a whole second are dropped, so 3725999 ms becomes 3725 s.
        long durationSec = duration / 1000;

        if (formatType == null) {
            formatType = 2;
        }

        switch (formatType) {
            // Days plus hours, minutes and seconds: 3725 s gives "0天 01:02:05".
            case 0: {
                int day = (int) (durationSec / (60 * 60 * 24));
                int hour = (int) (durationSec % (60 * 60 * 24)) / (60 * 60);
                int minute = (int) (durationSec % (60 * 60)) / (60);
                int second = (int) (durationSec % 60);
                formattedTime = String.format(Locale.CHINA, "%d天 %02d:%02d:%02d", day, hour, minute, second);
            }
            break;
            case 1: {
                // Hours are not capped at 23: 3725 s gives "01:02:05".
                int hour = (int) (durationSec / (60 * 60));
                int minute = (int) ((durationSec % (60 * 60)) / 60);
                int second = (int) (durationSec % 60);
                formattedTime = String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
            }
            break;
            // Minutes are not capped at 59, so 3725 s gives "62:05".
            case 2: {
                int minute = (int) (durationSec / 60);
                int second = (int) (durationSec % 60);
                formattedTime = String.format(Locale.CHINA, "%02d:%02d", minute, second);
            }
            break;

            // Any other formatType returns null.
            default:
                break;
        }

        return formattedTime;
    }

}
