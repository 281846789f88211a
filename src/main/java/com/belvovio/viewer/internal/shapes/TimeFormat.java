/*
 * Formats a time value given as an ISO 8601 duration such as PT1H30M into display text. format
 * parses the raw value, clamps it to the minimum or maximum by total seconds, and then applies the
 * display format string or HH:mm:ss. parseDuration turns the H, M and S parts into a clock time on
 * a fixed date.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.engine.core.shapes.runtime.lang.StringUtils;
import com.belvovio.viewer.internal.util.DateFormatter;

/**
 * Time format.
 */
class TimeFormat extends ControlElement {
    public TimeFormat() {
        type = "time";
    }

    @Override
    String format() {
        String defaultFormat = "HH:mm:ss";
        if (StringUtils.isNullOrEmpty(rawValue)) {
            return "";
        }
        CalendarDate value = parseDuration(rawValue);
        boolean minSet = false;
        // Both bounds compare total seconds, e.g. 00:10:00 is 600 and a minimum of 00:15:00 (900)
        // replaces it; once the minimum applies the maximum is not checked.
        if (!StringUtils.isNullOrEmpty(minimum)) {
            CalendarDate temp = parseDuration(minimum);
            int valueSeconds = value.getHour() * 3600 + value.getMinute() * 60 + value.getSecond();
            int minSeconds = temp.getHour() * 3600 + temp.getMinute() * 60 + temp.getSecond();
            if (valueSeconds < minSeconds) {
                value = temp;
                minSet = true;
            }
        }
        if (!minSet && !StringUtils.isNullOrEmpty(maximum)) {
            CalendarDate temp = parseDuration(maximum);
            int valueSeconds = value.getHour() * 3600 + value.getMinute() * 60 + value.getSecond();
            int maxSeconds = temp.getHour() * 3600 + temp.getMinute() * 60 + temp.getSecond();
            if (valueSeconds > maxSeconds) {
                value = temp;
            }
        }
        if (formatting != null) {
            String format = formatting.display == null ? null : formatting.display.formatString;
            if (!StringUtils.isNullOrEmpty(format)) {
                // A trailing AM/PM is cut off, the rest is formatted, and AM or PM is appended
                // with no space based on the hour, e.g. hour 13 adds PM.
                if (format.endsWith("AM/PM")) {
                    return DateFormatter.format(value, format.substring(0, format.length() - 5).trim()) + (value.getHour() < 12 ? "AM" : "PM");
                } else {
                    return DateFormatter.format(value, formatting.display.formatString);
                }
            }
        }

        return DateFormatter.format(value, defaultFormat);
    }

    /**
     * Input that is empty or lacks the PT prefix yields a default CalendarDate, so a value with a
     * day part before T is never parsed.
     */
    static CalendarDate parseDuration(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            return new CalendarDate();
        } else if (!value.startsWith("PT")) {
            return new CalendarDate();
        } else {
            int hours = 0;
            int minutes = 0;
            int seconds = 0;
            int digitCount = 0;

            // Digits and dots are counted until a unit letter, which parses the preceding run as a
            // float and truncates it: PT1H30M5.7S gives 1 h, 30 min and 5 s. A unit letter with no
            // digits before it hands parseFloat an empty string, which throws.
            for (int i = 2; i < value.length(); ++i) {
                switch (value.charAt(i)) {
                    case 'H':
                        hours = (int) Float.parseFloat(value.substring(i - digitCount, i - digitCount + digitCount));
                        digitCount = 0;
                        break;
                    case 'M':
                        minutes = (int) Float.parseFloat(value.substring(i - digitCount, i - digitCount + digitCount));
                        digitCount = 0;
                        break;
                    case 'S':
                        seconds = (int) Float.parseFloat(value.substring(i - digitCount, i - digitCount + digitCount));
                        digitCount = 0;
                        break;
                    default:
                        if (value.charAt(i) >= '0' && value.charAt(i) <= '9' || value.charAt(i) == '.') {
                            ++digitCount;
                        }
                }
            }

            return new CalendarDate(2000, 1, 1, hours, minutes, seconds);
        }
    }
}
