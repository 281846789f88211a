/*
 * Defines the 32-bit color space signatures that IccProfile compares with the header's colorSpace
 * field, and registers them under string names with EnumBase as a Long-valued plain enum. The
 * class has no instances: callers use the constants directly. The static block builds and
 * registers a ColorSpaceRegistrar when the class is initialized.
 */
package com.belvovio.viewer.internal.c.a.i.internal.icc;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class ColorSpaceSignature extends EnumBase
{
	/**
	 * The values are held as long so they compare directly with the unsigned 0 to 0xFFFFFFFF
	 * results of ProfileStreamReader.readUInt32. IccProfile.isCmyk, isRgb and isGray test
	 * header.colorSpace against CMYKData, RGBData and GrayData.
	 */
	public static final long XYZData      = 0x58595A20;
	public static final long LABData      = 0x4C616220;
	public static final long LUVData      = 0x4C757620;
	public static final long YCbCrData    = 0x59436272;
	public static final long YxyData      = 0x59787920;
	public static final long RGBData      = 0x52474220;
	public static final long GrayData     = 0x47524159;
	public static final long HSVData      = 0x48535620;
	public static final long HLSData      = 0x484C5320;
	public static final long CMYKData     = 0x434D594B;
	public static final long CMYData      = 0x434D5920;
	/**
	 * The fourteen n-color values share their low three bytes and differ only in the top byte.
	 * That byte runs from 0x32 to 0x39 for n2 to n9 and from 0x41 to 0x46 for n10 to n15.
	 */
	public static final long n2colorData  = 0x32434c52;
	public static final long n3colorData  = 0x33434c52;
	public static final long n4colorData  = 0x34434c52;
	public static final long n5colorData  = 0x35434c52;
	public static final long n6colorData  = 0x36434c52;
	public static final long n7colorData  = 0x37434c52;
	public static final long n8colorData  = 0x38434c52;
	public static final long n9colorData  = 0x39434c52;
	public static final long n10colorData = 0x41434c52;
	public static final long n11colorData = 0x42434c52;
	public static final long n12colorData = 0x43434c52;
	public static final long n13colorData = 0x44434c52;
	public static final long n14colorData = 0x45434c52;
	public static final long n15colorData = 0x46434c52;
	/**
	 * NamedData has the same value as ProfileClass.NamedColorClass, and UnknownData has the same
	 * value as RenderingIntents.Undefined.
	 */
	public static final long NamedData    = 0x6e6d636c;
	public static final long UnknownData  = 0x3F3F3F3F;

	private ColorSpaceSignature()
	{
	}

    private final static class ColorSpaceRegistrar extends EnumBase.PlainEnumInfo
    {
        ColorSpaceRegistrar()
        {
            super(ColorSpaceSignature.class, Long.class);
            
            // Eight of the registered names differ in letter case from the field names; for
            // example, XYZData is registered as XyzData. The strings given here, not the Java
            // field names, are what the registrar records.
            addConstant("XyzData", ColorSpaceSignature.XYZData);
            addConstant("LabData", ColorSpaceSignature.LABData);
            addConstant("LuvData", ColorSpaceSignature.LUVData);
            addConstant("YCbCrData", ColorSpaceSignature.YCbCrData);
            addConstant("YxyData", ColorSpaceSignature.YxyData);
            addConstant("RgbData", ColorSpaceSignature.RGBData);
            addConstant("GrayData", ColorSpaceSignature.GrayData);
            addConstant("HsvData", ColorSpaceSignature.HSVData);
            addConstant("HlsData", ColorSpaceSignature.HLSData);
            addConstant("CmykData", ColorSpaceSignature.CMYKData);
            addConstant("CmyData", ColorSpaceSignature.CMYData);
            addConstant("n2colorData", ColorSpaceSignature.n2colorData);
            addConstant("n3colorData", ColorSpaceSignature.n3colorData);
            addConstant("n4colorData", ColorSpaceSignature.n4colorData);
            addConstant("n5colorData", ColorSpaceSignature.n5colorData);
            addConstant("n6colorData", ColorSpaceSignature.n6colorData);
            addConstant("n7colorData", ColorSpaceSignature.n7colorData);
            addConstant("n8colorData", ColorSpaceSignature.n8colorData);
            addConstant("n9colorData", ColorSpaceSignature.n9colorData);
            addConstant("n10colorData", ColorSpaceSignature.n10colorData);
            addConstant("n11colorData", ColorSpaceSignature.n11colorData);
            addConstant("n12colorData", ColorSpaceSignature.n12colorData);
            addConstant("n13colorData", ColorSpaceSignature.n13colorData);
            addConstant("n14colorData", ColorSpaceSignature.n14colorData);
            addConstant("n15colorData", ColorSpaceSignature.n15colorData);
            addConstant("NamedData", ColorSpaceSignature.NamedData);
            addConstant("UnknownData", ColorSpaceSignature.UnknownData);
        }
    }

	/**
	 * The fields are compile-time constants, so reading them from other classes does not
	 * initialize this class. This registration therefore runs only when the class is initialized
	 * by some other use.
	 */
	static
	{
        EnumBase.register(new ColorSpaceRegistrar());
    };
}
