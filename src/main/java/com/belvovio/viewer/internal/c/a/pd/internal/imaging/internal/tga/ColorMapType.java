/*
 * Names the two TGA colour-map type byte codes, 0 for no map and 1 for a map, and registers them
 * with the EnumBase registry in a static block so they can be looked up by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tga;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class ColorMapType extends EnumBase {

    public static final byte noColorMap = 0;

    public static final byte colorMap = 1;

    static {
        register(new ColorMapTypeRegistrar());
    }

    private ColorMapType() {
    }

    private static final class ColorMapTypeRegistrar extends ConstantEnumBuilder {
        public ColorMapTypeRegistrar() {
            super(ColorMapType.class, Byte.class);
            addConstant("NoColorMap", noColorMap);
            addConstant("ColorMap", colorMap);
        }
    }
}
