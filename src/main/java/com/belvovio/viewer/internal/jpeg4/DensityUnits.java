/*
 * Defines the JFIF density unit codes as byte constants 0 to 2 and registers a display name for
 * each value with EnumBase.
 */
package com.belvovio.viewer.internal.jpeg4;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies density units
 */
public final class DensityUnits extends EnumBase {
    /**
     * No units (Resolution = Density)
     */
    public static final byte noUnits = (byte) 0;
    /**
     * Dots per inch (typically).
     */
    public static final byte pixelsPerInch = (byte) 1;
    /**
     * Dots per cm.
     */
    public static final byte pixelsPerCm = (byte) 2;

    private DensityUnits() {
    }

    static {
        EnumBase.register(new DensityUnitsInfo());
    }

    private static final class DensityUnitsInfo extends PlainEnumInfo {
        DensityUnitsInfo() {
            // Byte.class is given as the underlying type to match the byte constants, while
            // addConstant still takes long values.
            super(DensityUnits.class, Byte.class);
            addConstant("NoUnits", 0L);
            addConstant("PixelsPerInch", 1L);
            addConstant("PixelsPerCm", 2L);
        }
    }
}
