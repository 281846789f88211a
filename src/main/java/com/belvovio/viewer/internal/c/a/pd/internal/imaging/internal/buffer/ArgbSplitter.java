/*
 * Splits a row-major array of packed ARGB ints into four ChannelPlane objects, one per channel,
 * which ArgbPacker can recombine. The constructor does all the work at once, sizing the planes
 * from the given width and the array length. The getters then expose the planes and the
 * dimensions. The protected setters change only the recorded numbers, and the planes keep the size
 * they were built with.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.channels.ChannelPlane;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;

class ArgbSplitter {
    /**
     * Channel order is fixed: index 0 alpha, 1 red, 2 green, 3 blue. The four plane getters depend
     * on this order.
     */
    private final ChannelPlane[] panels = new ChannelPlane[4];
    private int width;

    public ArgbSplitter(int[] packedImage, int parWidth) {
        if (packedImage == null) {
            throw new ArgumentNullException("packedImage");
        }
        // The array length must be an exact multiple of a nonzero width, so every row is complete.
        // For example, 12 pixels with width 4 give height 3, while width 5 is rejected.
        if (parWidth == 0 || packedImage.length == 0 || packedImage.length % parWidth != 0) {
            throw new DecompressionException(StringUtils.format("Either packedImage or width parameter is invalid"));
        }

        int parHeight = packedImage.length / parWidth;
        this.width = parWidth;
        this.height = parHeight;
        this.channels = 4;
        for (int i = 0; i < 4; i++) {
            this.panels[i] = new ChannelPlane(parWidth, parHeight);
        }
        int position = 0;
        for (int y = 0; y < parHeight; y++) {
            for (int x = 0; x < parWidth; x++) {

                int pixel = packedImage[position];

                // Casting to byte turns values above 127 negative, so 0xFF is stored as -1.
                // ArgbPacker masks with 0xff to get the original value back.
                byte alpha = (byte) ((pixel >> 24) & 0xFF);
                byte red = (byte) ((pixel >> 16) & 0xFF);
                byte green = (byte) ((pixel >> 8) & 0xFF);
                byte blue = (byte) ((pixel >> 0) & 0xFF);

                this.panels[0].setValue(x, y, alpha);
                this.panels[1].setValue(x, y, red);
                this.panels[2].setValue(x, y, green);
                this.panels[3].setValue(x, y, blue);

                position++;
            }
        }
    }

    public ChannelPlane getAlpha() {
        return this.panels[0];
    }

    public ChannelPlane getRed() {
        return this.panels[1];
    }

    public ChannelPlane getGreen() {
        return this.panels[2];
    }

    public ChannelPlane getBlue() {
        return this.panels[3];
    }

    public int getWidth() {
        return width;
    }

    /**
     * Sets the img width
     *
     * @param value the img width
     */
    protected void setWidth(int value) {
        this.width = value;
    }

    private int height;

    public int getHeight() {
        return height;
    }

    /**
     * Sets the img height
     *
     * @param value the img height
     */
    protected void setHeight(int value) {
        this.height = value;
    }

    private int channels;

    public int getChannels() {
        return channels;
    }

    /**
     * Set image channels
     *
     * @param value the img channels
     */
    protected void setChannels(int value) {
        this.channels = value;
    }
}
