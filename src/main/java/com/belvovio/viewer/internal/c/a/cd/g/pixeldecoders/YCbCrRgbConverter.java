/*
 * Decodes horizontally differenced YCbCr pixels into opaque ARGB ints using the parent's
 * fixed-point lookup table. Each byte is added modulo 256 to the same sample of the previous
 * pixel. The running values survive across calls in accumR, accumG and accumB. resetState clears
 * them at each row start, and skipPixels keeps them in step for pixels that are not output.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.PageDescriptor;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class YCbCrRgbConverter extends YCbCrConverterBase {
    /**
     * Bytes per pixel, for example 3 at 24 bpp. Pixels are read as whole bytes from offset, and
     * the phase argument is ignored.
     */
    private final int pixelStride;
    private byte accumR;
    private byte accumG;
    private byte accumB;

    public YCbCrRgbConverter(int bitsPerPixel, int width, int height, Rectangle2 clip, PageDescriptor descriptor) {
        super(bitsPerPixel, width, height, clip.copy(), descriptor);
        this.pixelStride = bitsPerPixel / 8;
    }

    @Override
    protected void decodeRows(Object target, int[] pos, ByteBuffer2 source, int offset, int phase, int count) {
        int[] out = TypeHelper.cast(target, int[].class);
        int red = accumR & 255;
        int green = accumG & 255;
        int blue = accumB & 255;
        int[] table = this.lookupTable;
        for (int i = 0; i < count; i++) {
            // Each sample is added to the running value of the previous pixel.
            red = (int)(byte)((source.get(offset) & 255) + red) & 255;
            green = (int)(byte)((source.get(offset + 1) & 255) + green) & 255;
            blue = (int)(byte)((source.get(offset + 2) & 255) + blue) & 255;
            // + binds tighter than >>, so the table entries are summed before the shift drops the
            // 16 fraction bits. The first sample acts as Y, the third feeds the red and green
            // chroma columns, and the second feeds the green and blue ones. For example, Y=128
            // with both chroma bytes at 128 gives 128 on every channel.
            int rOut = table[red + 0] + table[blue + 768] >> 16;
            int gOut = table[red + 256] + table[green + 1024] + table[blue + 1280] >> 16;
            int bOut = table[red + 512] + table[green + 1536] >> 16;
            // Strong chroma can push a sum below 0 or above 255, so each channel is clamped.
            if (rOut < 0) {
                rOut = 0;
            } else if (rOut > 255) {
                rOut = 255;
            }
            if (gOut < 0) {
                gOut = 0;
            } else if (gOut > 255) {
                gOut = 255;
            }
            if (bOut < 0) {
                bOut = 0;
            } else if (bOut > 255) {
                bOut = 255;
            }
            out[pos[0]++] = 0xFF000000 | (rOut << 16) | (gOut << 8) | bOut;
            offset += this.pixelStride;
        }
        // The last pixel's values are stored so the next call continues the running sum from where
        // this one stopped.
        accumR = (byte)red;
        accumG = (byte)green;
        accumB = (byte)blue;
    }

    @Override
    protected void skipPixels(ByteBuffer2 source, int offset, int phase, int count) {
        int red = accumR & 255;
        int green = accumG & 255;
        int blue = accumB & 255;
        for (int i = 0; i < count; i++) {
            // The same running sum as decodeRows, but no colours are produced, so pixels outside
            // the clip still advance the state.
            red = (int)(byte)((source.get(offset) & 255) + red) & 255;
            green = (int)(byte)((source.get(offset + 1) & 255) + green) & 255;
            blue = (int)(byte)((source.get(offset + 2) & 255) + blue) & 255;
            offset += this.pixelStride;
        }
        accumR = (byte)red;
        accumG = (byte)green;
        accumB = (byte)blue;
    }

    @Override
    protected void resetState() {
        // The base class calls this at column 0, so the differencing of each row starts from zero.
        accumR = 0;
        accumG = 0;
        accumB = 0;
    }
}
