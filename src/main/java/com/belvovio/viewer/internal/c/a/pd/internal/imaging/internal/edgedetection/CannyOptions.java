package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.edgedetection;

import com.belvovio.viewer.internal.c.a.pd.internal.options.Settings;

/**
 * Thresholds and blur settings read by CannyEdgeDetector; the thresholds are signed bytes that the
 * detector masks to 0..255.
 */
public class CannyOptions extends Settings
{
    private byte lowThreshold;

    private byte highThreshold;

    private int kernelSize;

    private double sigma;

    /**
     * Initializes a new instance of the <see cref="CannyOptions"/> class with the default parameters for
     * gaussian kernel and the specified parameters for Canny edge detector.
     *
     * @param lowThreshold  The low threshold.
     * @param highThreshold The high threshold.
     */
    public CannyOptions(byte lowThreshold, byte highThreshold)
    {
        // Kernel size defaults to 2 in every constructor that omits it.
        this(lowThreshold, highThreshold, 2, 1.4);
    }

    /**
     * Initializes a new instance of the <see cref="CannyOptions"/> class with the default parameters for
     * gaussian kernel and the specified parameters for Canny edge detector.
     *
     * @param lowThreshold  The low threshold.
     * @param highThreshold The high threshold.
     * @param sigma         The distribution of gaussian blur.
     */
    public CannyOptions(byte lowThreshold, byte highThreshold, double sigma)
    {
        this(lowThreshold, highThreshold, 2, sigma);
    }

    /**
     * Initializes a new instance of the <see cref="CannyOptions"/> class with the specified parameters.
     *
     * @param lowThreshold  The low threshold.
     * @param highThreshold The high threshold.
     * @param kernelSize    The size of the kernel.
     * @param sigma         The distribution of gaussian blur.
     */
    public CannyOptions(byte lowThreshold, byte highThreshold, int kernelSize, double sigma)
    {
        // No order between low and high is enforced; with low above high, every pixel below high
        // is cleared.
        this.lowThreshold = lowThreshold;
        this.highThreshold = highThreshold;
        this.kernelSize = kernelSize;
        this.sigma = sigma;
    }

    public CannyOptions()
    {
        // Defaults are low 0x14 (20), high 0x64 (100), kernel size 2 and sigma 1.4.
        this((byte)0x14, (byte)0x64, 2, 1.4);
    }

    /**
     * Gets or sets the low threshold.
     *
     * @return The low threshold.
     */
    public final byte getLowThreshold()
    {
        return this.lowThreshold;
    }

    /**
     * Gets or sets the high threshold.
     *
     * @return The high threshold.
     */
    public final byte getHighThreshold()
    {
        return this.highThreshold;
    }

    /**
     * Gets or sets the size of the kernel.
     *
     * @return The size of the kernel.
     */
    public final int getKernelSize()
    {
        return this.kernelSize;
    }

    public final void setKernelSize(int value)
    {
        kernelSize = value;
    }
    /**
     * Gets or sets the distribution of gaussian blur.
     *
     * @return The sigma.
     */
    public final double getSigma()
    {
        return this.sigma;
    }

	public final void setSigma(double value)
	{
		this.sigma = value;
	}

	/**
	 * Values above 127 must be passed as negative bytes, for example (byte)200.
	 */
	public final void setLowThreshold(byte value)
	{
		this.lowThreshold = value;
	}
	public final void setHighThreshold(byte value)
	{
		this.highThreshold = value;
	}
}
