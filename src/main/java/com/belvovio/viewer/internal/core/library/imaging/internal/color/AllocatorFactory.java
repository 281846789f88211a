package com.belvovio.viewer.internal.core.library.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/// <summary>
/// Implements Perlin noise function.
/// </summary>
public class AllocatorFactory {
    /**
     * Defaults: four octaves starting at frequency 0.0625 with amplitude 1, each later octave
     * damped by 0.65.
     */
    private double frequency = 0.0625;
    private double amplitude = 1.0;
    private double persistence = 0.65;
    private int octaves = 4;

    public AllocatorFactory() {
    }

    /// <summary>
    /// Initializes a new Perlin instance.
    /// </summary>
    /// <param name="frequency">The initial smoothness, lower is smoother.</param>
    /// <param name="amplitude">The initial max height modifier.</param>
    /// <param name="persistence">Each time the noise is run, this dampens the amplitude.</param>
    /// <param name="octaves">How many times to run the noise, each pass increases in detail.</param>
    public AllocatorFactory(double frequency, double amplitude, double persistence, int octaves) {
        this.frequency = frequency;
        this.amplitude = amplitude;
        this.persistence = persistence;
        // Unlike setOctaves, the value is not clamped; zero or negative octaves make the samplers
        // return 0.
        this.octaves = octaves;
    }

    /// <summary>
    /// Gets the initial smoothness, lower is smoother.
    /// </summary>
    public double getFrequency() {
        return frequency;
    }

    /// <summary>
    /// Sets the initial smoothness, lower is smoother.
    /// </summary>
    public void setFrequency(double value) {
        frequency = value;
    }

    /// <summary>
    /// Gets the initial max height modifier.
    /// </summary>
    public double getAmplitude() {
        return amplitude;
    }

    /// <summary>
    /// Sets the initial max height modifier.
    /// </summary>
    public void setAmplitude(double value) {
        amplitude = value;
    }

    /// <summary>
    /// Gets the each time the noise is run, this dampens the amplitude.
    /// </summary>
    public double getPersistence() {
        return persistence;
    }

    /// <summary>
    /// Sets the each time the noise is run, this dampens the amplitude.
    /// </summary>
    public void setPersistence(double value) {
        persistence = value;
    }

    /// <summary>
    /// Gets the How many times to run the noise, each pass increases in detail.
    /// </summary>
    public int getOctaves() {
        return octaves;
    }

    /// <summary>
    /// Sets the How many times to run the noise, each pass increases in detail.
    /// </summary>
    public void setOctaves(int value) {
        octaves = MathHelper.Max(1, value);
    }

    /// <summary>
    /// Queries the noise value at the given coordinates.
    /// </summary>
    /// <param name="x">The x coordinate.</param>
    /// <returns>The sum of all octaves.</returns>
    public double sample1D(double x) {
        double total = 0.0D;
        double frequency = this.frequency;
        double amplitude = this.amplitude;

        // Each octave doubles frequency and multiplies amplitude by persistence; with defaults the
        // amplitudes are 1, 0.65, 0.4225, 0.2746, so the total stays within about ±2.35.
        for (int i = 0; i < octaves; ++i)
        {
            total = total + valueNoise1D(x * frequency) * amplitude;
            frequency *= 2.0D;
            amplitude *= this.persistence;
        }

        return total;
    }

    /// <summary>
    /// Queries the noise value at the given coordinates.
    /// </summary>
    /// <param name="x">The x coordinate.</param>
    /// <param name="y">The y coordinate.</param>
    /// <returns>The sum of all octaves.</returns>
    public double sample2D(double x, double y) {
        double total = 0.0D;
        double frequency = this.frequency;
        double amplitude = this.amplitude;

        // Same octave sum as sample1D, over two coordinates.
        for (int i = 0; i < octaves; ++i)
        {
            total = total + valueNoise2D(x * frequency, y * frequency) * amplitude;
            frequency *= 2.0D;
            amplitude *= this.persistence;
        }

        return total;
    }

    /// <summary>
    /// Builds a hash code from the given value.
    /// </summary>
    /// <param name="n">The value to hash.</param>
    /// <returns>The value's hash code.</returns>
    public double hash1D(int n) {
        // int arithmetic wraps on overflow, and the result depends on that wrapping.
        n = (n << 13) ^ n;
        // + binds tighter than &, so the mask clears the sign bit of the whole sum, giving
        // 0..2^31-1.
        n = (n * (n * n * 15731 + 789221) + 1376312589 & 0x7FFFFFFF);
        // Dividing by 2^30 gives 0..2, so the result lies in (-1, 1]; hash1D(0) is about -0.282.
        return 1.0F - n / ((double) 0x40000000);
    }

    /// <summary>
    /// Builds a hash code from the given value.
    /// </summary>
    /// <param name="x">The x coordinate to hash.</param>
    /// <param name="y">The y coordinate to hash.</param>
    /// <returns>The coordinates' hash code.</returns>
    public double hash2D(int x, int y){
        // Folds both coordinates into one int; pairs such as (57, 0) and (0, 1) map to the same
        // value.
        int n = x + y * 57;

        n = (n << 13) ^ n;
        return 1.0F - (n * (n * n * 15731 + 789221) + 1376312589 & 0x7FFFFFFF) / ((double) 0x40000000);
    }

    /// <summary>
    /// Returns a value between -1 and 1 from the specified coordinate.
    /// </summary>
    /// <param name="x">The x coordinate.</param>
    /// <returns>A value between -1 and 1.</returns>
    public double valueNoise1D(double x) {
        // The cast truncates toward zero, which matches floor only for non-negative x.
        int xFlr = (int) x;

        //Smooth interpolation.
        double a = hash1D(xFlr);
        double b = hash1D(xFlr + 1);
        double i = cosineInterpolate(a, b, x - xFlr);

        //Return the created value.
        return i;
    }

    /// <summary>
    /// Calculates the cosine interpolation between the 2 specified point.
    /// </summary>
    /// <param name="a">The start value.</param>
    /// <param name="b">The end value.</param>
    /// <param name="mu">The distance between both values, between 0 and 1.</param>
    public double cosineInterpolate(double a, double b, double mu){
        // The weight eases from 0 at mu 0 through 0.5 at mu 0.5 to 1 at mu 1, giving flat ends at
        // a and b.
        double i = (1.0D - MathHelper.Cos(mu * Math.PI)) * 0.5D;
        return (1.0D - i) * a + b * i;
    }

    /// <summary>
    /// Returns a value between -1 and 1 from the specified coordinates.
    /// </summary>
    /// <param name="x">The x coordinate.</param>
    /// <param name="y">The y coordinate.</param>
    /// <returns>A value between -1 and 1.</returns>
    public double valueNoise2D(double x, double y) {
        //Smooth interpolation.
        int xFlr = (int) x;
        int yFlr = (int) y;

        double xFrc = x - xFlr;
        double yFrc = y - yFlr;

        // Corners of the cell: a and b on row yFlr, c and d on row yFlr + 1.
        double a = hash2D(xFlr, yFlr);
        double b = hash2D(xFlr + 1, yFlr);
        double c = hash2D(xFlr, yFlr + 1);
        double d = hash2D(xFlr + 1, yFlr + 1);

        // Interpolates along x on both rows, then along y between them.
        double i1 = cosineInterpolate(a, b, xFrc);
        double i2 = cosineInterpolate(c, d, xFrc);

        //Return the created value.
        double i = cosineInterpolate(i1, i2, yFrc);

        return i;
    }
}
