/*
 * Produces smooth pseudo-random values in one or two dimensions by summing octaves of value noise.
 * Each octave hashes the integer lattice points around the scaled position to values in (-1, 1]
 * and blends them with cosine interpolation. It adds the result times the current amplitude, then
 * doubles the frequency and multiplies the amplitude by persistence. The four settings are read
 * afresh on each sample call.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.rendering;

import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public class FractalNoise {
    private double frequency = 0.0625;
    private double amplitude = 1.0;
    private double persistence = 0.65;
    private int octaves = 4;

    public FractalNoise() {
    }

    public FractalNoise(double frequency, double amplitude, double persistence, int octaves) {
        this.frequency = frequency;
        this.amplitude = amplitude;
        this.persistence = persistence;
        this.octaves = octaves;
    }

    public double getFrequency() {
        return this.frequency;
    }

    public void setFrequency(double value) {
        this.frequency = value;
    }

    public double getAmplitude() {
        return this.amplitude;
    }

    public void setAmplitude(double value) {
        this.amplitude = value;
    }

    public double getPersistence() {
        return this.persistence;
    }

    public void setPersistence(double value) {
        this.persistence = value;
    }

    public int getOctaves() {
        return this.octaves;
    }

    /**
     * Clamps to at least 1. The constructor does not clamp, and 0 or fewer octaves given there
     * make both sample methods return 0 because their loops never run.
     */
    public void setOctaves(int octaves) {
        this.octaves = MathUtils.max(1, octaves);
    }

    /**
     * With the defaults, octave frequencies run 0.0625, 0.125, 0.25, 0.5 with weights 1, 0.65,
     * 0.4225, 0.274625, so results stay within about plus or minus 2.35.
     */
    public double sample1D(double x) {
        double freq = this.frequency;
        double amp = this.amplitude;
        double sum = 0.0;

        for (int i = 0; i < this.octaves; ++i) {
            sum += this.interpolatedNoise1D(x * freq) * amp;
            freq *= 2.0;
            amp *= this.persistence;
        }

        return sum;
    }

    public double sample2D(double x, double y) {
        double freq = this.frequency;
        double amp = this.amplitude;
        double sum = 0.0;

        for (int i = 0; i < this.octaves; ++i) {
            sum += this.interpolatedNoise2D(x * freq, y * freq) * amp;
            freq *= 2.0;
            amp *= this.persistence;
        }

        return sum;
    }

    public double hash1D(int seed) {
        int h = seed << 13 ^ seed;
        // The int product wraps on overflow, the mask keeps its low 31 bits, and dividing by 2^30
        // maps them to [0, 2), so the result lies in (-1, 1] and a given seed always yields the
        // same value.
        return 1.0 - ((h * (h * h * 15731 + 789221) + 1376312589) & 2147483647) / 1073741824.0;
    }

    public double hash2D(int x, int y) {
        int h = x + y * 57;
        h = h << 13 ^ h;
        return 1.0 - ((h * (h * h * 15731 + 789221) + 1376312589) & 2147483647) / 1073741824.0;
    }

    public double interpolatedNoise1D(double x) {
        // The (int) cast truncates toward zero, so x - ix is the position between lattice points
        // ix and ix + 1 when x is non-negative.
        int ix = (int)x;
        double v1 = this.hash1D(ix);
        double v2 = this.hash1D(ix + 1);
        return this.cosineInterpolate(v1, v2, x - (double)ix);
    }

    public double cosineInterpolate(double v1, double v2, double t) {
        // mu2 eases from 0 at t = 0 to 1 at t = 1, so t = 0 returns v1, t = 1 returns v2 and t =
        // 0.5 returns their mean.
        double mu2 = (1.0 - MathUtils.cos(t * Math.PI)) * 0.5;
        return v1 * (1.0 - mu2) + v2 * mu2;
    }

    public double interpolatedNoise2D(double x, double y) {
        int ix = (int)x;
        int iy = (int)y;
        double fx = x - (double)ix;
        double fy = y - (double)iy;

        double v1 = this.hash2D(ix, iy);
        double v2 = this.hash2D(ix + 1, iy);
        double v3 = this.hash2D(ix, iy + 1);
        double v4 = this.hash2D(ix + 1, iy + 1);

        double i1 = this.cosineInterpolate(v1, v2, fx);
        double i2 = this.cosineInterpolate(v3, v4, fx);

        return this.cosineInterpolate(i1, i2, fy);
    }
}
