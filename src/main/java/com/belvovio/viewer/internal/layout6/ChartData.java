package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CharHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.DoubleUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumValue;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.arrays.StringHelper;
import com.belvovio.viewer.internal.calendar3.CultureData;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Static helpers for working with time values.
 */
class ChartData {
    private final static EnumValue EIGHT_HOURS = EnumValue.fromHours(8).normalize();
    private final static String ZERO_TEXT = StringDecoder.decode(new byte[]{});
    private final static String EIGHT_HOURS_TEXT = StringDecoder.decode(new byte[]{});
    private final static long ONE_MINUTE_TICKS = EnumValue.fromMinutes(1).getTicks();

    /** Converts a number of seconds into a formatted time string. */
    static String formatDouble(double seconds) {
        return formatTime(EnumValue.fromSeconds(seconds).normalize());
    }

    /** Parses a number as whole seconds and normalizes it into a time string. */
    static String normalizeNumber(String s) {
        double[] seconds = {0};
        String result;
        if (!DoubleUtils.tryParse(s, seconds)) {
            result = StringDecoder.decode(new byte[]{});
        } else {
            result = formatTime(EnumValue.fromSeconds(TypeHelper.toInt(Double.valueOf(seconds[0]), 14)).normalize());
        }
        double numericValue = seconds[0];
        return result;
    }

    /** Scales a value's ticks by {@code factor}, rounded to a multiple of 1000 ticks. */
    static EnumValue scaleSpan(EnumValue value, double factor) {
        if (EnumValue.equalsValue(value, EnumValue.ZERO)) {
            return EnumValue.ZERO;
        }
        double scaled = MathHelper.roundToEven(value.getTicks() * factor / 1000.0) * 1000;
        return new EnumValue(TypeHelper.toLong(Double.valueOf(scaled), 14));
    }

    private static double parseDouble(String s) {
        if (StringHelper.isNullOrEmpty(s)) {
            return 0;
        }
        return DoubleUtils.parseWithProvider(s, CultureData.getCurrent());
    }

    /** Parses the integer between the first {@code afterChar} and the first {@code beforeChar}; 0 if it is no number. */
    private static int parseBetween(String duration, char afterChar, char beforeChar) {
        int start = StringHelper.indexOfChar(duration, afterChar) + 1;
        String segment = StringHelper.substring(duration, start, StringHelper.indexOfChar(duration, beforeChar) - start);

        int[] number = {0};
        int parseResult = IntFormatter.tryParse(segment, number) ? number[0] : 0;
        int parsed = number[0];
        return parseResult;
    }

    /** Returns the ratio of two time values; 0 when the denominator is zero. */
    static double ratio(EnumValue f, EnumValue g) {
        return EnumValue.notEquals(g, EnumValue.ZERO) ? f.toDouble() / g.toDouble() : 0;
    }

    /** Returns the signed number that directly precedes position {@code idx}. */
    private static String trailingNumber(String input, int idx) {
        if (idx < 0) {
            return StringHelper.EMPTY;
        }
        int len = 0;
        for (int i = idx - 1; i >= 0; i--, len++) {
            if (CharHelper.isDigit(input.charAt(i)) || input.charAt(i) == '.' || input.charAt(i) == '+' || input.charAt(i) == '-') {
                continue;
            }
            break;
        }
        return StringHelper.substring(input, idx - len, len);
    }

    /** Returns whether {@code text} looks like an ISO-8601 duration ("PT..."). */
    static boolean isDuration(String text) {
        return !StringHelper.isNullOrEmpty(text) && text.length() >= 8 && text.charAt(0) == 'P' && text.charAt(1) == 'T';
    }

    /** Returns the later of two time values. */
    static EnumValue max(EnumValue left, EnumValue right) {
        if (EnumValue.lessThan(left, right)) {
            return right;
        }
        return left;
    }

    /** Returns the earlier of two time values. */
    static EnumValue min(EnumValue left, EnumValue right) {
        if (EnumValue.lessThan(left, right)) {
            return left;
        }
        return right;
    }

    /** Parses an ISO-8601 duration into a total number of minutes. */
    static double parseDuration(String time) {
        int hours = parseBetween(time, 'T', 'H');
        int minutes = parseBetween(time, 'H', 'M');
        double seconds = parseBetween(time, 'M', 'S');
        return minutes + seconds / 60 + hours * 60;
    }

    /** Formats a time value as hours, minutes and seconds in the current culture. */
    static String formatTime(EnumValue time) {
        if (EnumValue.equalsValue(time, EnumValue.ZERO)) {
            return ZERO_TEXT;
        }
        if (EnumValue.equalsValue(time, EIGHT_HOURS)) {
            return EIGHT_HOURS_TEXT;
        }
        int divisor = 10000;
        int ticks = 1000;
        double fraction = (double)time.getTicks() / 10000 % 1000;
        int hours = time.getDays() * 24 + time.getHours();
        int minutes = time.getMinutes();
        double seconds = (double)time.getSeconds() + MathHelper.roundDigits(fraction / 1000, 3);
        return StringHelper.concatStrings(
                new String[]{StringDecoder.decode(new byte[]{}),
                        IntFormatter.format(hours, CultureData.getCurrent()),
                        StringDecoder.decode(new byte[]{}),
                        IntFormatter.format(minutes, CultureData.getCurrent()),
                        StringDecoder.decode(new byte[]{}),
                        DoubleUtils.formatPatternWithProvider(seconds, StringDecoder.decode(new byte[]{}),
                                CultureData.getCurrent()),
                        StringDecoder.decode(new byte[]{})});
    }

    /** Parses the day, hour, minute and second parts of a duration into a time value. */
    static boolean tryParse(String s, EnumValue[] timeSpan) {
        EnumValue.ZERO.setFrom(timeSpan[0]);

        if (StringHelper.isNullOrEmpty(s)) {
            return false;
        }

        String[] parts = StringHelper.splitChars(s, new char[]{}, (short) 1);
        boolean isValid = false;

        int days = 0;

        String timePart = parts[0];
        if (!StringHelper.areEqual(timePart, StringDecoder.decode(new byte[]{}))) {
            int dayIdx = StringHelper.indexOfChar(timePart, 'D');
            String day = trailingNumber(timePart, dayIdx);
            isValid |= !StringHelper.isNullOrEmpty(day);
            days = TypeHelper.toInt(Double.valueOf(parseDouble(day)), 14);
        }

        int hours = 0;
        int minutes = 0;
        double seconds = 0;
        if (parts.length > 1) {
            timePart = parts[1];

            String hourText = trailingNumber(timePart, StringHelper.indexOfChar(timePart, 'H'));
            isValid |= !StringHelper.isNullOrEmpty(hourText);
            hours = TypeHelper.toInt(Double.valueOf(parseDouble(hourText)), 14);

            String minuteText = trailingNumber(timePart, StringHelper.indexOfChar(timePart, 'M'));
            isValid |= !StringHelper.isNullOrEmpty(minuteText);
            minutes = TypeHelper.toInt(Double.valueOf(parseDouble(minuteText)), 14);

            String secondText = trailingNumber(timePart, StringHelper.indexOfChar(timePart, 'S'));
            isValid |= !StringHelper.isNullOrEmpty(secondText);
            seconds = parseDouble(secondText);
        }

        if (!isValid) {
            return false;
        }

        timeSpan[0] = new EnumValue(days, hours, minutes, TypeHelper.toInt(Double.valueOf(seconds), 14),
                TypeHelper.toInt(Double.valueOf(MathHelper.roundDigits(1000 * (seconds - TypeHelper.toInt(Double.valueOf(seconds), 14)), 4)), 14));
        return true;
    }

    /**
     * Divides a time value by a number; zero when the denominator is zero.
     */
    static EnumValue divide(EnumValue timeValue, double denominator) {
        return CommonUtils.nearlyEqual(denominator, 0)
                ? EnumValue.ZERO
                : EnumValue.fromDouble(timeValue.getTotalSeconds() / denominator);
    }

}
