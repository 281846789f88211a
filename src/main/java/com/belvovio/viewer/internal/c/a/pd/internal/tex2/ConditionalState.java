/*
 * Integer codes 0 to 4 for the branch states of conditional processing, each also registered under
 * a short name such as If or Fi. The constants and the registered values are kept equal by hand,
 * so both must change together.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class ConditionalState extends EnumBase {
    public static final int normal = 0;
    public static final int ifBranch = 1;
    public static final int fiBranch = 2;
    public static final int elseBranch = 3;
    public static final int orBranch = 4;

    private ConditionalState() {
    }

    static {
        register(new EnumBuilder(ConditionalState.class, Integer.class) {
            {
                addValue("Normal", 0L);
                addValue("If", 1L);
                addValue("Fi", 2L);
                addValue("Else", 3L);
                addValue("Or", 4L);
            }
        });
    }
}
