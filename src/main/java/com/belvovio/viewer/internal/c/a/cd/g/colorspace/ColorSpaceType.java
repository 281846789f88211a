/*
 * Declares an enum-like type with five named constants mapped to the numeric codes 0, 1, 2, 7 and
 * 8. The static block registers them with EnumBase once, when the class is loaded.
 * ColorSpaceResourceLoader uses this type to name color space codes in its error messages.
 */
package com.belvovio.viewer.internal.c.a.cd.g.colorspace;

import com.belvovio.viewer.internal.delegates.EnumBase;

public final class ColorSpaceType extends EnumBase {

    private ColorSpaceType() {
    }

    static {
        register(new ColorSpaceTypeRegistration());
    }

    private static final class ColorSpaceTypeRegistration extends EnumBase.SimpleEnumInfo {
        ColorSpaceTypeRegistration() {
            super(ColorSpaceType.class, Integer.class);
            addConstant("RGB", 0L);
            addConstant("HSB", 1L);
            addConstant("CMYK", 2L);
            addConstant("Lab", 7L);
            addConstant("GrayScale", 8L);
        }
    }
}
