package com.belvovio.viewer.internal.c.a.i.internal.records10;

/**
 * Channel buffers.
 */
public class ChannelBuffers extends PdfGuidObject {

    /**
     * Gets or sets the red.
     */
    private byte[] red;

    public final byte[] getRed() {
        return red;
    }

    public final void setRed(byte[] value) {
        red = value;
    }

    /**
     * Gets or sets the green.
     */
    private byte[] green;

    public final byte[] getGreen() {
        return green;
    }

    public final void setGreen(byte[] value) {
        green = value;
    }

    /**
     * Gets or sets the blue.
     */
    private byte[] blue;

    public final byte[] getBlue() {
        return blue;
    }

    public final void setBlue(byte[] value) {
        blue = value;
    }

    /**
     * Gets or sets the alpha.
     */
    private byte[] alpha;

    public final byte[] getAlpha() {
        return alpha;
    }

    public final void setAlpha(byte[] value) {
        alpha = value;
    }
}
