/*
 * Unpacks a flat row-major int array of pixels into four byte planes (alpha, red, green and blue),
 * each a ByteMatrix of width by height. The constructor validates the input, derives the height
 * from the array length and fills all four planes in one pass. The getters then return the planes
 * themselves.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

class PackedInt32Image {
    /**
     * Plane order is fixed: index 0 alpha, 1 red, 2 green, 3 blue.
     */
    private final com.belvovio.viewer.internal.drawing3.internal.matrices.ByteMatrix[] channels;
    private int width;
    private int height;
    private int channelCount;

    public PackedInt32Image(int[] packedImage, int width) {
        channels = new com.belvovio.viewer.internal.drawing3.internal.matrices.ByteMatrix[4];
        if (packedImage == null) {
            throw new ArgumentNullException("packedImage");
        }

        // Rejects a zero width, an empty array or a length that does not split into whole rows;
        // e.g. 12 pixels at width 5 leaves a remainder of 2 and throws.
        if (width == 0 || packedImage.length == 0 || (packedImage.length % width) != 0) {
            throw new com.belvovio.viewer.internal.drawing3.exceptions.ImagingException2(
                    StringHelper.format("Either packedImage or width parameter is invalid"));
        }

        // Height follows from the length: 12 pixels at width 4 give 3 rows.
        int h = packedImage.length / width;
        this.width = width;
        height = h;
        channelCount = 4;
        for (int i = 0; i < 4; i++) {
            channels[i] = new com.belvovio.viewer.internal.drawing3.internal.matrices.ByteMatrix(width, h);
        }

        // k walks the flat array while i and j track row and column, so pixel k lands in row k /
        // width at column k % width.
        for (int i = 0, k = 0; i < h; i++) {
            for (int j = 0; j < width; j++, k++) {
                int col = packedImage[k];
                // Masking after each shift drops the sign bits that >> copies in from a negative
                // int; e.g. 0x80FF0000 gives a = 0x80, r = 0xFF, g = 0, b = 0, stored as signed
                // bytes.
                byte a = (byte) ((col >> 24) & 0xff);
                byte r = (byte) ((col >> 16) & 0xff);
                byte g = (byte) ((col >> 8) & 0xff);
                byte b = (byte) ((col) & 0xff);
                channels[0].set(j, i, a);
                channels[1].set(j, i, r);
                channels[2].set(j, i, g);
                channels[3].set(j, i, b);
            }
        }
    }

    public com.belvovio.viewer.internal.drawing3.internal.matrices.ByteMatrix getAlpha() {
        return channels[0];
    }

    public com.belvovio.viewer.internal.drawing3.internal.matrices.ByteMatrix getRed() {
        return channels[1];
    }

    public com.belvovio.viewer.internal.drawing3.internal.matrices.ByteMatrix getGreen() {
        return channels[2];
    }

    public com.belvovio.viewer.internal.drawing3.internal.matrices.ByteMatrix getBlue() {
        return channels[3];
    }

    public int getWidth() {
        return width;
    }

    protected void setWidth(int value) {
        width = value;
    }

    public int getHeight() {
        return height;
    }

    protected void setHeight(int value) {
        height = value;
    }

    public int getChannelCount() {
        return channelCount;
    }

    protected void setChannelCount(int value) {
        channelCount = value;
    }
}
