/*
 * Unpacks a flat row-major long array of pixels into four 16-bit planes (alpha, red, green and
 * blue), each a ShortMatrix of width by height. The constructor checks the array and width,
 * computes the height and fills all planes in a single pass. Public setters let callers swap any
 * plane afterwards. Width, height and channel count change only through their protected setters.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class PackedInt64Image {
    /**
     * Plane order is fixed: index 0 alpha, 1 red, 2 green, 3 blue; the getters and setters below
     * rely on it.
     */
    private final com.belvovio.viewer.internal.drawing3.internal.matrices.ShortMatrix[] channels;
    private int width;
    private int height;
    private int channelCount;

    public PackedInt64Image(long[] packedImage, int width) {
        channels = new com.belvovio.viewer.internal.drawing3.internal.matrices.ShortMatrix[4];
        if (packedImage == null) {
            throw new ArgumentNullException("packedImage");
        }

        // Rejects a zero width, an empty array or a length that does not split into whole rows;
        // e.g. 10 pixels at width 4 leaves 2 over and throws.
        if (width == 0 || packedImage.length == 0 || (packedImage.length % width) != 0) {
            throw new com.belvovio.viewer.internal.drawing3.exceptions.ImagingException2(
                    StringHelper.format("Either packedImage or width parameter is invalid"));
        }

        // Height is the row count: 12 pixels at width 3 give 4 rows.
        int h = packedImage.length / width;
        // These setters are final, so a subclass cannot override them and the constructor's writes
        // always reach the fields.
        setWidth(width);
        setHeight(h);
        setChannelCount(4);
        for (int i = 0; i < 4; i++) {
            channels[i] = new com.belvovio.viewer.internal.drawing3.internal.matrices.ShortMatrix(width, h);
        }

        // k advances once per pixel across the whole array, while i and j give its row and column.
        for (int i = 0, k = 0; i < h; i++) {
            for (int j = 0; j < width; j++) {
                long col = packedImage[k++];
                int a;
                int r;
                int g;
                int b;
                // Each 16-bit field is shifted down and masked with 0xffff; e.g.
                // 0x0001000200030004L gives a = 1, r = 2, g = 3, b = 4. The mask also keeps alpha
                // non-negative when the long's top bit is set, since >> fills with sign bits.
                a = (int) ((col >> 48) & 0xffff);
                r = (int) ((col >> 32) & 0xffff);
                g = (int) ((col >> 16) & 0xffff);
                b = (int) ((col) & 0xffff);
                channels[0].set(j, i, a);
                channels[1].set(j, i, r);
                channels[2].set(j, i, g);
                channels[3].set(j, i, b);
            }
        }
    }

    public final com.belvovio.viewer.internal.drawing3.internal.matrices.ShortMatrix getAlpha() {
        return channels[0];
    }

    /**
     * Stores the given plane with no size check, so it should match getWidth by getHeight for
     * readers that index it by those bounds.
     */
    public final void setAlpha(com.belvovio.viewer.internal.drawing3.internal.matrices.ShortMatrix value) {
        channels[0] = value;
    }

    public final com.belvovio.viewer.internal.drawing3.internal.matrices.ShortMatrix getRed() {
        return channels[1];
    }

    public final void setRed(com.belvovio.viewer.internal.drawing3.internal.matrices.ShortMatrix value) {
        channels[1] = value;
    }

    public final com.belvovio.viewer.internal.drawing3.internal.matrices.ShortMatrix getGreen() {
        return channels[2];
    }

    public final void setGreen(com.belvovio.viewer.internal.drawing3.internal.matrices.ShortMatrix value) {
        channels[2] = value;
    }

    public final com.belvovio.viewer.internal.drawing3.internal.matrices.ShortMatrix getBlue() {
        return channels[3];
    }

    public final void setBlue(com.belvovio.viewer.internal.drawing3.internal.matrices.ShortMatrix value) {
        channels[3] = value;
    }

    public final int getWidth() {
        return width;
    }

    protected final void setWidth(int value) {
        width = value;
    }

    public final int getHeight() {
        return height;
    }

    protected final void setHeight(int value) {
        height = value;
    }

    public final int getChannelCount() {
        return channelCount;
    }

    protected final void setChannelCount(int value) {
        channelCount = value;
    }
}
