/*
 * Copies the thruBlack flag between a CutFill and a ThroughBlack element: writeIfPresent reads
 * from the element and skips a null one, while readFrom writes into it.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.elements.ThroughBlack;

class FormatPropertyCopier {
    public static void writeIfPresent(CutFill cutFill, ThroughBlack throughBlack) {
        if (throughBlack == null)
            return;
        cutFill.setThruBlack(throughBlack.getThruBlack());
    }

    /**
     * No null check here: a null element throws NullPointerException.
     */
    public static void readFrom(CutFill cutFill, ThroughBlack throughBlack) {
        throughBlack.setThruBlack(cutFill.getThruBlack());
    }
}
