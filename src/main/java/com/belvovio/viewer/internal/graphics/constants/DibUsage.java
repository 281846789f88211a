/*
 * Supplies three integer usage codes, numbered 0 to 2, and registers each with EnumBase under a
 * DIB_-prefixed name, using Integer as the declared value type.
 */
package com.belvovio.viewer.internal.graphics.constants;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class DibUsage extends EnumBase {
    private DibUsage() {
    }

    public static final int RGB_COLORS = 0;
    public static final int PAL_COLORS = 1;
    public static final int PAL_INDICES = 2;


    static {
        register(new ConstantRegistration());
    }


    private static final class ConstantRegistration extends EnumBase.PlainEnumInfo {
        ConstantRegistration() {
            super(DibUsage.class, Integer.class);

            // Value 0 is a registered member, so RGB_COLORS and an unset zero cannot be told apart
            // by value alone.
            this.addConstant("DIB_RGB_COLORS", 0);
            this.addConstant("DIB_PAL_COLORS", 1);
            this.addConstant("DIB_PAL_INDICES", 2);
        }
    }

}
