/*
 * Rebuilds 8-bit RGBA pixels stored as per-channel differences from the previous pixel and packs
 * them into ARGB ints. The running sums live in byte fields, so decodeRows and accumulateDeltas
 * both load them, add each pixel's four deltas with wraparound modulo 256, and store them back,
 * letting one call continue the chain of the last. accumulateDeltas moves the chain over pixels
 * without writing output, and resetState starts it again from zero.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Rgba8DeltaReader extends Argb32Decoder
{
    // Running channel values; each stored sample is a delta to the previous pixel
    private byte redSum;
    private byte greenSum;
    private byte blueSum;
    private byte alphaSum;
    
    public Rgba8DeltaReader(final int bytesPerStride, final int threadCount, final int bytesPerMacroBlock, final Rectangle2 rectangle) {
        super(bytesPerStride, threadCount, bytesPerMacroBlock, rectangle.copy());
    }
    
    @Override
    protected void decodeRows(final Object bytes, final int[] outputIndex, final ByteBuffer2 buffer, int offset, final int line, final int count) {
        final int[] pixels = TypeHelper.cast(bytes, int[].class);
        // Masking turns the signed byte field into 0 to 255.
        int red = this.redSum & 0xFF;
        int green = this.greenSum & 0xFF;
        int blue = this.blueSum & 0xFF;
        int alpha = this.alphaSum & 0xFF;
        for (int i = 0; i < count; ++i) {
            // Samples sit in red, green, blue, alpha order in the first four bytes of each pixel.
            final byte redDelta = buffer.get(offset);
            final byte greenDelta = buffer.get(offset + 1);
            final byte blueDelta = buffer.get(offset + 2);
            final byte alphaDelta = buffer.get(offset + 3);
            // The byte cast wraps the sum modulo 256, e.g. 250 + 10 = 260 becomes 4; the result
            // may be negative as an int, which the masks below undo.
            red = (byte)((redDelta & 0xFF) + red);
            green = (byte)((greenDelta & 0xFF) + green);
            blue = (byte)((blueDelta & 0xFF) + blue);
            alpha = (byte)((alphaDelta & 0xFF) + alpha);
            // Each channel is masked before shifting so a negative byte value cannot set bits of
            // its neighbours.
            pixels[outputIndex[0]++] = ((alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF));
            // The step is the inherited pixelStride, not a size set in this class.
            offset += this.pixelStride;
        }
        // Saving the sums lets the next call continue from this pixel.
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
    
    @Override
    protected void accumulateDeltas(final ByteBuffer2 buffer, int offset, final int line, final int count) {
        // Must follow the same arithmetic as decodeRows so later pixels decode the same whether or
        // not earlier rows were skipped.
        int red = this.redSum & 0xFF;
        int green = this.greenSum & 0xFF;
        int blue = this.blueSum & 0xFF;
        int alpha = this.alphaSum & 0xFF;
        for (int i = 0; i < count; ++i) {
            final byte redDelta = buffer.get(offset);
            final byte greenDelta = buffer.get(offset + 1);
            final byte blueDelta = buffer.get(offset + 2);
            final byte alphaDelta = buffer.get(offset + 3);
            red = (byte)((redDelta & 0xFF) + red);
            green = (byte)((greenDelta & 0xFF) + green);
            blue = (byte)((blueDelta & 0xFF) + blue);
            alpha = (byte)((alphaDelta & 0xFF) + alpha);
            offset += this.pixelStride;
        }
        this.redSum = (byte)red;
        this.greenSum = (byte)green;
        this.blueSum = (byte)blue;
        this.alphaSum = (byte)alpha;
    }
}
