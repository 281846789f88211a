/*
 * Settings for CannyEdgeDetector: two hysteresis thresholds, plus a kernel size and sigma passed
 * to the filter that runs before gradients; the shorter constructors default the kernel size to 2
 * and sigma to 1.4.
 */
package com.belvovio.viewer.internal.drawing.engine.ps.internal.edges;

import com.belvovio.viewer.internal.drawing.engine.ps.imaging.filters.CellType;

public class CannyOptions extends CellType {
    /**
     * Both are signed bytes that the detector masks with 0xff, so a threshold above 127 is passed
     * as a negative byte, e.g. (byte) 200.
     */
    private byte lowThreshold;
    private byte highThreshold;
    private int kernelSize;
    private double sigma;

    public CannyOptions(byte lowThreshold, byte highThreshold) {
        this(lowThreshold, highThreshold, 2, 1.4);
    }

    public CannyOptions(byte lowThreshold, byte highThreshold, double sigma) {
        this(lowThreshold, highThreshold, 2, sigma);
    }

    public CannyOptions(byte lowThreshold, byte highThreshold, int kernelSize, double sigma) {
        this.lowThreshold = lowThreshold;
        this.highThreshold = highThreshold;
        this.kernelSize = kernelSize;
        this.sigma = sigma;
    }

    /**
     * Defaults are a low threshold of 20 and a high threshold of 100.
     */
    public CannyOptions() {
        this((byte) 20, (byte) 100, 2, 1.4);
    }

    public final byte getLowThreshold() {
        return lowThreshold;
    }

    public final void setLowThreshold(byte lowThreshold) {
        this.lowThreshold = lowThreshold;
    }

    public final byte getHighThreshold() {
        return highThreshold;
    }

    public final void setHighThreshold(byte highThreshold) {
        this.highThreshold = highThreshold;
    }

    public final int getKernelSize() {
        return kernelSize;
    }

    public final void setKernelSize(int kernelSize) {
        this.kernelSize = kernelSize;
    }

    public final double getSigma() {
        return sigma;
    }

    public final void setSigma(double sigma) {
        this.sigma = sigma;
    }
}
