/*
 * Declares the five integer codes that select how one bitmap is combined with another, and
 * registers each code under a display name with the shared enum base when the class loads.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.jbig2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class CombinationOperator extends EnumBase {
    public static final int OR = 0;
    public static final int AND = 1;
    public static final int XOR = 2;
    public static final int XNOR = 3;
    public static final int REPLACE = 4;

    static {
        register(new EnumBuilder(CombinationOperator.class, Integer.class) {
            {
                addValue("Or", OR);
                addValue("And", AND);
                addValue("Xor", XOR);
                addValue("Xnor", XNOR);
                addValue("Replace", REPLACE);
            }
        });
    }

    /**
     * Private, so only the static codes are ever used and no instance is made.
     */
    private CombinationOperator() {
    }

}
