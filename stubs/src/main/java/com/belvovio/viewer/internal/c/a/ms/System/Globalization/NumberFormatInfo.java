// Stand-in for an absent class of the bundled engine: the runtime's NumberFormatInfo, on the
// JDK's DecimalFormatSymbols.
package com.belvovio.viewer.internal.c.a.ms.System.Globalization;

import com.belvovio.viewer.internal.c.a.ms.System.IFormatProvider;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * The separators and signs used to write numbers. A new instance has the invariant ones.
 */
public class NumberFormatInfo implements IFormatProvider {
    private String numberDecimalSeparator = ".";
    private String numberGroupSeparator = ",";
    private String negativeSign = "-";

    /**
     * Creates the invariant number format, which can be changed.
     */
    public NumberFormatInfo() {
    }

    static NumberFormatInfo of(final Locale locale) {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(locale);
        NumberFormatInfo info = new NumberFormatInfo();
        info.numberDecimalSeparator = String.valueOf(symbols.getDecimalSeparator());
        info.numberGroupSeparator = String.valueOf(symbols.getGroupingSeparator());
        info.negativeSign = String.valueOf(symbols.getMinusSign());
        return info;
    }

    /**
     * The decimal separator.
     */
    public String getNumberDecimalSeparator() {
        return this.numberDecimalSeparator;
    }

    /**
     * Sets the decimal separator.
     */
    public void setNumberDecimalSeparator(final String value) {
        this.numberDecimalSeparator = value;
    }

    /**
     * The separator between groups of digits.
     */
    public String getNumberGroupSeparator() {
        return this.numberGroupSeparator;
    }

    @Override
    public Object getFormat(final Class<?> formatType) {
        return formatType == NumberFormatInfo.class ? this : null;
    }
}
