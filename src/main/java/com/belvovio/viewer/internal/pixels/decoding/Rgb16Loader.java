/*
 * Expands 16-bit pixels into opaque ARGB ints in a 5-5-5 or 5-6-5 layout. The constructor reads
 * the layout once from the file's isRgb565 flag, and decodeRows sends each call to the matching
 * helper. Both helpers build each pixel from two little-endian bytes, address input rows by
 * packedWidth, write output contiguously and scale each channel to 0..255.
 */
package com.belvovio.viewer.internal.pixels.decoding;

import com.belvovio.viewer.internal.core.imaging.graphics.DataStream;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.bitmap3.BitmapFile;
import com.belvovio.viewer.internal.bitmap3.DibDecoder;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

public class Rgb16Loader extends DibDecoder {
    /**
     * Set once at construction, so every decodeRows call on one instance uses the same layout.
     */
    private final boolean rgb565;

    public Rgb16Loader(BitmapFile file, DataStream stream, ContextOptions options) {
        super(file, stream, null, options);
        this.rgb565 = file.isRgb565();
    }

    public boolean getRgb565() {
        return rgb565;
    }

    @Override
    public void decodeRows(int[] pixels, byte[] input, Rectangle2 proposedBounds, int packedWidth) {
        if (!this.rgb565) {
            this.decode555(pixels, input, proposedBounds.copy(), packedWidth);
        } else {
            this.decode565(pixels, input, proposedBounds.copy(), packedWidth);
        }

    }

    private void decode555(int[] pixels, byte[] input, Rectangle2 proposedBounds, int packedWidth) {
        int cbIndex = 0;
        int width = proposedBounds.getWidth();
        int height = proposedBounds.getHeight();

        for (int row = 0; row < height; ++row) {
            int inputRowBase = packedWidth * row;
            int inputIndex = inputRowBase;

            for (int col = 0; col < width; ++col) {
                ++inputIndex;
                ++inputIndex;
                // Both index steps come first, so the low byte is at inputIndex - 2 and the high
                // byte at inputIndex - 1; bytes 0x1F and 0x7C give 0x7C1F, which splits into red
                // 31, green 0, blue 31.
                int data = input[inputIndex - 2] & 255 | (input[inputIndex - 1] & 255) << 8;
                // The top bit is ignored: red is bits 10 to 14, green 5 to 9, blue 0 to 4.
                int red = data >> 10 & 31;
                int green = data >> 5 & 31;
                int blue = data & 31;//31 -> ((1 << 5)-1)
                int argb = -16777216;
                // Multiplying by 255/31 maps 0..31 onto 0..255: 31 gives 255, and 16 gives about
                // 131.6, rounded by roundHalfEven to 132 and passed through TypeHelper.clamp
                // before shifting.
                argb |= TypeHelper.clamp(MathOps.roundHalfEven(8.225806451612904D * (double) red)) << 16;
                argb |= TypeHelper.clamp(MathOps.roundHalfEven(8.225806451612904D * (double) green)) << 8;
                argb |= TypeHelper.clamp(MathOps.roundHalfEven(8.225806451612904D * (double) blue));
                pixels[cbIndex] = argb;
                ++cbIndex;
            }
        }
    }

    private void decode565(int[] pixels, byte[] input, Rectangle2 proposedBounds, int packedWidth) {
        int cbIndex = 0;
        int width = proposedBounds.getWidth();
        int height = proposedBounds.getHeight();

        for (int row = 0; row < height; ++row) {
            int inputRowBase = packedWidth * row;
            int inputIndex = inputRowBase;

            for (int col = 0; col < width; ++col) {
                ++inputIndex;
                ++inputIndex;
                int data = input[inputIndex - 2] & 255 | (input[inputIndex - 1] & 255) << 8;
                // All sixteen bits are used: red is bits 11 to 15 and green 5 to 10.
                int red = data >> 11 & 31;//31 -> ((1 << 5)-1)
                int green = data >> 5 & 63;//63 -> ((1 << 6)-1)
                int blue = data & 31;//31 -> ((1 << 5)-1)
                int argb = -16777216;
                argb |= TypeHelper.clamp(MathOps.roundHalfEven(8.225806451612904D * (double) red)) << 16;
                // Green has six bits, so it scales by 255/63: 63 gives 255, and 32 gives about
                // 129.52, rounded to 130.
                argb |= TypeHelper.clamp(MathOps.roundHalfEven(4.0476190476190474D * (double) green)) << 8;
                argb |= TypeHelper.clamp(MathOps.roundHalfEven(8.225806451612904D * (double) blue));
                pixels[cbIndex] = argb;
                ++cbIndex;
            }
        }
    }
}
