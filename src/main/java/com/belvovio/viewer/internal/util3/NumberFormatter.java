/*
 * Formats and parses numbers, dates and hex strings, mostly by delegating to IntFormatter,
 * DoubleFormatter and CalendarDate with the current culture. formatDoubleDigits instead uses a
 * pattern-keyed table of DecimalFormat objects that getCachedFormat fills on demand, each wrapped
 * in CachedDecimalFormat so one shared instance serves one caller at a time while concurrent
 * callers use clones.
 */
package com.belvovio.viewer.internal.util3;

import com.belvovio.viewer.internal.visio.CalendarDate;
import com.belvovio.viewer.internal.visio.port.system.DoubleFormatter;
import com.belvovio.viewer.internal.visio.port.system.IntFormatter;
import com.belvovio.viewer.internal.visio.port.system.globalization.CultureSettings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;

public class NumberFormatter
{

    private static final String[] scientificPatterns =
    		{
    				"0.E00", "0.#E00", "0.##E00", "0.###E00", "0.####E00",
    				"0.#####E00", "0.######E00", "0.#######E00", "0.########E00", "0.#########E00",
    				"0.##########E00"
    		};

    private static final String[] decimalPatterns =
    		{
    				"0.#", "0.##", "0.###", "0.####", "0.#####",
    				"0.######", "0.#######", "0.########", "0.#########", "0.##########"
    		};

    private static String[] numberPatterns =
    		{
    				"{0}", "{0:0}", "{0:00}", "{0:000}", "{0:0000}",
    				"{0:00000}", "{0:000000}", "{0:0000000}", "{0:00000000}", "{0:000000000}",
    				"{0:0000000000}"
    		};
    private static final NumberFormat[] formatCache = new DecimalFormat[15];
    private static final Hashtable<String, CachedDecimalFormat> formatTable = new Hashtable<>(64);

    /**
     * US symbols give a '.' decimal separator whatever the default locale; used for uncached
     * patterns and when no "0.####" entry is cached.
     */
    public static final DecimalFormatSymbols usSymbols = new DecimalFormatSymbols(Locale.US);

    /**
     * Builds a decimal pattern with the given number of optional fraction digits.
     */
    private static String buildPattern(int precision)
    {
        // Length is the leading "0." plus precision '#' marks; for precision 3 the loop fills
        // slots 2 to 4, giving "0.###".
        char[] chs = new char[precision + 2];
        int i = 0;
        chs[i++] = '0';
        chs[i++] = '.';

        int maxLength = precision + 1;
        for (; i <= maxLength; ++i)
        {
            chs[i] = '#';
        }

        return new String(chs);
    }

    public static String formatIsoDateTime(CalendarDate date
    )
    {
        return date.format("yyyy-MM-dd'T'HH:mm:ssZ", CultureSettings.current());
    }

    public static String formatCompactDateTime(CalendarDate date
    )
    {
        return date.format("yyyyMMddHHmmssZ", CultureSettings.current());
    }

    public static double parseDouble(String value)
    {
        return Double.parseDouble(value);
    }

    public static int parseInt(String value)
    {
        return IntFormatter.parse(value, 7,CultureSettings.current());
    }

    public static int parseIntAlt(String value)
    {
        return IntFormatter.parse(value, 515, CultureSettings.current());
    }

    public static String formatInt(int value)
    {
        return IntFormatter.format(value,CultureSettings.current());
    }


    /**
     * Digits 1 to 10 index decimalPatterns (digits 2 gives "0.##") and reuse a cached format;
     * larger counts build a new pattern with US symbols on every call.
     */
    public static String formatDoubleDigits(double value, int digits)
    {
        if (digits <= decimalPatterns.length)
            return getCachedFormat(formatTable, decimalPatterns[digits - 1]).format2(value);

        return new DecimalFormat(buildPattern(digits), usSymbols).format(value);
    }


    public static void appendDouble(double valueA, int digits, StringBuilder sb)
    {
        sb.append(formatDoubleDigits(valueA, digits));
    }


    private static CachedDecimalFormat getCachedFormat(Hashtable<String, CachedDecimalFormat> table, String pattern)
    {
        CachedDecimalFormat cachedFormat = table.get(pattern);
        if (cachedFormat == null)
        {
            // On a miss the new format borrows the symbols of the cached "0.####" entry if
            // present, else US symbols, so later patterns share that entry's separators.
            CachedDecimalFormat defaultFormat = table.get("0.####");
            DecimalFormatSymbols symbols = defaultFormat != null
            		? defaultFormat.format.getDecimalFormatSymbols() : usSymbols;
            cachedFormat = new CachedDecimalFormat(
            		new DecimalFormat(pattern, symbols));
            table.put(pattern, cachedFormat);

            // DebugLog.isEnabled is false as written, so this warning about more than 64 cached
            // patterns never logs.
            if (DebugLog.isEnabled() && table.size() > 64)
            {
                DebugLog.log(
                		"Check the program for formatting numeric values, current cached formattings are " + table.size());
            }
        }

        return cachedFormat;
    }


    public static String toHex2(int i)
    {
        // %H prints Integer.hashCode, which is the value itself, in uppercase hex padded with
        // spaces; the spaces become zeros, so 10 gives "0A", while a negative value prints all
        // eight digits.
        return String.format("%2H", i).replace(' ', '0');
    }


    public static String toHex4(int i)
    {
        // Same scheme with width 4: 255 gives "00FF".
        return String.format("%4H", i).replace(' ', '0');
    }

    public static String toHex8(int i)
    {
        return String.format("%8H", i).replace(' ', '0');
    }

    public static String formatDoubleInvariant(double d)
    {
        return DoubleFormatter.format(d, "0.#########", CultureSettings.current());
    }


    public static String formatFloat(float f)
    {
        return DoubleFormatter.format(f, "0.########", CultureSettings.current());
    }

    public static String formatFloatPrecise(float f)
    {
        return DoubleFormatter.format(f, "0.#########", CultureSettings.current());
    }


    /**
     * Decorator for decimal format for multi-thread access.
     */
    private static class CachedDecimalFormat
    {
        /**
         * format is the shared instance lent to one caller at a time; clonedFormat only serves as
         * a template that is cloned for each concurrent call.
         */
        private final DecimalFormat format;
        private final DecimalFormat clonedFormat;
        private volatile boolean busy = false;

        CachedDecimalFormat(DecimalFormat decimalFormat)
        {
            this.format = decimalFormat;
            this.clonedFormat = (DecimalFormat) decimalFormat.clone();
        }

        public String format2(double value)
        {
            // try to catch non synchronized call
            if (busy)
            {
                // A busy shared instance means another thread is formatting, so this call formats
                // on its own fresh clone.
                return ((DecimalFormat) clonedFormat.clone()).format(value);
            }

            synchronized (format)
            {
                // catch synchronized call
                if (busy)
                {
                    // Rechecked under the lock so only one thread can set busy; the lock covers
                    // the check and set, not the formatting.
                    return ((DecimalFormat) clonedFormat.clone()).format(value);
                }

                busy = true;
            }

            // Formatting runs outside the lock; clearing busy afterwards lets the next caller
            // reuse the shared instance.
            String result = format.format(value);
            busy = false;

            return result;
        }
    }
}
