/*
 * Holds the settings for CannyEdgeDetector: low and high thresholds as bytes, plus the kernel size
 * and sigma of the Gaussian blur run before detection.
 */
package com.belvovio.viewer.internal.c.a.i.internal.edge;

import com.belvovio.viewer.internal.core.graphics.imaging.filters.options.FilterOptionsBase;

public class CannyOptions extends FilterOptionsBase {
    /**
     * Kept as signed bytes; the detector masks them with 0xFF, so values above 127 must be passed
     * as negative bytes.
     */
    private byte lowThreshold;
    private byte highThreshold;
    private int kernelSize;
    private double sigma;

    /**
     * Constructors without a kernel size use 2, and those without a sigma use 1.4; the no-argument
     * one also sets thresholds 20 and 100.
     */
    public CannyOptions(byte low, byte high) {
        this(low, high, 2, 1.4);
    }

    public CannyOptions(byte low, byte high, final double sigma) {
        this(low, high, 2, sigma);
    }

    public CannyOptions(byte low, byte high, final int kernelSize, final double sigma) {
        lowThreshold = low;
        highThreshold = high;
        this.kernelSize = kernelSize;
        this.sigma = sigma;
    }

    public CannyOptions() {
        this((byte) 20, (byte) 100, 2, 1.4);
    }

    public final byte getLowThreshold() {
        return lowThreshold;
    }

    public final void setLowThreshold(byte value) {
        lowThreshold = value;
    }

    public final byte getHighThreshold() {
        return highThreshold;
    }

    public final void setHighThreshold(byte value) {
        highThreshold = value;
    }

    public final int getKernelSize() {
        return kernelSize;
    }

    public final void setKernelSize(int value) {
        kernelSize = value;
    }

    public final double getSigma() {
        return sigma;
    }

    public final void setSigma(double value) {
        sigma = value;
    }
}
