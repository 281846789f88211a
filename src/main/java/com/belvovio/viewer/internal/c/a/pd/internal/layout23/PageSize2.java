/*
 * Turns a pair of numeric codes, standard and variant, into a page size. Only standard 0 with
 * variants 0 to 2 gives a size; any other pair throws NotSupportedException4.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout23;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

public class PageSize2 {
    private final int variant;
    private final int standard;

    public PageSize2(int standard, int variant) {
        this.standard = standard;
        this.variant = variant;
    }

    public SizeF2 toSize() {
        switch (standard) {
            case 0:
                switch (variant) {
                    case 0:
                        return new SizeF2(595f, 842f);
                    case 1:
                        // Gives 2480 by 3508.
                        return new SizeF2(1240 * 2f, 1754 * 2f);
                    case 2:
                        // Doubles each side of variant 1: 2480 * 2 = 4960 and 3508 * 2 = 7016.
                        return new SizeF2(1240 * 2f * 2f, 1754 * 2f * 2f);
                    default:
                        throw new NotSupportedException4();
                }
            default:
                throw new NotSupportedException4();
        }
    }
}
