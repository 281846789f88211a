/*
 * Defines the color data signature codes as unsigned 32-bit values held in long constants. When
 * the class initializes, it registers each one under a display name with the EnumBase registry.
 * The class has no instances. Callers read the static fields directly, and the nested table only
 * hands the 27 name-and-value pairs to EnumBase.register.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.iccprofile;

public final class ColorDataSignature extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase
{
    /**
     * Each value widens the int literal to long and masks it with 0xFFFFFFFFL, keeping only the
     * low 32 bits so the code reads as unsigned; 0x58595A20 is below 0x80000000, so the result
     * equals the literal.
     */
    public final static long xyzData = ((long)0x58595A20 & 0xFFFFFFFFL);
    public final static long labData = ((long)0x4C616220 & 0xFFFFFFFFL);
    public final static long luvData = ((long)0x4C757620 & 0xFFFFFFFFL);
    public final static long yCbCrData = ((long)0x59436272 & 0xFFFFFFFFL);
    public final static long yxyData = ((long)0x59787920 & 0xFFFFFFFFL);
    public final static long rgbData = ((long)0x52474220 & 0xFFFFFFFFL);
    public final static long grayData = ((long)0x47524159 & 0xFFFFFFFFL);
    public final static long hsvData = ((long)0x48535620 & 0xFFFFFFFFL);
    public final static long hlsData = ((long)0x484C5320 & 0xFFFFFFFFL);
    public final static long cmykData = ((long)0x434D594B & 0xFFFFFFFFL);
    public final static long cmyData = ((long)0x434D5920 & 0xFFFFFFFFL);
    /**
     * The numbered codes share the low bytes 0x434C52 and differ only in the top byte, which runs
     * 0x32 to 0x39 for color2Data to color9Data, then 0x41 to 0x46 for color10Data to color15Data.
     */
    public final static long color2Data = ((long)0x32434C52 & 0xFFFFFFFFL);
    public final static long color3Data = ((long)0x33434C52 & 0xFFFFFFFFL);
    public final static long color4Data = ((long)0x34434C52 & 0xFFFFFFFFL);
    public final static long color5Data = ((long)0x35434C52 & 0xFFFFFFFFL);
    public final static long color6Data = ((long)0x36434C52 & 0xFFFFFFFFL);
    public final static long color7Data = ((long)0x37434C52 & 0xFFFFFFFFL);
    public final static long color8Data = ((long)0x38434C52 & 0xFFFFFFFFL);
    public final static long color9Data = ((long)0x39434C52 & 0xFFFFFFFFL);
    public final static long color10Data = ((long)0x41434C52 & 0xFFFFFFFFL);
    public final static long color11Data = ((long)0x42434C52 & 0xFFFFFFFFL);
    public final static long color12Data = ((long)0x43434C52 & 0xFFFFFFFFL);
    public final static long color13Data = ((long)0x44434C52 & 0xFFFFFFFFL);
    public final static long color14Data = ((long)0x45434C52 & 0xFFFFFFFFL);
    public final static long color15Data = ((long)0x46434C52 & 0xFFFFFFFFL);
    /**
     * namedData holds the same number as ProfileClassSignature.namedColorClass, so a bare value
     * cannot show which of the two types it came from.
     */
    public final static long namedData = ((long)0x6E6D636C & 0xFFFFFFFFL);
    /**
     * unknownData shares its number with RenderingIntent.undefinedIntent.
     */
    public final static long unknownData = ((long)0x3F3F3F3F & 0xFFFFFFFFL);

    /**
     * Registers the enum members.
     */
    static
    {
        // Runs once, when the JVM initializes the class; a bare field read does not cause that,
        // because each field is a compile-time constant copied into the calling code.
        com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.register(new ColorDataTable());
    }

    private ColorDataSignature()
    {
    }

    /**
     * Provides a dynamic list of the enumerated type's members.
     */
    private static final class ColorDataTable extends com.belvovio.viewer.internal.c.a.pd.internal.core2.EnumBase.ConstantEnumBuilder
    {
        ColorDataTable()
        {
            super(ColorDataSignature.class, Long.class);
            addConstant("XyzData", xyzData); 
            addConstant("LabData", labData); 
            addConstant("LuvData", luvData); 
            addConstant("YCbCrData", yCbCrData); 
            addConstant("YxyData", yxyData); 
            addConstant("RgbData", rgbData); 
            addConstant("GrayData", grayData); 
            addConstant("HsvData", hsvData); 
            addConstant("HlsData", hlsData); 
            addConstant("CmykData", cmykData); 
            addConstant("CmyData", cmyData); 
            // The registered names for the numbered codes start with n and the channel count, such
            // as n2colorData, so they differ from the Java field names.
            addConstant("n2colorData", color2Data); 
            addConstant("n3colorData", color3Data); 
            addConstant("n4colorData", color4Data); 
            addConstant("n5colorData", color5Data); 
            addConstant("n6colorData", color6Data); 
            addConstant("n7colorData", color7Data); 
            addConstant("n8colorData", color8Data); 
            addConstant("n9colorData", color9Data); 
            addConstant("n10colorData", color10Data); 
            addConstant("n11colorData", color11Data); 
            addConstant("n12colorData", color12Data); 
            addConstant("n13colorData", color13Data); 
            addConstant("n14colorData", color14Data); 
            addConstant("n15colorData", color15Data); 
            addConstant("NamedData", namedData); 
            addConstant("UnknownData", unknownData); 
        }
    }
}
