/*
 * Converts between an int count and a nullable MathValue, mapping null to 0 and 0 back to null so
 * that zero is stored as absent.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.MathValue;

class ItemCountUtil {
    public static int countOf(MathValue target) {
        if (target == null) {
            return 0;
        }
        return target.getValue();
    }

    public static MathValue fromCount(int count) {
        if (count == 0) {
            return null;
        }
        MathValue numerical = new MathValue();
        numerical.setValue(count);
        return numerical;
    }
}
