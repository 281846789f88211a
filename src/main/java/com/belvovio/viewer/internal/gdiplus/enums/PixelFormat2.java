/*
 * Defines pixel format codes as int constants and registers the same values with EnumBase under
 * PixelFormat-prefixed names. They are plain distinct codes, registered through PlainEnumInfo
 * rather than as flags.
 */
package com.belvovio.viewer.internal.gdiplus.enums;

import com.belvovio.viewer.internal.sync.EnumBase;

public final class PixelFormat2 extends EnumBase
{
	/**
	 * UNDEFINED is 0, the only code that an int left at its default value matches.
	 */
	public static final int UNDEFINED = 0;
	public static final int BPP1_INDEXED = 196865;
	public static final int BPP4_INDEXED = 197634;
	public static final int BPP8_INDEXED = 198659;
	public static final int BPP16_GRAYSCALE = 1052676;
	/**
	 * Values do not follow the bit counts in the names: BPP16_RGB555 is 135173 while
	 * BPP16_GRAYSCALE above it is 1052676, so comparisons must use exact values, not ranges.
	 */
	public static final int BPP16_RGB555 = 135173;
	public static final int BPP16_RGB565 = 135174;
	public static final int BPP16_ARGB1555 = 397319;
	public static final int BPP24_RGB = 137224;
	public static final int BPP32_RGB = 139273;
	public static final int BPP32_ARGB = 2498570;
	public static final int BPP32_PARGB = 925707;
	public static final int BPP48_RGB = 1060876;
	public static final int BPP64_ARGB = 3424269;
	public static final int BPP64_PARGB = 1851406;
	
	private PixelFormat2() { }
	
	private static final class ConstantTable extends EnumBase.PlainEnumInfo
	{
		ConstantTable()
		{
			// Every value fits in an int, the largest being 3424269 for BPP64_ARGB, which matches
			// Integer.class.
			super(PixelFormat2.class, Integer.class);
			this.addConstant("PixelFormatUndefined", 0L);
			this.addConstant("PixelFormat1bppIndexed", 196865L);
			this.addConstant("PixelFormat4bppIndexed", 197634L);
			this.addConstant("PixelFormat8bppIndexed", 198659L);
			this.addConstant("PixelFormat16bppGrayScale", 1052676L);
			this.addConstant("PixelFormat16bppRGB555", 135173L);
			this.addConstant("PixelFormat16bppRGB565", 135174L);
			this.addConstant("PixelFormat16bppARGB1555", 397319L);
			this.addConstant("PixelFormat24bppRGB", 137224L);
			this.addConstant("PixelFormat32bppRGB", 139273L);
			this.addConstant("PixelFormat32bppARGB", 2498570L);
			this.addConstant("PixelFormat32bppPARGB", 925707L);
			this.addConstant("PixelFormat48bppRGB", 1060876L);
			this.addConstant("PixelFormat64bppARGB", 3424269L);
			this.addConstant("PixelFormat64bppPARGB", 1851406L);
		}
	}
	
	static
	{
		EnumBase.register(new PixelFormat2.ConstantTable());
	}
}
