/*
 * Adjusts packed 32-bit pixels in place and measures them. Gamma, brightness and contrast rewrite
 * the bytes at bits 16-23, 8-15 and 0-7 of each int while keeping the top byte, and
 * computeOtsuThreshold returns one threshold from a luminance histogram. The methods share no
 * state and can be called in any order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.raster;

import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * A class for raster functions for internal use.
 */
public class ImageAdjustments
{
	/**
	 * Applies gamma correction on image with values given.
	 * @param imagePixels Pixels of the image.
	 * @param gammaValueRed Gamma value for red channel.
	 * @param gammaValueGreen Gamma value for green channel.
	 * @param gammaValueBlue Gamma value for blue channel.
	 */
	public static void applyGammaCorrection(int[] imagePixels, float gammaValueRed, float gammaValueGreen, float gammaValueBlue)
	{
		// Each channel gets a 256-entry table of min(255, 255 * (i / 255)^(1 / gamma) + 0.5)
		// converted to an integer, so the power is computed 768 times rather than per pixel; e.g.
		// gamma 2.0 maps 64 to about 128.
		byte[] gammaRed = new byte[256];
		byte[] gammaGreen = new byte[256];
		byte[] gammaBlue = new byte[256];

		for (int i = 0; i < 256; ++i)
		{
			gammaRed[i] = TypeHelper.toByte(Integer.valueOf(MathHelper.min(255, TypeHelper.toInt(Double.valueOf(255.0 * MathHelper.pow(i / 255.0, 1.0 / gammaValueRed) + 0.5), 14))), 9);
			gammaGreen[i] = TypeHelper.toByte(Integer.valueOf(MathHelper.min(255, TypeHelper.toInt(Double.valueOf(255.0 * MathHelper.pow(i / 255.0, 1.0 / gammaValueGreen) + 0.5), 14))), 9);
			gammaBlue[i] = TypeHelper.toByte(Integer.valueOf(MathHelper.min(255, TypeHelper.toInt(Double.valueOf(255.0 * MathHelper.pow(i / 255.0, 1.0 / gammaValueBlue) + 0.5), 14))), 9);
		}

		for (int x = 0, length = imagePixels.length; x < length; x++)
		{
			int pixel = imagePixels[x];

			int A = (pixel >> 24) & 0xff;
			int R = (pixel >> 16) & 0xff;
			int G = (pixel >> 8) & 0xff;
			int B = pixel & 0xff;

			R = TypeHelper.toInt(gammaRed[R], 6);
			G = TypeHelper.toInt(gammaGreen[G], 6);
			B = TypeHelper.toInt(gammaBlue[B], 6);

			imagePixels[x] = (A << 24) | (R << 16) | (G << 8) | B;
		}
	}

	/**
	 * Adds brightness, first clamped to -255..255, to each color channel and clamps each result to
	 * 0..255; e.g. brightness 40 turns red 230 into 255 and blue 10 into 50, and alpha is
	 * unchanged.
	 */
	public static void adjustBrightness(int[] imagePixels, int brightness)
	{
		if (brightness < -255)
		{
			brightness = -255;
		}
		if (brightness > 255)
		{
			brightness = 255;
		}

		for (int x = 0, length = imagePixels.length; x < length; x++)
		{
			int pixel = imagePixels[x];

			int a = (pixel >> 24) & 0xff;
			int r = (pixel >> 16) & 0xff;
			int g = (pixel >> 8) & 0xff;
			int b = pixel & 0xff;

			r += brightness;
			if (r < 0)
			{
				r = 0;
			}
			if (r > 255)
			{
				r = 255;
			}

			g += brightness;
			if (g < 0)
			{
				g = 0;
			}
			if (g > 255)
			{
				g = 255;
			}

			b += brightness;
			if (b < 0)
			{
				b = 0;
			}
			if (b > 255)
			{
				b = 255;
			}

			imagePixels[x] = (a << 24) | (r << 16) | (g << 8) | b;
		}
	}

	public static void adjustContrast(int[] imagePixels, float contrastLevel)
	{
		if (contrastLevel < -100)
		{
			contrastLevel = -100;
		}
		if (contrastLevel > 100)
		{
			contrastLevel = 100;
		}
		// Maps -100..100 to the factor ((100 + level) / 100)^2, so 0 gives 1, 50 gives 2.25 and
		// -100 gives 0, which flattens every channel to mid-gray.
		contrastLevel = (100.0f + contrastLevel) / 100.0f;
		contrastLevel *= contrastLevel;

		for (int x = 0, length = imagePixels.length; x < length; x++)
		{
			int pixel = imagePixels[x];

			int alpha = (pixel >> 24) & 0xff;
			int red = (pixel >> 16) & 0xff;
			int green = (pixel >> 8) & 0xff;
			int blue = pixel & 0xff;

			float r = red / 255.0f;
			float g = green / 255.0f;
			float b = blue / 255.0f;
			// Each channel is scaled away from or toward 0.5 on a 0..1 scale; with factor 2.25,
			// 200 becomes about 290 and is clamped to 255, while 100 becomes about 65.
			r = ((r - 0.5f) * contrastLevel) + 0.5f;
			g = ((g - 0.5f) * contrastLevel) + 0.5f;
			b = ((b - 0.5f) * contrastLevel) + 0.5f;
			r *= 255;
			g *= 255;
			b *= 255;

			if (r < 0)
			{
				r = 0;
			}
			if (r > 255)
			{
				r = 255;
			}
			if (g < 0)
			{
				g = 0;
			}
			if (g > 255)
			{
				g = 255;
			}
			if (b < 0)
			{
				b = 0;
			}
			if (b > 255)
			{
				b = 255;
			}

			red = TypeHelper.toInt(TypeHelper.toByte(Float.valueOf(r), 13), 6);
			green = TypeHelper.toInt(TypeHelper.toByte(Float.valueOf(g), 13), 6);
			blue = TypeHelper.toInt(TypeHelper.toByte(Float.valueOf(b), 13), 6);
			pixel = (alpha << 24) | (red << 16) | (green << 8) | blue;

			imagePixels[x] = pixel;
		}
	}

	/**
	 * Picks the luminance level that best splits the pixels into two groups by maximising the
	 * between-class variance wB * wF * (mB - mF)^2 over all levels. A level replaces the best one
	 * only if strictly larger, so ties keep the lowest, and an empty array returns 0.
	 */
	public static byte computeOtsuThreshold(int[] pixels)
	{
		int[] histData = new int[256];

		// Get the histogram of the image
		for (int pixel : pixels)
		{
			int r = (pixel >> 16) & 0xff;
			int g = (pixel >> 8) & 0xff;
			int b = pixel & 0xff;
			// The weights 0.2126, 0.7152 and 0.0722 sum to 1, so the index stays within 0..255;
			// alpha is ignored.
			histData[TypeHelper.toInt(0.2126 * r + 0.7152 * g + 0.0722 * b, 14)]++;
		}

		// total number of pixels
		int total = pixels.length;

		float sum = 0;
		for (int t = 0; t < 256; t++)
		{
			sum += t * histData[t];
		}

		float sumB = 0;

		// Weight Background
		int wB = 0;

		int wF = 0;
		float maxBetweenVariance = 0;
		int threshold = 0;

		for (int t = 0; t < 256; t++)
		{
			wB += histData[t];

			// Levels below the darkest pixel have no background yet and are skipped; once every
			// pixel is background there is no foreground and the search stops.
			if (wB == 0)
			{
				continue;
			}

			wF = total - wB;
			if (wF == 0)
			{
				break;
			}

			sumB += t * histData[t];

			float mB = sumB / wB;
			float mF = (sum - sumB) / wF;

			float betweenVariance = TypeHelper.toFloat(wB, 9) * wF * (mB - mF) * (mB - mF);

			// With half the pixels at luminance 0 and half at 255, level 0 already scores highest
			// and later levels only tie, so the result is 0.
			if (betweenVariance > maxBetweenVariance)
			{
				maxBetweenVariance = betweenVariance;
				threshold = t;
			}
		}

		return TypeHelper.toByte(Integer.valueOf(threshold), 9);
	}
}
