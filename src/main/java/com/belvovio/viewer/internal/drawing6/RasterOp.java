package com.belvovio.viewer.internal.drawing6;

import com.belvovio.viewer.internal.sync.EnumBase;

/**
 * Specifies the raster operation codes used when combining source,
 * destination and pattern pixels.
 **/
public final class RasterOp extends EnumBase {
	/**
	 * Fills the destination rectangle using the color associated with index 0
	 * in the palette.
	 **/
	public static final int blackness = 66;

	/**
	 * Includes any windows that are layered on top of your window in the
	 * resulting image.
	 **/
	public static final int captureBlt = 1073741824;

	/**
	 * Inverts the destination rectangle.
	 **/
	public static final int destinationInvert = 5570569;

	/**
	 * Combines the colors of the source with the pattern by using the Boolean
	 * AND operator.
	 **/
	public static final int mergeCopy = 12583114;

	/**
	 * Combines the inverted source bitmap with the destination by using the
	 * Boolean OR operator.
	 **/
	public static final int mergePaint = 12255782;

	/**
	 * Prevents the bitmap from being mirrored.
	 **/
	public static final int noMirrorBitmap = -2147483648;

	/**
	 * Copies the inverted source to the destination.
	 **/
	public static final int notSourceCopy = 3342344;

	/**
	 * Combines the source and destination bitmaps using the operation
	 * NOTSRCERASE.
	 **/
	public static final int notSourceErase = 1114278;

	/**
	 * Copies the pattern to the destination bitmap.
	 **/
	public static final int patCopy = 15728673;

	/**
	 * Combines the colors of the pattern with the colors of the destination
	 * rectangle by using the Boolean XOR operator.
	 **/
	public static final int patInvert = 5898313;

	/**
	 * Combines the colors of the pattern with the colors of the inverted source
	 * rectangle by using the Boolean OR operator. The result of this operation
	 * is combined with the colors of the destination rectangle by using the
	 * Boolean OR operator.
	 **/
	public static final int patPaint = 16452105;

	/**
	 * Combines pixels of the destination and source bitmaps using the Boolean
	 * AND operator.
	 **/
	public static final int sourceAnd = 8913094;

	/**
	 * Copies the source bitmap to the destination bitmap.
	 **/
	public static final int sourceCopy = 13369376;

	/**
	 * Combines the inverted color of the destination with the colors of the
	 * source rectangle by using the Boolean AND operator.
	 **/
	public static final int sourceErase = 4457256;

	/**
	 * Combines the colors of the source and destination rectangles by using
	 * the Boolean XOR operator.
	 **/
	public static final int sourceInvert = 6684742;

	/**
	 * Combines the colors of the source rectangle with the colors of the
	 * destination rectangle by using the Boolean OR operator.
	 **/
	public static final int sourcePaint = 15597702;

	/**
	 * Fills the destination rectangle using the color associated with index 1
	 * in the palette.
	 **/
	public static final int whiteness = 16711778;

	static {
		// Each registered value must equal the int field of the same name; the hex here is the
		// same number, e.g. SourceCopy 0x00CC0020 is 13369376 and Blackness 0x42 is 66.
		EnumBase.register(new EnumBase.PlainEnumInfo(RasterOp.class, Integer.class) {
			{
				addConstant("Blackness", 0x00000042L);
				// CaptureBlt is bit 30 and NoMirrorBitmap is bit 31; every other code is below
				// 0x01000000, so these two share no bits with them.
				addConstant("CaptureBlt", 0x40000000L);
				addConstant("DestinationInvert", 0x00550009L);
				addConstant("MergeCopy", 0x00C000CAL);
				addConstant("MergePaint", 0x00BB0226L);
				// Written as a signed value because 0x80000000L would be 2147483648, which does
				// not fit the Integer type registered here; as an int it equals the field above.
				addConstant("NoMirrorBitmap", -2147483648L);
				addConstant("NotSourceCopy", 0x00330008L);
				addConstant("NotSourceErase", 0x001100A6L);
				addConstant("PatCopy", 0x00F00021L);
				addConstant("PatInvert", 0x005A0049L);
				addConstant("PatPaint", 0x00FB0A09L);
				addConstant("SourceAnd", 0x008800C6L);
				addConstant("SourceCopy", 0x00CC0020L);
				addConstant("SourceErase", 0x00440328L);
				addConstant("SourceInvert", 0x00660046L);
				addConstant("SourcePaint", 0x00EE0086L);
				addConstant("Whiteness", 0x00FF0062L);
			}
		});
	}
}
