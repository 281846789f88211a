package com.belvovio.viewer.internal.c.a.i.internal.filters;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.Size2;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.lib.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.PixelData;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * Class contain static common image filters.
 */
@SuppressWarnings("all")
public final class ImageFilters
{
	/**
	 * Mask to retrive alpha component of ARGB32 pixels.
	 */
	public static final int ALPHA_MASK = 0xff000000;

	/**
	 * Luminance weights for red, green and blue; the three weights sum to 1.0, so a weighted sum
	 * of three 0..255 channels stays in the 0..255 range.
	 */
	public static final double RED_WEIGHT = 0.2126;

	public static final float RED_WEIGHT_F = 0.2126f;

	public static final double GREEN_WEIGHT = 0.7152;

	public static final float GREEN_WEIGHT_F = 0.7152f;

	public static final double BLUE_WEIGHT = 0.0722;

	public static final float BLUE_WEIGHT_F = 0.0722f;

	/**
	 * Applies gamma correction for all image pixels.
	 *
	 * @param pixels
	 *            The input pixels array.
	 * @param gammaR
	 *            Gamma value for red channel.
	 * @param gammaG
	 *            Gamma value for green channel.
	 * @param gammaB
	 *            Gamma value for blue channel.
	 */
	public static void applyGamma(int[] pixels, float gammaR, float gammaG, float gammaB)
	{
		// build gamma table
		byte[] gammaTableR = new byte[256];
		byte[] gammaTableG = new byte[256];
		byte[] gammaTableB = new byte[256];

		for (int i = 0; i < 256; i++)
			{
				// Each entry is 255 * (i / 255)^(1 / gamma), rounded by adding 0.5 and capped at
				// 255. A gamma of 1 gives the identity table; a gamma of 2 maps 64 to about 128,
				// which brightens the mid-tones.
				gammaTableR[i] = (byte) (MathHelper.min(255, TypeHelper.toInt((255.0 * MathHelper.pow((i / 255.0), 1.0 / gammaR)) + 0.5)));
				gammaTableG[i] = (byte) (MathHelper.min(255, TypeHelper.toInt((255.0 * MathHelper.pow((i / 255.0), 1.0 / gammaG)) + 0.5)));
				gammaTableB[i] = (byte) (MathHelper.min(255, TypeHelper.toInt((255.0 * MathHelper.pow((i / 255.0), 1.0 / gammaB)) + 0.5)));
			}

		// apply
		for (int i = 0; i < pixels.length; i++)
			{
				int p = pixels[i];
				// Alpha is kept as is. Table bytes are masked with 0xff because Java bytes are
				// signed, and entries above 127 would otherwise sign-extend into the other
				// channels.
				pixels[i] = (p & ALPHA_MASK)
								| ((gammaTableR[(p >> 16) & 0xff] & 0xff) << 16)
								| ((gammaTableG[(p >> 8) & 0xff] & 0xff) << 8)
								| ((gammaTableB[p & 0xff] & 0xff));
			}
	}

	/**
	 * Adjust brightness of all pixels in the image by the given delta.
	 *
	 * @param pixels
	 *            Input pixels.
	 * @param delta
	 *            Delta for bightness, should in the range [-255, 255].
	 */
	public static void adjustBrightness(int[] pixels, int delta)
	{
		// clip delta value to proper range
		if (delta < -255)
			{
				delta = -255;
			}
		else if (delta > 255)
			{
				delta = 255;
			}

		int r;
		int g;
		int b;
		int pixel;
		for (int i = 0; i < pixels.length; i++)
			{
				pixel = pixels[i];

				// red
				r = ((pixel >> 16) & 0xff) + delta;
				// Each channel is clamped on its own, so 200 + 100 gives 255 and 30 - 100 gives 0,
				// and hue shifts near the limits.
				r = (r < 0) ? 0 : (r > 255 ? 255 : r);
				// green
				g = ((pixel >> 8) & 0xff) + delta;
				g = (g < 0) ? 0 : (g > 255 ? 255 : g);
				// blue
				b = (pixel & 0xff) + delta;
				b = (b < 0) ? 0 : (b > 255 ? 255 : b);

				pixels[i] = (pixel & ALPHA_MASK) | (r << 16) | (g << 8) | b;
			}
	}

	/**
	 * Adjust contrast of all pixels in the image by the given delta.
	 *
	 * @param pixels
	 *            Input pixels.
	 * @param delta
	 *            Delta, should in the range [-100, 100].
	 */
	public static void adjustContrast(int[] pixels, float delta)
	{
		if (delta < -100)
			{
				delta = -100f;
			}
		else if (delta > 100)
			{
				delta = 100f;
			}

		// Maps the delta in [-100, 100] to a factor ((100 + delta) / 100)^2 in [0, 4]. For
		// example, 50 gives 2.25, 0 gives 1 (no change) and -100 gives 0, which turns every pixel
		// mid-gray.
		delta = (100f + delta) / 100f;
		delta *= delta;

		float r;
		float g;
		float b;
		float red;
		float green;
		float blue;
		int pixel;

		for (int i = 0; i < pixels.length; i++)
			{
				pixel = pixels[i];
				r = ((pixel >> 16) & 0xff) / 255f;
				g = ((pixel >> 8) & 0xff) / 255f;
				b = (pixel & 0xff) / 255f;

				// Channels are stretched around the 0.5 midpoint, then scaled back to 0..255 and
				// clamped below.
				red = (((r - 0.5f) * delta) + 0.5f) * 255f;
				green = (((g - 0.5f) * delta) + 0.5f) * 255f;
				blue = (((b - 0.5f) * delta) + 0.5f) * 255f;
				red = (red < 0) ? 0 : (red > 255f ? 255f : red);
				green = (green < 0) ? 0 : (green > 255f ? 255f : green);
				blue = (blue < 0) ? 0 : (blue > 255f ? 255f : blue);

				pixels[i] = (pixel & ALPHA_MASK) | ((TypeHelper.toByte(red) & 0xff) << 16) | ((TypeHelper.toByte(green) & 0xff) << 8) | (TypeHelper.toByte(blue) & 0xff);
			}
	}

	/**
	 * Computes Otsu Threshold for the given image.
	 *
	 * @param pixels
	 *            The pixels array.
	 * @return Calculated threshold.
	 */
	public static byte otsuThresholdOf(int[][] pixels)
	{
		// histogram
		int[] data = new int[256];
		int totalCount = 0;
		for (int[] row : pixels)
			{
				for (int col : row)
					{
						// The histogram index is the luminance, which stays in 0..255 because the
						// weights sum to 1.
						data[TypeHelper.toInt(((col >> 16) & 0xff) * RED_WEIGHT + ((col >> 8) & 0xff) * GREEN_WEIGHT + ((col) & 0xff)
												* BLUE_WEIGHT)]++;
					}

				// Counts whole rows, so rows of different lengths are allowed.
				totalCount += row.length;
			}

		return otsuThreshold(data, totalCount);
	}

	/**
	 * Returns the level t that maximises the between-class variance w0 * w1 * (m0 - m1)^2, with
	 * class 0 holding levels 0..t. totalCount must equal the sum of data. If all pixels share one
	 * level, no variance exceeds 0 and the result is 0. Levels above 127 come back as negative
	 * bytes, so read the result with & 0xff.
	 */
	public static byte otsuThreshold(int[] data, int totalCount)
	{
		int t;
		float varBetween;
		float maxBetween;
		int level0Count;
		float sum0;
		float sumTotal = 0f;
		float averageLevel0;
		float averageLevel1;

		// total weighted sum
		for (t = 0; t < data.length; t++)
			{
				sumTotal += (float) t * data[t];
			}

		sum0 = 0f;
		level0Count = 0;
		maxBetween = 0;
		int maxT = 0;

		for (t = 0; t < data.length; t++)
			{
				level0Count += data[t]; // weight background
				// Leading empty levels are skipped, because the class 0 mean would divide by zero.
				if (level0Count == 0)
					{
						continue;
					}

				int level1Count = totalCount - level0Count; // weight foreground 
				// Once every pixel is in class 0, no later t can split the histogram.
				if (level1Count == 0)
					{
						break;
					}

				sum0 += (float) t * data[t]; // cumulative background 
				averageLevel0 = sum0 / level0Count; // level0 average 
				averageLevel1 = (sumTotal - sum0) / level1Count; // level1 average

				// calculate between class variance
				varBetween = (float) level0Count * (float) level1Count * (averageLevel0 - averageLevel1) * (averageLevel0 - averageLevel1);

				// check if new maximum found
				if (varBetween > maxBetween)
					{
						maxBetween = varBetween;
						maxT = t;
					}
			}

		return (byte) maxT;
	}

	/**
	 * Converts image pixels to grayscale.
	 *
	 * @param pixels
	 *            The pixels to process.
	 */
	public static void toGrayscale(int[] pixels)
	{
		int pixel;
		byte lum;
		for (int i = 0; i < pixels.length; i++)
			{
				pixel = pixels[i];
				lum = TypeHelper.toByte(((pixel >> 16) & 0xff) * RED_WEIGHT + ((pixel >> 8) & 0xff) * GREEN_WEIGHT + (pixel & 0xff) * BLUE_WEIGHT);

				// The luminance is written to all three channels and alpha is kept;
				// adaptiveThreshold relies on this when it reads the gray value from the low byte.
				pixels[i] = (pixel & ALPHA_MASK) | ((lum & 0xff) << 16) | ((lum & 0xff) << 8) | ((lum & 0xff));
			}
	}

	/**
	 * Binarizes the pixels by adaptive thresholding based on an integral image of the grayscale values.
	 */
	public static void adaptiveThreshold(PixelData[] colors, Size2 imageAreaSize, double thresholdLevel, int windowSize)
	{
		if (colors == null)
			{
				throw new ArgumentNullException("colors");
			}

		Rectangle2 colorsRect = Rectangle2.empty();

		for (PixelData pData : colors)
			{
				Rectangle2 rect = pData.getBounds();
				// Parts must come in row-major tile order. A part at left 0 starts a new strip and
				// must begin where the union so far ends; a part further right must end on the
				// same bottom as the union.
				if (rect.getLeft() == 0 && rect.getTop() != colorsRect.getBottom() || rect.getLeft() > 0 && rect.getBottom() != colorsRect.getBottom())
					{
						throw new ArgumentOutOfRangeException("colors", "Next rectangle is not adjacent to previous one.");
					}

				Rectangle2.union(colorsRect, rect).copyTo(colorsRect);
			}

		if (imageAreaSize.getWidth() > colorsRect.getWidth() || imageAreaSize.getHeight() > colorsRect.getHeight()
						|| imageAreaSize.getWidth() <= 0 || imageAreaSize.getHeight() <= 0)
			{
				throw new ArgumentOutOfRangeException("imageAreaSize", "Parameter is incorrect due to too big or too small area size.");
			}

		// -1 selects the default window; any other value must be at least 2 and fit within both
		// dimensions of the union.
		if (windowSize <= 1 && windowSize != -1 || windowSize > colorsRect.getWidth() || windowSize > colorsRect.getHeight())
			{
				throw new ArgumentOutOfRangeException("windowSize", "Parameter is incorrect due to too big value or is negative.");
			}

		if (thresholdLevel < 0 || thresholdLevel > 1)
			{
				// An out-of-range level is replaced by 0.15 instead of being rejected.
				thresholdLevel = 0.15; // set default
			}

		// getting image dimensions
		int w = imageAreaSize.getWidth();
		int h = imageAreaSize.getHeight();
		int windowSizeF = windowSize;

		// setting window size to default if needed
		if (windowSize == -1)
			{
				// Half of max(3, (w / 8) | 1). For example, w = 800 gives 101 / 2 = 50, and w = 16
				// gives 3 / 2 = 1.
				windowSizeF = MathHelper.max(3, (imageAreaSize.getWidth() / 8) | 1) / 2;
			}

		int pData1AreaSize = 0;
		for (PixelData pData : colors)
			{
				int[] pData1 = pData.getPixels();
				// Converts each part's own pixel array in place, so the caller's pixels are
				// changed even before binarization.
				ImageFilters.toGrayscale(pData1);
				pData1AreaSize += pData1.length;
			}

		// Each part is placed at its bounds, so the indexing below reads one row-major image with
		// stride w.
		int[] gray = new int[pData1AreaSize];
		for (PixelData pData : colors)
			{
				int[] pData2 = pData.getPixels();
				Rectangle2 partBounds = pData.getBounds();
				for (int j = 0; j < pData2.length; j++)
					{
						int x = partBounds.getLeft() + j % partBounds.getWidth();
						int y = partBounds.getTop() + j / partBounds.getWidth();
						if (x < w && y < h)
							{
								gray[x + y * w] = (pData2[j] & 0xFF);
							}
					}
			}

		int[] integral = new int[pData1AreaSize];

		// vertical pass (y-axis)
		for (int i = 0; i < w; i++)
			{
				// reset variable
				int intg = 0;
				for (int j = 0; j < h; j++)
					{
						intg += gray[i + j * w];
						if (i == 0)
							{
								integral[i + j * w] = intg;
							}
						else
							{
								integral[i + j * w] = integral[(i - 1) + j * w] + intg;
							}
					}
			}

		// iterating through each pixel
		for (PixelData pData : colors)
			{
				// position within the pixels of the current part
				int p1 = 0;

				// horizontal and vertical bounds of the current part
				int starty = MathHelper.max(pData.getBounds().getLeft(), 0);
				int endy = MathHelper.min(pData.getBounds().getRight(), w);
				int startx = MathHelper.max(pData.getBounds().getTop(), 0);
				int endx = MathHelper.min(pData.getBounds().getBottom(), h);

				int i;
				int j;
				int[] pData2 = pData.getPixels();
				for (j = startx; j < endx; j++)
					{
						for (i = starty; i < endy; i++)
							{
								// calculates the square area bounds with circle fix
								int x1 = (i - windowSizeF < 0) ? 0 : (i - windowSizeF);
								int x2 = (i + windowSizeF >= w) ? (w - 1) : (i + windowSizeF);
								int x0 = ((x1 - 1) < 0) ? 0 : (x1 - 1);

								int y1 = (j - windowSizeF < 0) ? 0 : (j - windowSizeF);
								int y2 = (j + windowSizeF >= h) ? (h - 1) : (j + windowSizeF);
								int y0 = ((y1 - 1) < 0) ? 0 : (y1 - 1);

								// calculates integral of square area, and gray image
								int sum = integral[x2 + y2 * w] - integral[x2 + y0 * w] - integral[x0 + y2 * w] + integral[x0 + y0 * w];

								int value;
								// A pixel turns black when gray * window area <= sum * (1 -
								// thresholdLevel), that is, when it is at most (1 - level) of the
								// window average. For example, with level 0.15 and an average of
								// 100, values up to about 85 become black.
								if (gray[i + j * w] * ((x2 - x1) * (y2 - y1)) <= TypeHelper.convertToInt(sum * (1 - thresholdLevel)))
									{
										value = 0;
									}
								else
									{
										value = 255;
									}
								// Alpha is kept; the colour channels become pure black or pure
								// white.
								pData2[p1] = ((pData2[p1] >> 24) & 0xFF) << 24 | value << 16 | value << 8 | value;

								// p1 advances once per visited pixel, so it follows the part's
								// array in row order.
								p1++;
							}
					}
			}

	}

	/**
	 * Static members only; no instances.
	 */
	private ImageFilters()
	{
		
	}
}
