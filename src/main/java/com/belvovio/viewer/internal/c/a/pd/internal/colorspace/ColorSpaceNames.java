/*
 * Integer codes for color space families, each a distinct power of two, so they can be ORed into
 * masks and tested with bitwise AND. The static block registers the PDF spellings of the names,
 * such as "DeviceRGB" and "ICCBased", with the same numbers. Name lookups through EnumBase then
 * agree with the constants that getLimit returns in the color space classes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorspace;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.EnumBase;

/**
 * Color space family flags.
 */
public final class ColorSpaceNames extends EnumBase {
    
    /**
     * DeviceGray
     */
    public static final int deviceGray = 0x1;
    
    /**
     * DeviceRgb
     */
    public static final int deviceRgb = 0x2;
    
    /**
     * DeviceCmyk
     */
    public static final int deviceCmyk = 0x4;
    
    /**
     * CalGray
     */
    public static final int calGray = 0x10;
    
    /**
     * CalRgb
     */
    public static final int calRgb = 0x20;
    
    /**
     * Lab
     */
    public static final int lab = 0x40;
    
    /**
     * ICCBased
     */
    public static final int iccBased = 0x80;
    
    /**
     * Indexed
     */
    public static final int indexed = 0x100;
    
    /**
     * Pattern
     */
    public static final int pattern = 0x200;
    
    /**
     * Separation
     */
    public static final int separation = 0x400;
    
    /**
     * DeviceN
     */
    public static final int deviceN = 0x800;
    
    /**
     * Unknown
     */
    public static final int unknown = 0x1000;
    
    static {
        // The numbers here must stay equal to the constants above; a mismatch would make name
        // lookups disagree with getLimit results.
        EnumBase.register(new EnumBase.EnumBuilder(ColorSpaceNames.class, Integer.class){
            {
                addValue("DeviceGray", 1L);
                addValue("DeviceRGB", 2L);
                addValue("DeviceCMYK", 4L);
                addValue("CalGray", 0x10L);
                addValue("CalRGB", 0x20L);
                addValue("Lab", 0x40L);
                addValue("ICCBased", 0x80L);
                addValue("Indexed", 0x100L);
                addValue("Pattern", 0x200L);
                addValue("Separation", 0x400L);
                addValue("DeviceN", 0x800L);
                addValue("Unknown", 0x1000L);
            }
        });
    }

    /**
     * Private, so the class holds only constants and cannot be created.
     */
    private ColorSpaceNames() {
    }
}
