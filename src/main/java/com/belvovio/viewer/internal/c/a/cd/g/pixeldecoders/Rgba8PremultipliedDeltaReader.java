/*
 * Rebuilds premultiplied 8-bit RGBA pixels stored as per-channel differences from the previous
 * pixel, then undoes the premultiplication and packs straight-color ARGB ints. It reuses the pixel
 * size of its parent but replaces the decoding, keeping a running sum in byte fields that
 * decodeRows and accumulateDeltas load and store back, so calls continue one chain.
 * accumulateDeltas advances the chain without output, and resetState zeros it.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Rgba8PremultipliedDeltaReader extends Rgba8PremultipliedReader
{
    // Running channel values; each stored sample is a delta to the previous pixel
    private byte redSum;
    private byte greenSum;
    private byte blueSum;
    private byte alphaSum;
    
    public Rgba8PremultipliedDeltaReader(final int bytesPerStride, final int threadCount, final int bytesPerMacroBlock, final Rectangle2 rectangle) {
        super(bytesPerStride, threadCount, bytesPerMacroBlock, rectangle.copy());
    }
    
    @Override
    protected void decodeRows(final Object bytes, final int[] outputIndex, final ByteBuffer2 buffer, int offset, final int line, final int count) {
        final int[] pixels = TypeHelper.cast(bytes, int[].class);
        int red = this.redSum & 0xFF;
        int green = this.greenSum & 0xFF;
        int blue = this.blueSum & 0xFF;
        int alpha = this.alphaSum & 0xFF;
        for (int i = 0; i < count; ++i) {
            // Alpha is summed first because the scale below needs it; the byte cast wraps modulo
            // 256 and the mask brings the value back to 0 to 255, e.g. 200 + 100 = 300 becomes 44.
            alpha = (byte)((buffer.get(offset + 3) & 0xFF) + alpha) & 0xFF;
            red = (byte)((buffer.get(offset) & 0xFF) + red) & 0xFF;
            green = (byte)((buffer.get(offset + 1) & 0xFF) + green) & 0xFF;
            blue = (byte)((buffer.get(offset + 2) & 0xFF) + blue) & 0xFF;
            // Undo the alpha premultiplication
            double scale = 0.0;
            // With zero alpha the scale stays 0, so every color comes out 0 and the pixel is fully
            // transparent black.
            if (alpha != 0) {
                scale = 255.0 / alpha;
            }
            // Scales the summed premultiplied value, not the raw delta: alpha 128 with red 64
            // gives 64 × 1.992 + 0.5 ≈ 128.
            int outRed = TypeHelper.toInt(red * scale + 0.5);
            int outGreen = TypeHelper.toInt(green * scale + 0.5);
            int outBlue = TypeHelper.toInt(blue * scale + 0.5);
            // Sums whose color exceeds alpha scale past 255 and are capped to one byte.
            if (outRed > 255) {
                outRed = 255;
            }
            if (outGreen > 255) {
                outGreen = 255;
            }
            if (outBlue > 255) {
                outBlue = 255;
            }
            // Alpha needs no mask here because it was already reduced to 0 to 255.
            pixels[outputIndex[0]++] = (alpha << 24 | outRed << 16 | outGreen << 8 | outBlue);
            offset += this.bytesPerPixel;
        }
        // Saving the sums lets the next call continue the chain from this pixel.
        this.redSum = (byte)red;
        this.greenSum = (byte)green;
        this.blueSum = (byte)blue;
        this.alphaSum = (byte)alpha;
    }
    
    @Override
    protected void accumulateDeltas(final ByteBuffer2 buffer, int offset, final int line, final int count) {
        // Must match the summing in decodeRows so that pixels after a skipped run decode as if
        // nothing had been skipped; the order in which channels are read does not change the sums.
        int red = this.redSum & 0xFF;
        int green = this.greenSum & 0xFF;
        int blue = this.blueSum & 0xFF;
        int alpha = this.alphaSum & 0xFF;
        for (int i = 0; i < count; ++i) {
            final byte alphaDelta = buffer.get(offset + 3);
            final byte redDelta = buffer.get(offset);
            final byte greenDelta = buffer.get(offset + 1);
            final byte blueDelta = buffer.get(offset + 2);
            alpha = (byte)((alphaDelta & 0xFF) + alpha);
            red = (byte)((redDelta & 0xFF) + red);
            green = (byte)((greenDelta & 0xFF) + green);
            blue = (byte)((blueDelta & 0xFF) + blue);
            // Steps by the parent's bytesPerPixel, as decodeRows does.
            offset += this.bytesPerPixel;
        }
        this.redSum = (byte)red;
        this.greenSum = (byte)green;
        this.blueSum = (byte)blue;
        this.alphaSum = (byte)alpha;
    }
    
    @Override
    protected void resetState() {
        this.redSum = 0;
        this.greenSum = 0;
        this.blueSum = 0;
        this.alphaSum = 0;
    }
}
