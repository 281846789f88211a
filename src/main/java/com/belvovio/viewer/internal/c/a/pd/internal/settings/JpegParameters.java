package com.belvovio.viewer.internal.c.a.pd.internal.settings;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;

/**
 * JPEG compression parameters.
 */
public class JpegParameters {
    /**
     * Gets or sets the sample rate.
     */
    public int getSampleRate() {
        return sampleRate;
    }
    
    /**
     * Sample rate, color mode, stream count and flags are stored without any range check, unlike
     * quality.
     */
    public void setSampleRate(int value) {
        sampleRate = value;
    }
    
    private int sampleRate;
    
    /**
     * Gets or sets the color mode.
     */
    public int getColorMode() {
        return colorMode;
    }
    
    public void setColorMode(int value) {
        colorMode = value;
    }
    
    private int colorMode;
    
    /**
     * Gets or sets the stream count.
     */
    public int getStreamCount() {
        return streamCount;
    }
    
    public void setStreamCount(int value) {
        streamCount = value;
    }
    
    private int streamCount;
    
    /**
     * Gets or sets the quality, from <code>0</code> to <code>100</code>.
     */
    public int getQuality() {
        return quality;
    }
    
    /**
     * Accepts 0 to 100 inclusive. Any other value throws ArgumentException and leaves the previous
     * quality unchanged.
     */
    public void setQuality(int value) {
        if (value >= 0 && value <= 100)
            quality = value;
        else
            throw new ArgumentException("value");
    }
    
    /**
     * Quality used when the setter is never called.
     */
    private int quality = 95;
    
    /**
     * Flags
     */
    public final int getFlags() {
        return flags;
    }
    
    public final void setFlags(int value) {
        flags = value;
    }
    
    private int flags;
    
}
