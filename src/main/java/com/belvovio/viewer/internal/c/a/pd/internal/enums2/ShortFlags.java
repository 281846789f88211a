/*
 * Declares three short flag bits that can be OR'd into one mask. The annotated class registers an
 * EnumMember descriptor with Short as the value type, recording the flags under the single letters
 * C, R and P rather than their field names.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.enums2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ConstantsAttribute;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

@ConstantsAttribute
public final class ShortFlags extends EnumBase {
    /**
     * The value 0x4000 fits a short's positive range without a cast; 0x8000 or above would need an
     * explicit cast.
     */
    public static final short FlagC = 0x4000;
    public static final short FlagR = 0x1000;
    public static final short FlagP = 0x0800;

    static {
        register(new ShortFlagsInfo());
    }

    private ShortFlags() {
    }

    private static final class ShortFlagsInfo extends EnumMember {

        ShortFlagsInfo() {
            super(ShortFlags.class, Short.class);
            addConstant("C", FlagC);
            addConstant("R", FlagR);
            addConstant("P", FlagP);
        }
    }

}
