/*
 * Base for tokens that answers false to isRaw and isEof, keeps the data bytes set through the
 * Token interface, and offers formatNumber for float-to-text output. Loading the class builds
 * three number formats from Binder.forName(emptyText). It then gives two of them 2 and 4 currency
 * decimal digits and installs a new Binder on DateTime.getCurrent().
 */
package com.belvovio.viewer.internal.core.engine.drawing.graphics.tokens;

import com.belvovio.viewer.internal.calendar.Binder;
import com.belvovio.viewer.internal.calendar.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.core.engine.drawing.runtime.common.DateTime;

public abstract class AbstractToken implements Token {

    public boolean enabled = false;

    @Override
    public boolean isRaw() {
        return false;
    }

    @Override
    public boolean isEof() {
        return false;
    }

    /**
     * Must stay above the three style fields, because static initializers run in text order;
     * placed below them, it would still be null when Binder.forName reads it.
     */
    protected static String emptyText = "";
    private byte[] data;

    public static NumberFormatInfo2 twoDigitStyle = Binder
        .forName(emptyText).getNumberFormat();
    public static NumberFormatInfo2 fourDigitStyle = Binder
        .forName(emptyText).getNumberFormat();
    public static NumberFormatInfo2 plainStyle = Binder.forName(
        emptyText).getNumberFormat();

    static {
        {
            DateTime.getCurrent().setBinder(new Binder(emptyText));
        }

    }

    static {
        {
            // These digit counts are what formatNumber tests later to choose its pattern.
            twoDigitStyle.setCurrencyDecimalDigits(2);
            fourDigitStyle.setCurrencyDecimalDigits(4);
        }

    }

    public byte[] getData() {
        return data;
    }

    @Override
    public void setData(byte[] value) {
        data = value;
    }

    public String formatNumber(float value, NumberFormatInfo2 format) {

        String precision = FloatUtils.toPlainString(value);
        if (Strings.endsWith(precision, ".0") || value == 0F) {
            IntFormatter.format(TypeHelper.toInt(value));
        }

        String str;
        // A format with 2 currency digits, such as twoDigitStyle, gets "#.##". Any other count,
        // such as the 4 on fourDigitStyle, gets "#.####". A null format uses "#.##" with no format
        // object.
        if (format != null) {
            if (format.getCurrencyDecimalDigits() == 2) {
                str = FloatUtils.format(value, "#.##", format);
            } else {
                str = FloatUtils.format(value, "#.####", format);
            }
        } else {
            str = FloatUtils.format(value, "#.##");
        }

        // Keeps the result non-empty: an empty formatter result becomes "0".
        if (str.length() == 0) {
            str = "0";
        }

        return str;
    }
}
