/*
 * Four integer codes, 0 to 3, registered with EnumBase under the names Above, Over, Atop and
 * Delimited so each value can be named.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class GenFractionType extends EnumBase {
    public final static int ABOVE = 0;
    public final static int OVER = 1;
    public final static int ATOP = 2;
    public final static int DELIMITED = 3;

    private GenFractionType() {
    }

    static {
        EnumBase.register(new EnumBuilder(GenFractionType.class, Integer.class) {
            {
                this.addConstant("Above", 0);
                this.addConstant("Over", 1);
                this.addConstant("Atop", 2);
                this.addConstant("Delimited", 3);
            }
        });
    }
}
