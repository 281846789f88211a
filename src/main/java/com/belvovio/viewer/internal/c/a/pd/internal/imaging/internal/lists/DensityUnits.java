/*
 * Defines the byte codes for the JFIF density units field: 0 for no units, 1 for pixels per inch
 * and 2 for pixels per centimetre. It registers their names with EnumBase when the class is
 * initialized.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lists;

import com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase;

public final class DensityUnits extends EnumBase {
    public static final byte NO_UNITS = 0;
    
    public static final byte PIXELS_PER_INCH = 1;
    
    public static final byte PIXELS_PER_CM = 2;
    
    private DensityUnits() { }
    
    static {
        EnumBase.register(new DensityUnitsInfo());
    }
    
    private static final class DensityUnitsInfo extends EnumBase.ConstantEnumBuilder {
        DensityUnitsInfo() {
            // The value type is Byte to match the byte constants, which JfifInfo stores in a
            // single byte.
            super(DensityUnits.class, Byte.class);
            addConstant("NoUnits", DensityUnits.NO_UNITS);
            addConstant("PixelsPerInch", DensityUnits.PIXELS_PER_INCH);
            addConstant("PixelsPerCm", DensityUnits.PIXELS_PER_CM);
        }
    }
}
