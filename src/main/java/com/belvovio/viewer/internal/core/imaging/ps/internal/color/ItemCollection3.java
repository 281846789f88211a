/*
 * Turns a block of packed ARGB pixels into pure black and white, in place. The second constructor
 * keeps the caller's array and threshold and fixes the weights to set 0. process walks the pixels
 * row by row, unpacks red, green and blue, and passes them to classify. classify forms a weighted
 * sum of the three channels, rounds it and compares it with the threshold. Each pixel is then
 * overwritten with opaque white or opaque black. getWeights maps a method number to one of its
 * fixed weight triples.
 */
package com.belvovio.viewer.internal.core.imaging.ps.internal.color;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Triple;

/**
 * Classifies picture into black and white parts.
 * 
 */
public class ItemCollection3 {

	/**
	 * The same array the caller passed in, not a copy, so process changes the caller's pixels. The
	 * no-argument constructor leaves this array and the weights null, so process and classify need
	 * the two-argument constructor.
	 */
	private int[] pixels;
	private short threshold;
	private Triple<Double, Double, Double> weights;

	public ItemCollection3() {
	}

	public ItemCollection3(int[] rawARGBData, short threshold) {
		this.threshold = threshold;
		pixels = rawARGBData;
		weights = getWeights(0);
	}

	/**
	 * Processes the specified rectangle.
	 * 
	 */
	public final void process(Rectangle2 bounds) {
		// Only the width and height of bounds are read. The array is treated as a row-major buffer
		// exactly width pixels wide, so pixel x=3, y=2 with width 10 sits at index 23.
		for (int y = 0; y < bounds.getHeight(); y++) {
			for (int x = 0; x < bounds.getWidth(); x++) {
				// The channels are narrowed to signed bytes and masked again with & 0xFF before
				// the double conversion, so a value such as 200 stays 200 rather than becoming
				// -56.
				byte red = (byte) ((pixels[y * bounds.getWidth() + x] >> 16) & 0xFF);
				byte green = (byte) ((pixels[y * bounds.getWidth() + x] >> 8) & 0xFF);
				byte blue = (byte) (pixels[y * bounds.getWidth() + x] & 0xFF);

				Triple<Byte, Byte, Byte> mono = classify(new Triple<Double, Double, Double>((double) (red & 0xFF),
						(double) (green & 0xFF), (double) (blue & 0xFF)));
				// The alpha of the result is always forced to 0xFF, whatever the input alpha was.
				pixels[y * bounds.getWidth() + x] = 0xFF000000 | ((mono.getFirst() & 0xFF) << 16)
						| ((mono.getSecond() & 0xFF) << 8) | (mono.getThird() & 0xFF);
			}
		}
	}

	/**
	 * Classifies specified pixel into black (0) or white (255).
	 *
	 */
	public final Triple<Byte, Byte, Byte> classify(Triple<Double, Double, Double> pixel) {
		// DotMultiply(pixel) >= threshold?
		double value = MathUtils.roundWithMode(weights.getFirst() * pixel.getFirst() + weights.getSecond() * pixel.getSecond()
				+ weights.getThird() * pixel.getThird(), 0, (short) 1);

		// With weight set 0, the pixel (200, 100, 50) sums to about 42.53 + 71.52 + 3.61 = 117.66,
		// which rounds to about 118. A threshold of 128 therefore gives black, and any threshold
		// up to that rounded value gives white.
		if (value >= threshold)
			return new Triple<Byte, Byte, Byte>((byte) 255, (byte) 255, (byte) 255);
		else
			return new Triple<Byte, Byte, Byte>((byte) 0, (byte) 0, (byte) 0);
	}

	/**
	 * Gets the weights of the specified method.
	 * 
	 */
	public final Triple<Double, Double, Double> getWeights(int method) {
		// Method numbers 0 to 21 each pick their own triple. Any other value, including a negative
		// one, falls back to the same triple as method 0.
		switch (method) {
		case 0:
			return new Triple<Double, Double, Double>(0.212656, 0.715158, 0.072186);
		case 1:
			return new Triple<Double, Double, Double>(0.297361, 0.627355, 0.075285);
		case 2:
			return new Triple<Double, Double, Double>(0.244634, 0.672034, 0.083332);
		case 3:
			return new Triple<Double, Double, Double>(0.228457, 0.737352, 0.034191);
		case 4:
			return new Triple<Double, Double, Double>(0.303273, 0.663786, 0.032941);
		case 5:
			return new Triple<Double, Double, Double>(0.240995, 0.683554, 0.075452);
		case 6:
			return new Triple<Double, Double, Double>(0.274884, 0.658132, 0.066985);
		case 7:
			return new Triple<Double, Double, Double>(0.27835, 0.68797, 0.03368);
		case 8:
			return new Triple<Double, Double, Double>(0.32025, 0.602071, 0.077679);
		case 9:
			return new Triple<Double, Double, Double>(0.260629, 0.734946, 0.004425);
		case 10:
			return new Triple<Double, Double, Double>(0.298839, 0.586811, 0.11435);
		case 11:
			return new Triple<Double, Double, Double>(0.222021, 0.706645, 0.071334);
		case 12:
			return new Triple<Double, Double, Double>(0.28804, 0.711874, 8.6E-05);
		case 13:
			return new Triple<Double, Double, Double>(0.212395, 0.701049, 0.086556);
		case 14:
			return new Triple<Double, Double, Double>(0.258187, 0.724938, 0.016875);
		case 15:
			return new Triple<Double, Double, Double>(0.311114, 0.625662, 0.063224);
		case 16:
			return new Triple<Double, Double, Double>(0.255166, 0.672578, 0.072256);
		case 17:
			return new Triple<Double, Double, Double>(0.252141, 0.684495, 0.063364);
		case 18:
			return new Triple<Double, Double, Double>(0.310889, 0.591737, 0.097374);
		case 19:
			return new Triple<Double, Double, Double>(0.232289, 0.707805, 0.059906);
		case 20:
			return new Triple<Double, Double, Double>(0.221685, 0.703264, 0.075052);
		case 21:
			return new Triple<Double, Double, Double>(0.222491, 0.716888, 0.060621);
		default:
			return new Triple<Double, Double, Double>(0.212656, 0.715158, 0.072186);
		}
	}
}
