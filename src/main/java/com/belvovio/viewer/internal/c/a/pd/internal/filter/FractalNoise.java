package com.belvovio.viewer.internal.c.a.pd.internal.filter;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * Value noise summed over octaves. Each octave doubles the frequency and multiplies the gain by
 * persistence.
 */
public class FractalNoise {
	private double frequency;
	private double amplitude;
	private double persistence;
	private int octaves;

	public FractalNoise() {
		this.frequency = 0.0625;
		this.amplitude = 1.0;
		this.persistence = 0.65;
		this.octaves = 4;
	}

	public FractalNoise(double frequency, double gain, double skew, int octaves) {
		this.frequency = frequency;
		this.amplitude = gain;
		this.persistence = skew;
		// Octaves are not clamped here, so zero or a negative count makes both fractal methods
		// return 0.
		this.octaves = octaves;
	}

	/**
	 * Initial frequency of the noise.
	 */
	public double getFrequency() {
		return frequency;
	}

	public void setFrequency(double value) {
		frequency = value;
	}

	/**
	 * Gain for the fractal for the first loop.
	 */
	public double getAmplitude() {
		return amplitude;
	}

	public void setAmplitude(double value) {
		amplitude = value;
	}

	/**
	 * How the gain changes over octaves.
	 */
	public double getPersistence() {
		return persistence;
	}

	public void setPersistence(double value) {
		persistence = value;
	}

	/**
	 * Number of iterations. At least one when set through the setter.
	 */
	public int getOctaves() {
		return octaves;
	}

	public void setOctaves(int value) {
		octaves = MathHelper.max(1, value);
	}

	/**
	 * Generates a fractal 1D noise value.
	 * 
	 * @param x The x coordinate.
	 * @return The noise value.
	 */
	public double fractal1D(double x) {
		double f = frequency;
		double g = amplitude;
		double sn = 0;
		// With the defaults, the four octaves sample at frequencies 0.0625 to 0.5 with gains 1,
		// 0.65, 0.4225 and about 0.275.
		for (int n = 0; n < octaves; n++) {
			sn += noise1D(x * f) * g;
			f *= 2;
			g *= persistence;
		}
		return sn;
	}

	/**
	 * Generates a fractal 2D noise value.
	 * 
	 * @param x The x coordinate.
	 * @param y The y coordinate.
	 * @return The noise value.
	 */
	public double fractal2D(double x, double y) {
		double f = frequency;
		double g = amplitude;

		double sn = 0;
		for (int n = 0; n < octaves; n++) {
			sn += noise2D(x * f, y * f) * g;
			f *= 2;
			g *= persistence;
		}
		return sn;
	}

	/**
	 * Generates 1D noise for an integer argument.
	 * 
	 * @param x The 1D coordinate.
	 * @return The noise value.
	 */
	public double hash1D(int x) {
		int n = x << 13 ^ x;
		// Shift binds tighter than ^ and + binds tighter than &, so this matches the parenthesised
		// form in hash2D. Overflow wraps, and the mask leaves 0..2^31-1, so the result lies in
		// (-1, 1].
		return 1.0 - (n * (n * n * 15731 + 789221) + 1376312589 & 0x7fffffff) / 1073741824.0;
	}

	/**
	 * Generates 2D noise for two integer arguments.
	 * 
	 * @param x The x coordinate.
	 * @param y The y coordinate.
	 * @return The noise value.
	 */
	public double hash2D(int x, int y) {
		int n = x + y * 57;
		n = (n << 13) ^ n;
		return 1.0 - ((n * (n * n * 15731 + 789221) + 1376312589) & 0x7fffffff) / 1073741824.0;
	}

	/**
	 * Generates smooth 1D noise.
	 * 
	 * @param x The 1D coordinate.
	 * @return The noise value.
	 */
	public double noise1D(double x) {
		// The cast truncates toward zero, so for negative x, fx is negative. Because cosine is
		// even, x = -0.25 gives the same value as x = 0.25.
		int ix = (int) x;
		double fx = x - ix;
		double v1 = hash1D(ix);
		double v2 = hash1D(ix + 1);
		return interpolate(v1, v2, fx);
	}

	/**
	 * Interpolate between two values based on a fractional distance.
	 * 
	 * @param x The first value.
	 * @param y The second value.
	 * @param a The interpolation factor.
	 * @return The interpolated value.
	 */
	public double interpolate(double x, double y, double a) {
		// Cosine easing: a = 0 returns x, a = 1 returns y, and a = 0.5 returns their mean.
		double fac1 = (1 - MathHelper.cos(a * Math.PI)) * 0.5;
		double fac2 = 1 - fac1;
		return x * fac2 + y * fac1;
	}

	/**
	 * Generates smooth 2D noise.
	 * 
	 * @param x The x coordinate.
	 * @param y The y coordinate.
	 * @return The noise value.
	 */
	public double noise2D(double x, double y) {
		int ix = (int) x;
		int iy = (int) y;

		double fx = x - ix;
		double fy = y - iy;

		double v1 = hash2D(ix, iy);
		double v2 = hash2D(ix + 1, iy);
		double v3 = hash2D(ix, iy + 1);
		double v4 = hash2D(ix + 1, iy + 1);

		double i1 = interpolate(v1, v2, fx);
		double i2 = interpolate(v3, v4, fx);

		return interpolate(i1, i2, fy);
	}

}
