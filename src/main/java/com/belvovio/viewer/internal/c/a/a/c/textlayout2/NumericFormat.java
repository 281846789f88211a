/*
 * Formats numbers as text with Trace.format after rounding: doubles are rounded to three places
 * with DoubleMath.round, and floats with DoubleMath.roundFloat.
 */
package com.belvovio.viewer.internal.c.a.a.c.textlayout2;

import com.belvovio.viewer.internal.core.ported.net.system.xml.Trace;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;

public class NumericFormat {
    public static String formatDouble(double d) {
        return Trace.format(DoubleMath.round(d, 3));
    }

    public static String formatFloat(float f) {
        return Trace.format(DoubleMath.roundFloat(f));
    }
}
