/*
 * Defines TRANSPARENT as 1 and OPAQUE as 2, then hands the same name-value pairs to
 * EnumBase.register from a static initializer, with Integer as the value type.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class BackgroundMode extends EnumBase {
    private BackgroundMode() {
    }

    public static final int TRANSPARENT = 1;
    public static final int OPAQUE = 2;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(BackgroundMode.class, Integer.class);

            // The registered names match the field names exactly, with no prefix added.
            this.addConstant("TRANSPARENT", 1);
            this.addConstant("OPAQUE", 2);
        }
    }

}
