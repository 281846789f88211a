/*
 * Describes a pixel layout as a list of per-channel bit widths plus an integer color-model code
 * and a caption. It precomputes the total bits per pixel and a description string from them.
 * Common layouts are kept as shared static instances, and most create factories return one of
 * those when the requested widths match it, otherwise they build a new instance. Equality and
 * hashing look only at the description, which the constructor builds from the caption and channel
 * widths alone, so the code and the indexed flag play no part.
 */
package com.belvovio.viewer.internal.drawing3;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Specifies pixel format.
 */
public class PixelFormat2
{
	/**
	 * Not copied on construction, but getChannelBits hands out a clone, so callers of the getter
	 * cannot alter it.
	 */
	private final int[] channelBits;

	/**
	 * Sum of the channel widths, computed once in the constructor; for example widths 5, 6, 5 give
	 * 16.
	 */
	private int bitsPerPixel;

	/**
	 * Key used by equals, areEqual and hashCode; it is filled in only by the constructor.
	 */
	private String description;

	/**
	 * Internal pixel format
	 */
	private final int pixelFormat;

	private final String caption;

	/**
	 * createGrayscale(8) returns this shared instance.
	 */
	public static PixelFormat2 grayscale = new PixelFormat2(new int[] { 8 }, 0x0,
			"Grayscale");


	public static final PixelFormat2 grayscale16Bpp = new PixelFormat2(new int[] { 8, 8 }, 0x0,
			"Grayscale16Bpp");


	private static final PixelFormat2 rgb32Bpp = new PixelFormat2(new int[] { 8, 8, 8,
			8	}, 0x1, "Rgb32Bpp");


	private static final PixelFormat2 cmyk = new PixelFormat2(new int[] { 8, 8,
			8,	8	}, 0x4, "CMYK");


	private static final PixelFormat2 rgb24Bpp = new PixelFormat2(new int[] { 8,
			8	, 8	}, 0x1, "Rgb24Bpp");


	private static final PixelFormat2 rgb16Bpp555 = new PixelFormat2(new int[] {
			5, 5, 5, 1 }, 0x1, "Rgb16Bpp555");


	private static final PixelFormat2 rgb16Bpp565 = new PixelFormat2(new int[] { 5,
			6, 5	}, 0x1, "Rgb16Bpp565");


	/**
	 * Set only through the four-argument constructor; the three-argument one passes false.
	 */
	private final boolean indexed;

	private static final PixelFormat2 rgbIndexed8Bpp = new PixelFormat2(new int[] {
			8 }, 0x1, "RgbIndexed8Bpp", true);


	private static final PixelFormat2 rgbIndexed4Bpp = new PixelFormat2(new int[] {
			4 }, 0x1, "RgbIndexed4Bpp", true);


	private static final PixelFormat2 rgbIndexed2Bpp = new PixelFormat2(new int[] {
			2 }, 0x1, "RgbIndexed2Bpp", true);


	private static final PixelFormat2 rgbIndexed1Bpp = new PixelFormat2(new int[] {
			1 }, 0x1, "RgbIndexed1Bpp", true);


	private static final PixelFormat2 yCbCr = new PixelFormat2(new int[] { 8,
			8	, 8	}, 0x3, "YCbCr");


	private static final PixelFormat2 ycck = new PixelFormat2(new int[] { 8, 8,
			8,	8	}, 0x5, "YCCK");


	private static final PixelFormat2 rgba32Bpp = new PixelFormat2(new int[] { 8,
			8, 8, 8	}, 0x2, "RGBA32Bpp");


	private static final PixelFormat2 rgb24 = new PixelFormat2(new int[] { 8, 8,
			8 }, 0x2, "RGB24Bpp");


	private static final PixelFormat2 grayscaleAlpha16Bpp = new PixelFormat2(
			new int[] { 8,	8	}, 0x0, "GrayscaleAlpha16Bpp");


	private static final PixelFormat2 grayscaleFloat32Bpp = new PixelFormat2(
			new int[] { 32 }, 0x0, "GrayscaleFloat32Bpp");

	PixelFormat2(int[] channelBits, int pixelFormat, String caption) {
		this(channelBits, pixelFormat, caption, false);
	}

	/**
	 * Sums the widths and builds the description in one pass; an empty array leaves bitsPerPixel
	 * at 0, and a null array throws NullPointerException when the loop reads its length.
	 */
	PixelFormat2(int[] channelBits, int pixelFormat, String caption, boolean indexed) {
		this.channelBits = channelBits;
		this.pixelFormat = pixelFormat;
		this.caption = caption;
		this.indexed = indexed;
		this.bitsPerPixel = 0;
		description = StringHelper.a(new String[] { caption, ", used channels: " });
		for (int i = 0; i < channelBits.length; i++) {
			this.bitsPerPixel += channelBits[i];
			description = StringHelper.b(description, channelBits[i]);
			// Skips the separator call after the last width.
			if (i < channelBits.length - 1)
				description = StringHelper.b(description, ',');
		}
	}

	/**
	 * Always builds a new instance and never returns a shared one, even when the widths match.
	 */
	public static PixelFormat2 create(int[] channelBits, int pixelFormat, String caption)
	{
		return new PixelFormat2(channelBits, pixelFormat, caption);
	}

	public static PixelFormat2 getRgb32Bpp()
	{
		return rgb32Bpp;
	}

	public static PixelFormat2 getCmyk()
	{
		return cmyk;
	}




	/**
	 * Unlike getCmyk, returns a new five-channel instance on each call, 40 bits per pixel, with
	 * the same caption and code as the four-channel CMYK format.
	 */
	public static PixelFormat2 getCmyk5()
	{
		return new PixelFormat2(new int[] { 8, 8, 8,
				8,	8	}, 0x4, "CMYK");
	}


	public static PixelFormat2 getRgb24Bpp()
	{
		return rgb24Bpp;
	}

	/**
	 * 16bpp RGB pixel format (5-5-5-1 channel bits).
	 *
	 */
	public static PixelFormat2 getRgb16Bpp555()
	{
		return rgb16Bpp555;
	}

	/**
	 * 16bpp RGB pixel format (5-6-5 channel bits).
	 *
	 */
	public static PixelFormat2 getRgb16Bpp565()
	{
		return rgb16Bpp565;
	}

	/**
	 * 8bpp indexed RGB
	 *
	 */
	public static PixelFormat2 getRgbIndexed8Bpp()
	{
		return rgbIndexed8Bpp;
	}

	/**
	 * 4bpp indexed RGB
	 *
	 */
	public static PixelFormat2 getRgbIndexed4Bpp()
	{
		return rgbIndexed4Bpp;
	}

	/**
	 * 2bpp indexed RGB
	 *
	 */
	public static PixelFormat2 getRgbIndexed2Bpp()
	{
		return rgbIndexed2Bpp;
	}

	/**
	 * 1bpp indexed RGB
	 *
	 */
	public static PixelFormat2 getRgbIndexed1Bpp()
	{
		return rgbIndexed1Bpp;
	}

	public static PixelFormat2 getYCbCr()
	{
		return yCbCr;
	}

	public static PixelFormat2 getYcck()
	{
		return ycck;
	}

	public static PixelFormat2 getRgba32Bpp()
	{
		return rgba32Bpp;
	}

	public static PixelFormat2 getRgb24()
	{
		return rgb24;
	}

	public static PixelFormat2 getGrayscaleAlpha16Bpp()
	{
		return grayscaleAlpha16Bpp;
	}


	public static PixelFormat2 getGrayscaleFloat32Bpp()
	{
		return grayscaleFloat32Bpp;
	}


	public int getPixelFormat()
	{
		return pixelFormat;
	}


	public int getBitsPerPixel()
	{
		return bitsPerPixel;
	}


	public int getChannelsCount()
	{
		return channelBits.length;
	}


	public int[] getChannelBits()
	{
		// Returns a copy so the format's widths cannot be changed through the result.
		return channelBits.clone();
	}


	public String getCaption()
	{
		return caption;
	}


	public final boolean isIndexed()
	{
		return indexed;
	}

	public static PixelFormat2 createGrayscale(int bpp)
	{
		// Reuses the shared 8-bit instance; any other width, including zero or negative, builds a
		// new single-channel format without checks.
		if (bpp == 8)
			return grayscale;
		return new PixelFormat2(new int[]{bpp}, 0x0, "Grayscale");
	}

	public static PixelFormat2 createGrayscaleAlpha(int bpp)
	{
		// Uses the same width for gray and alpha, so createGrayscaleAlpha(16) makes two 16-bit
		// channels totalling 32 bits.
		return createGrayscaleAlpha(bpp, bpp);
	}

	public static PixelFormat2 createGrayscaleAlpha(int bpp, int alphaBpp)
	{
		if (bpp == 8 && alphaBpp == 8)
			return grayscaleAlpha16Bpp;
		return new PixelFormat2(new int[]{bpp, alphaBpp}, 0x0, "GrayscaleAlpha");
	}

	public static PixelFormat2 createRgb(int bpp)
	{
		// A single width applies to all three channels; for example createRgb(16) gives 48 bits
		// per pixel.
		if (bpp == 8)
			return rgb24;
		return new PixelFormat2(new int[]{bpp, bpp, bpp}, 0x2, "RGB");
	}

	public static PixelFormat2 createRgb(int rbpp, int gbpp, int bbpp)
	{
		if (rbpp == 8 && gbpp == 8 && bbpp == 8)
			return rgb24;
		return new PixelFormat2(new int[]{rbpp, gbpp, bbpp}, 0x2, "RGB");
	}

	public static PixelFormat2 createRgba(int bpp)
	{
		// createRgba(16) yields four 16-bit channels, 64 bits per pixel.
		if (bpp == 8)
			return rgba32Bpp;
		return new PixelFormat2(new int[]{bpp, bpp, bpp, bpp}, 0x2, "RGBA");
	}

	public static PixelFormat2 createRgba(int rbpp, int gbpp, int bbpp, int abpp)
	{
		if (rbpp == 8 && gbpp == 8 && bbpp == 8 && abpp == 8)
			return rgba32Bpp;
		return new PixelFormat2(new int[]{rbpp, gbpp, bbpp, abpp}, 0x2, "RGBA");
	}

	public static PixelFormat2 createRgbIndexed(int bitsPerPixel)
	{
		// Widths 8, 4, 2 and 1 map to the shared indexed instances. Any other value builds a
		// format whose caption embeds the number, but that format goes through the three-argument
		// constructor, so isIndexed returns false for it.
		switch (bitsPerPixel)
		{
			case 8: return rgbIndexed8Bpp;
			case 4: return rgbIndexed4Bpp;
			case 2: return rgbIndexed2Bpp;
			case 1: return rgbIndexed1Bpp;
		}

		return new PixelFormat2(new int[]{bitsPerPixel}, 0x1, StringHelper.a(new String[]{"RgbIndexed", IntFormatter.b(bitsPerPixel), "Bpp"}));
	}

	public static PixelFormat2 createYCbCr(int bpp)
	{
		if (bpp == 8)
			return yCbCr;
		return new PixelFormat2(new int[]{bpp, bpp, bpp}, 0x3, "YCbCr");
	}

	public static PixelFormat2 createYCbCr(int ybpp, int cbbpp, int crbpp)
	{
		if (ybpp == 8 && cbbpp == 8 && crbpp == 8)
			return yCbCr;
		return new PixelFormat2(new int[]{ybpp, cbbpp, crbpp}, 0x3, "YCbCr");
	}

	public static PixelFormat2 createCmyk(int bpp)
	{
		if (bpp == 8)
			return cmyk;
		return new PixelFormat2(new int[]{bpp, bpp, bpp, bpp}, 0x4, "CMYK");
	}

	public static PixelFormat2 createCmyk(int cbpp, int mbpp, int ybpp, int kbpp)
	{
		if (cbpp == 8 && mbpp == 8 && ybpp == 8 && kbpp == 8)
			return cmyk;
		return new PixelFormat2(new int[]{cbpp, mbpp, ybpp, kbpp}, 0x4, "CMYK");
	}

	/**
	 * Has no shared instance, so every call builds a new five-channel format.
	 */
	public static PixelFormat2 createCmyka(int cbpp, int mbpp, int ybpp, int kbpp, int abpp)
	{
		return new PixelFormat2(new int[]{cbpp, mbpp, ybpp, kbpp, abpp}, 0x4, "CMYKA");
	}

	public static PixelFormat2 createYcck(int bpp)
	{
		if (bpp == 8)
			return ycck;
		return new PixelFormat2(new int[]{bpp, bpp, bpp, bpp}, 0x5, "YCCK");
	}

	public static PixelFormat2 createCieLab(int lbpp, int abpp, int bbpp)
	{
		return new PixelFormat2(new int[]{lbpp, abpp, bbpp}, 0x6, "CieLab");
	}

	public static boolean areNotEqual(PixelFormat2 a, PixelFormat2 b){
		return !areEqual(a, b);
	}  
	
    public static boolean areEqual(PixelFormat2 a, PixelFormat2 b)
    {
        // The same reference, including both being null, counts as equal; exactly one null counts
        // as unequal.
        if (a == b)
            return true;

        if (a == null || b == null)
            return false;

        boolean isEqual = false;

        if (!TypeNames.b(a, null) && !TypeNames.b(b, null))
            isEqual = StringHelper.e(a.description, b.description);
        else if (TypeNames.b(a, null) && TypeNames.b(b, null))
            isEqual = true;

        return isEqual;
    }

	@Override
	public boolean equals(Object obj) {
		// Compares only the descriptions, so formats with the same caption and widths match even
		// if their code or indexed flag differ.
		if (obj == this)
			return true;

		if (obj instanceof PixelFormat2) {
			PixelFormat2 pixelFormat = (PixelFormat2) obj;
			return StringHelper.e(pixelFormat.description, description);
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same description that equals compares, so no other field is needed.
		return description.hashCode();
	}

	@Override
	public String toString() {
		return description;
	}
}
