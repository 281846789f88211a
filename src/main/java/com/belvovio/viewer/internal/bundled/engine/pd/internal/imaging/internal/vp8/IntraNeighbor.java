/*
 * Numbers three neighbor positions 0 to 2 and registers them with EnumBase on class
 * initialization. Being contiguous from 0, they can index a three-entry array.
 */
package com.belvovio.viewer.internal.bundled.engine.pd.internal.imaging.internal.vp8;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class IntraNeighbor extends EnumBase {

    public static final int TOP = 0;
    public static final int LEFT = 1;
    public static final int TOP_LEFT = 2;

    private IntraNeighbor() {
    }

    static {
        register(new Registry());
    }

    private static final class Registry extends EnumBase.ConstantEnumBuilder {
        Registry()
        {
            super(IntraNeighbor.class, Integer.class);

            addConstant("Top", (long) TOP);
            addConstant("Left", (long) LEFT);
            // The registered name is Topleft, which is spelled differently from the TOP_LEFT
            // field, so name lookups must use Topleft.
            addConstant("Topleft", (long) TOP_LEFT);
        }
    }
}
