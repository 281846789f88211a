/*
 * Integer constants for how TIFF samples are laid out, CHUNKY at 1 and PLANAR at 2, registered
 * with EnumBase at class initialization; TiffDecoder accepts RGB and CMYK images only with value
 * 1.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class PlanarConfiguration extends EnumBase {
    public static final int CHUNKY = 1;
    public static final int PLANAR = 2;

    private PlanarConfiguration() {
    }

    static {
        register(new PlanarRegistrar());
    }

    private static final class PlanarRegistrar extends ConstantEnumBuilder {
        PlanarRegistrar() {
            super(PlanarConfiguration.class, Integer.class);
            this.addConstant("Chunky", 1L);
            this.addConstant("Planar", 2L);
        }
    }
}
