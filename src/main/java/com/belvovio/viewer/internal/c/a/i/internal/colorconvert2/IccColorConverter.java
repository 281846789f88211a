/*
 * Converts RGB pixels to inverted YCCK for a JPEG encoder by passing each pixel through an ICC
 * transform built from a source profile and a target profile. The constructor adds both profiles
 * and uses a bundled sRGB or SWOP profile when one fails header validation. convertLine handles
 * interleaved byte rows and packRow handles packed int pixels, and both apply the same
 * CMYK-to-YCCK arithmetic.
 */
package com.belvovio.viewer.internal.c.a.i.internal.colorconvert2;

import com.belvovio.viewer.internal.drawing3.Comment2;
import com.belvovio.viewer.internal.drawing3.PixelFormat2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.ColorTransform;
import com.belvovio.viewer.internal.drawing3.internal.icc.util.ConversionException;
import com.belvovio.viewer.internal.c.a.i.internal.icc.util.InvalidHeaderException;
import com.belvovio.viewer.internal.c.a.i.internal.jpeg.JpegEncoder;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.IccProfiles;
import com.belvovio.viewer.internal.io.stream2.Stream2;

/**
 * The icc color converter.
 */
public class IccColorConverter extends JpegEncoder
{
	/**
	 * Used by both row methods, which pass in three values scaled to 0..1 and read back four
	 * values.
	 */
	private final ColorTransform transform;

	public IccColorConverter(Comment2 delegate, Stream2 sourceProfile, Stream2 targetProfile)
	{
		this.delegate = delegate;
		// Four components per pixel, which matches the four bytes each row method writes for every
		// pixel.
		pixelFormat = PixelFormat2.getYcck();
		transform = new ColorTransform();
		// Only an InvalidHeaderException triggers the fallback, and any other failure escapes the
		// constructor. The source is added before the target on every path.
		try
		{
			transform.addProfile(sourceProfile);
		}
		catch (InvalidHeaderException ex)
		{
			transform.addProfile(IccProfiles.loadSrgbProfile().toStream());
		}
		try
		{
			transform.addProfile(targetProfile);
		}
		catch (InvalidHeaderException ex)
		{
			transform.addProfile(IccProfiles.loadSwopProfile().toStream());
		}
	}

	// RGB goes through the ICC profiles to CMYK, then CMY to YCC; all channels are stored inverted.
	@Override
	protected void convertLine(byte[] source, byte[] output)
	{
		int c = 0;
		int d = 0;

		if (source.length % 3 != 0 && output.length % 4 != 0)
			throw new ConversionException();

		double[] input = new double[3];
		double[] data = new double[4];
		// Each step reads three source bytes and writes four output bytes, so source must hold
		// whole triples and output needs source.length / 3 * 4 bytes.
		while (c < source.length)
		{
			// Masking with 0xff undoes Java's signed bytes before scaling, so 200, stored as -56,
			// becomes 200/255.
			input[0] = (double) (source[c] & 0xff) / 255;
			input[1] = (double) (source[c + 1] & 0xff) / 255;
			input[2] = (double) (source[c + 2] & 0xff) / 255;

			transform.transform(input, data);
			double C = data[0] * 255;
			double M = data[1] * 255;
			double Y = data[2] * 255;
			double K = data[3] * 255;

			// Inverting C, M and Y turns ink amounts into RGB-like values so the JFIF luma and
			// chroma weights can apply. For paper white, where CMY are all 0, each becomes 255,
			// which gives yy 255 and cb and cr 128, written out as 0, 127 and 127.
			C = 255 - clamp(C, 0, 255);
			M = 255 - clamp(M, 0, 255);
			Y = 255 - clamp(Y, 0, 255);

			double yy = 0.299 * C + 0.587 * M + 0.114 * Y;
			double cb = 128 + -0.16874 * C + -0.33126 * M + 0.5 * Y;
			double cr = 128 + 0.5 * C + -0.41869 * M + -0.08131 * Y;

			// Every output byte, K included, is stored as 255 minus the clamped value, which keeps
			// it in 0..255 before the byte conversion.
			output[d] = TypeHelper.toByte(255 - clamp(yy, 0, 255));
			output[d + 1] = TypeHelper.toByte(255 - clamp(cb, 0, 255));
			output[d + 2] = TypeHelper.toByte(255 - clamp(cr, 0, 255));
			output[d + 3] = TypeHelper.toByte(255 - clamp(K, 0, 255));

			d += 4;
			c += 3;
		}
	}

	@Override
	protected byte[] packRow(int[] pixels)
	{
		int d = 0;
		// Four bytes per pixel, laid out the same way as convertLine's output.
		byte[] bytes = new byte[pixels.length * 4];

		double[] input = new double[3];
		double[] data = new double[4];
		for (int i = 0; i < pixels.length; i++)
		{
			int color = pixels[i];
			// Reads the pixel as 0xRRGGBB with red in bits 16..23 and ignores bits above 23.
			input[0] = (double) ((color >> VALUE_16) & 0xff) / 255;
			input[1] = (double) ((color >> 8) & 0xff) / 255;
			input[2] = (double) (color & 0xff) / 255;

			transform.transform(input, data);
			double C = data[0] * 255;
			double M = data[1] * 255;
			double Y = data[2] * 255;
			double K = data[3] * 255;

			C = 255 - clamp(C, 0, 255);
			M = 255 - clamp(M, 0, 255);
			Y = 255 - clamp(Y, 0, 255);

			double yy = 0.299 * C + 0.587 * M + 0.114 * Y;
			double cb = 128 + -0.16874 * C + -0.33126 * M + 0.5 * Y;
			double cr = 128 + 0.5 * C + -0.41869 * M + -0.08131 * Y;

			bytes[d] = TypeHelper.toByte(255 - clamp(yy, 0, 255));
			bytes[d + 1] = TypeHelper.toByte(255 - clamp(cb, 0, 255));
			bytes[d + 2] = TypeHelper.toByte(255 - clamp(cr, 0, 255));
			bytes[d + 3] = TypeHelper.toByte(255 - clamp(K, 0, 255));

			d += 4;
		}

		return bytes;
	}

	/**
	 * Returns min below the range, max above it, and x otherwise.
	 */
	private static double clamp(double x, double min, double max)
	{
		return x < min ? min : x > max ? max : x;
	}

	public static final int VALUE_16 = 16;

	public static final int VALUE_1280_A = 1280;

	public static final int VALUE_1792 = 1792;

	public static final int VALUE_512 = 512;
	public static final int VALUE_8388608 = 8388608;

	public static final int VALUE_1024 = 1024;

	public static final int VALUE_1536 = 1536;

	public static final int VALUE_256 = 256;

	public static final int VALUE_32768 = 32768;

	public static final int VALUE_768 = 768;

	public static final int VALUE_1280_B = 1280;

	public static final int VALUE_0 = 0;

	public static final int VALUE_2048 = 2048;
}
