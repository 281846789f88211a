/*
 * Declares two integer constants, 1 and 2, and registers them under prefixed names with the
 * EnumBase registry from a static initializer.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ArcDirection extends EnumBase {
    private ArcDirection() {
    }

    public static final int COUNTERCLOCKWISE = 1;
    public static final int CLOCKWISE = 2;


    static {
        // Reading COUNTERCLOCKWISE or CLOCKWISE from another class does not run this block,
        // because constant fields are inlined at compile time.
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(ArcDirection.class, Integer.class);

            this.addConstant("AD_COUNTERCLOCKWISE", 1);
            this.addConstant("AD_CLOCKWISE", 2);
        }
    }

}
