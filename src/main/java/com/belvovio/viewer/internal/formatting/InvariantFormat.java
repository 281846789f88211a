package com.belvovio.viewer.internal.formatting;

import com.belvovio.viewer.internal.core.shared.system.base.types.DateTime;
import com.belvovio.viewer.internal.arrays2.DateTimeValue;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.c.a.s.c.hQ.calendars.CultureInfo2;

/**
 * Culture-invariant formatting utilities.
 * Ensures consistent output regardless of system locale.
 */
public class InvariantFormat
{
    /** Formats a date as ISO 8601 string (yyyy-MM-ddTHH:mm:ssZ). */
    public static String formatIsoDate(DateTimeValue dateTime)
    {
        return dateTime.format("yyyy-MM-ddTHH:mm:ssZ", CultureInfo2.getInvariantCulture());
    }

    /** Formats a date as compact ISO 8601 string (yyyyMMddHHmmssZ). */
    public static String formatCompactDate(DateTimeValue dateTime)
    {
        return dateTime.format("yyyyMMddHHmmssZ", CultureInfo2.getInvariantCulture());
    }

    /**
     * Parses a double value using invariant culture semantics.
     * Returns 0.0 if the result is NaN.
     */
    public static double parseDoubleOrZero(String s)
    {
        // Unparseable input and input that parses to NaN both become 0, so callers cannot tell
        // them apart from a genuine zero.
        double result = parseDouble(s);
        if (DoubleHelper.isNaN(result))
        {
            return 0;
        }
        return result;
    }

    /**
     * Parses a double value using invariant culture semantics.
     * Returns NaN if the string cannot be parsed.
     */
    public static double parseDouble(String s)
    {
        double parsed = 0;
        // One-element array acts as the out-parameter that tryParse fills on success; on failure
        // the result is NaN rather than an exception.
        double[] holder = new double[]
                {
                        0
                };
        // 167 selects the number style flags for floating-point input
        double value = DoubleHelper.tryParse(s, 167, CultureInfo2.getInvariantCulture(), holder)
                ? holder[0]
                : Double.NaN;
        double holderValue = holder[0];
        return value;
    }

    /**
     * Formats an integer in invariant culture.
     */
    public static String formatInt(int value)
    {
        return DateTime.format(value, CultureInfo2.getInvariantCulture());
    }

    /**
     * Formats an integer as decimal with leading zeros (D10 format).
     */
    public static String formatIntDecimal(int value)
    {
        // D10 pads to at least ten digits, e.g. 42 gives 0000000042.
        return DateTime.format(value, "D10", CultureInfo2.getInvariantCulture());
    }

    /**
     * Formats an integer as hexadecimal (X4 format).
     */
    public static String formatHex4(int value)
    {
        // X4 gives at least four uppercase hex digits, e.g. 255 gives 00FF; longer values are not
        // truncated.
        return DateTime.format(value, "X4", CultureInfo2.getInvariantCulture());
    }

    /**
     * Formats an integer as hexadecimal (X8 format).
     */
    public static String formatHex8(int value)
    {
        // Eight digits cover the full int range, e.g. -1 gives FFFFFFFF and 26 gives 0000001A.
        return DateTime.format(value, "X8", CultureInfo2.getInvariantCulture());
    }

    /**
     * Formats a double value in invariant culture with up to nine decimal places.
     */
    public static String formatDouble(double value)
    {
        // Optional digits drop trailing zeros and a bare decimal point, e.g. 2.50 gives 2.5 and
        // 3.0 gives 3; digits past nine places are rounded.
        return DoubleHelper.format(value, "0.#########", CultureInfo2.getInvariantCulture());
    }

    /**
     * Formats a float value in invariant culture.
     */
    public static String formatFloat(float value)
    {
        return DoubleHelper.format(value, "0.#########", CultureInfo2.getInvariantCulture());
    }

    /**
     * Formats a float value with up to twelve decimal places.
     */
    public static String formatFloatPrecise(float value)
    {
        // Twelve optional places versus nine in formatFloat; trailing zeros are still dropped.
        return DoubleHelper.format(value, "0.############", CultureInfo2.getInvariantCulture());
    }
}
