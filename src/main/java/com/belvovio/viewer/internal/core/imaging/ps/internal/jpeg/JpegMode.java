/*
 * Integer constants for JPEG modes, registered by name with EnumBase so the values can be handled
 * as an enum type. The private constructor prevents instances.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.jpeg;

import com.belvovio.viewer.internal.core.imaging.ps.lang.EnumBase;

public final  class  JpegMode  extends EnumBase  {
    public final static int Unknown = 0;
    public final static int BaselineBilevel = 1;
    public final static int BaselineGrayscale = 2;
    public final static int BaselinePaletteColor = 3;
    public final static int BaselineRgbFullColor = 4;
    
    private  JpegMode() {
    }
    
    static {
            // Registration runs when the class is initialized. Because the fields are compile-time
            // constants, reading one of them does not by itself trigger that initialization.
            EnumBase.register(new ModeRegistry());
    }
    
    /**
     * Pairs each constant with its name under JpegMode, using Integer as the value type.
     */
    private final static class ModeRegistry extends EnumBase.ConstantEntry {
        ModeRegistry() {
            super(JpegMode.class, Integer.class);
            addConstant("Unknown", Unknown);
            addConstant("BaselineBilevel", BaselineBilevel);
            addConstant("BaselineGrayscale", BaselineGrayscale);
            addConstant("BaselinePaletteColor", BaselinePaletteColor);
            addConstant("BaselineRgbFullColor", BaselineRgbFullColor);
        }
    }
}
