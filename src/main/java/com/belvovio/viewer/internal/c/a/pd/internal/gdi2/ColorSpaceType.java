/*
 * Color space type codes are kept as int constants and registered by name with EnumBase through a
 * descriptor built in the static initializer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.gdi2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ColorSpaceType extends EnumBase {
    public static final int CALIBRATED_RGB = 0x00000000;

    public static final int SRGB = 0x73524742;

    public static final int WINDOWS_COLOR_SPACE = 0x57696E20;

    static {
        EnumBase.register(new ColorSpaceTypeDescriptor());
    }

    private ColorSpaceType() {
    }

    private static final class ColorSpaceTypeDescriptor extends EnumBase.ConstantEnumBuilder {

        ColorSpaceTypeDescriptor() {
            super(ColorSpaceType.class, Integer.class);

            // The registered names keep the LCS_ prefix and differ from the field names, and the
            // values are repeated as literals.
            addConstant("LCS_CALIBRATED_RGB", 0x00000000);
            addConstant("LCS_sRGB", 0x73524742);
            addConstant("LCS_WINDOWS_COLOR_SPACE", 0x57696E20);
        }
    }
}
