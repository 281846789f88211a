/*
 * Converts fraction values between strings and doubles, along with storage and scaling helpers. A
 * string matching the percent pattern is read as a percentage, so "50%" becomes 0.5. Any other
 * string is read as a number in storage units and divided by 100000. format reverses either form,
 * and toStorage and fromStorage apply the same 100000 factor to doubles.
 */
package com.belvovio.viewer.internal.c.a.w;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.MathUtil;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class FractionValue {
    
    private static Regex2 PERCENT_PATTERN = new Regex2(
            "-?[0-9]+(\\.[0-9]+)?%", 0);

    private static double parsePercent(String source, double defaultValue) {
        if (!isPercent(source)) {
            return defaultValue;
        }
        // Drops the trailing '%' before parsing, so "12.5%" gives "12.5" and then 0.125.
        String percent = source.substring(0, 0 + (source.length() - 1));
        return IntFormatter.parse(percent) / 100.0;
    }

    private static boolean isPercent(String source) {
        if (StringUtils.isNotEmpty(source)) {
            if (PERCENT_PATTERN.isMatch(source)) {
                return true;
            }
        }
        return false;
    }

    static double parse(String source, double defaultValue, ListState2 styleState) {
        if (isPercent(source)) {
            if (styleState != null) {
                // A percent input also calls ensureAtLeastOne on the supplied state, which can be
                // null.
                styleState.ensureAtLeastOne();
            }
            return parsePercent(source, defaultValue);
        }
        return parseNumber(source, defaultValue);
    }

    static double parse(String value, ListState2 vt) {
        return parse(value, 0.0, vt);
    }

    private static String formatPercent(double value) {
        return IntFormatter.formatFixed(value * 100.0) + "%";
    }

    static String format(double value, boolean shift) {
        if (shift) {
            return formatPercent(value);
        }
        // Without shift, the value is written in storage units, so 0.25 becomes "25000".
        return IntFormatter.formatRounded(value * 100000.0, 0);
    }

    static double fromStorage(double value) {
        return value / 100000.0;
    }

    private static double parseNumber(String source, double defaultValue) {
        double value = IntFormatter.tryParse(source);
        // When tryParse yields NaN, the default is returned, so "50000" gives 0.5 and "abc" gives
        // defaultValue.
        if (!Double.isNaN(value)) {
            return value / 100000.0;
        }
        return defaultValue;
    }

    static double toStorage(double value) {
        return value * 100000.0;
    }

    static int toScaledInt(double value) {
        // Multiplying by 10 and dividing by 1000 is a division by 100, so 250.0 becomes
        // round(2.5).
        return DoubleComparer.round(value * 10.0 / 1000.0);
    }

    static double fromScaledInt(double value) {
        return value * 1000.0 / 10.0;
    }

    static double roundFraction(double value) {
        return MathUtil.roundTo(value, 5, 1);
    }

}
