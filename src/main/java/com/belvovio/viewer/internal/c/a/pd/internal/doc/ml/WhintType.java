/*
 * Enumerates the hint types Default, Fareast and Cs with values 0 to 2, plus NullValue (3) for an
 * unset hint. Each int constant matches its same-named instance, so it can serve as a switch
 * label.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.doc.ml;

import com.belvovio.viewer.internal.c.a.pd.internal.common.EnumBase;

public final class WhintType extends EnumBase<WhintType> {
    public static final WhintType Default = new WhintType(0);
    public static final WhintType Fareast = new WhintType(1);
    public static final WhintType Cs = new WhintType(2);
    public static final WhintType NullValue = new WhintType(3);
    public static final int _Default = 0;

    public static final int _Fareast = 1;

    public static final int _Cs = 2;

    public static final int _NullValue = 3;

    static {
        register(WhintType.class);
    }

    public WhintType() {
    }

    public WhintType(int v) {
        super(v);
    }

}
