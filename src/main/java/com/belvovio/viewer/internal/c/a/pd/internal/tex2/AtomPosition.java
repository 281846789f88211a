/*
 * Integer position codes registered with EnumBase under display names, so each value can also be
 * looked up by name. MathNode2 does arithmetic on the begin and end codes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.tex2;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

final class AtomPosition extends EnumBase {
    public final static int BEFORE = 0;
    public final static int AFTER = 1;
    public final static int M = 2;
    /**
     * BEGIN_M shares 2 with M, while BEGIN_L and BEGIN_R sit 2 above L and R. Each END_ code is
     * its BEGIN_ code plus 1, so 4*(v/4)+3 in MathNode2.alignToCell maps 2, 6 and 10 to 3, 7 and
     * 11.
     */
    public final static int BEGIN_M = 2;
    public final static int END_M = 3;
    public final static int L = 4;
    public final static int BEGIN_L = 6;
    public final static int END_L = 7;
    public final static int R = 8;
    public final static int BEGIN_R = 10;
    public final static int END_R = 11;

    private AtomPosition() {
    }

    static {
        EnumBase.register(new EnumBuilder(AtomPosition.class, Integer.class) {
            {
                this.addConstant("Before", BEFORE);
                this.addConstant("After", AFTER);
                this.addConstant("M", M);
                this.addConstant("BeginM", BEGIN_M);
                this.addConstant("EndM", END_M);
                this.addConstant("L", L);
                this.addConstant("BeginL", BEGIN_L);
                this.addConstant("EndL", END_L);
                this.addConstant("R", R);
                this.addConstant("BeginR", BEGIN_R);
                this.addConstant("EndR", END_R);
            }
        });
    }
}
