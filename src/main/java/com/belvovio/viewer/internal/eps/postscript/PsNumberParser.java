/*
 * Turns a PostScript numeric token into an integer or a real object. It tries radix#digits
 * notation first, then plain integer parsing under US-English number formatting, and falls back to
 * a double when either integer parse throws.
 */
package com.belvovio.viewer.internal.eps.postscript;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.DoubleHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NumberParseException;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.NumberFormatInfo2;
import com.belvovio.viewer.internal.c.a.pd.internal.globalization.CultureInfo2;

public class PsNumberParser {
    public static final NumberFormatInfo2 culture = CultureInfo2.getCultureInfo("en-US").getNumberFormat();

    /**
     * Parses an integer (optionally in radix#value form) or, failing that, a real number.
     */
    public static PsNumber parseNumber(String str) throws NumberFormatException {
        try {
            // ix must be above zero, so a leading '#' goes to the plain integer path; "16#FF"
            // gives radix 16 and value 255.
            int ix = str.indexOf('#');
            if (ix > 0) {
                int radix = Integer.parseInt(str.substring(0, ix));
                return new PsIntParam(Integer.parseInt(str.substring(ix + 1), radix));
            } else {
                return new PsIntParam(IntParser.parse(str, culture));
            }
        } catch (NumberFormatException | NumberParseException nfe) {
            double numberParse = DoubleHelper.parse(str, culture);
            return new RealObject(numberParse);
        }
    }

    private PsNumberParser() {
    }
}
