/*
 * Defines a closed set of five CssKindB instances over EnumBase, indexed 0 through 4, each with a
 * matching int constant usable in switch labels.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.kinds;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EnumBase;

public final class CssKindB extends EnumBase<CssKindB> {
    public static final int INDEX_0 = 0;
    public static final CssKindB VALUE_0 = new CssKindB(INDEX_0);
    public static final int INDEX_1 = 1;
    public static final CssKindB VALUE_1 = new CssKindB(INDEX_1);
    public static final int INDEX_2 = 2;
    public static final CssKindB VALUE_2 = new CssKindB(INDEX_2);
    public static final int INDEX_3 = 3;
    public static final CssKindB VALUE_3 = new CssKindB(INDEX_3);
    public static final int INDEX_4 = 4;
    public static final CssKindB VALUE_4 = new CssKindB(INDEX_4);

    static {
        // Declared after all five constants, so every VALUE_ field is set before registration.
        register(CssKindB.class);
    }

    protected CssKindB() {
    }

    protected CssKindB(final int index) {
        super(index);
    }
}
