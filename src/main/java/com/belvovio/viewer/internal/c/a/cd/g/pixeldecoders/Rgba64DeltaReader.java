/*
 * Decodes 64-bit pixels whose four 16-bit samples are differences from the previous pixel,
 * rebuilding full RGBA values into packed longs. decodeRows and accumulateDeltas both start from
 * the running sums held in the fields and write them back on return, so successive calls continue
 * one chain; accumulateDeltas advances the chain over pixels without producing output. Zeroing the
 * sums in resetState restarts the chain; without it the first pixel is added to whatever the last
 * call left. No unpremultiplication or scaling is done.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pixeldecoders;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class Rgba64DeltaReader extends ScanlineConverterBase
{
    private final int bytesPerPixel;
    private final boolean littleEndian;
    // Running channel values; each stored sample is a delta to the previous pixel
    private int redSum;
    private int greenSum;
    private int blueSum;
    private int alphaSum;
    
    public Rgba64DeltaReader(final int bytesPerStride, final int threadCount, final int bytesPerMacroBlock, final Rectangle2 rectangle, final int byteOrder) {
        super(bytesPerStride, threadCount, bytesPerMacroBlock, rectangle.copy());
        // Divides by 8, so 64 gives the 8 bytes read per pixel.
        this.bytesPerPixel = bytesPerStride / 8;
        // 18761 is 0x4949 ("II"), the little-endian byte order mark
        this.littleEndian = (byteOrder == 18761);
    }
    
    @Override
    protected void decodeRows(final Object bytes, final int[] outputIndex, final ByteBuffer2 buffer, int offset, final int line, final int count) {
        final long[] pixels = TypeHelper.cast(bytes, long[].class);
        // The sums are copied to locals for the loop and written back after the last pixel.
        int red = this.redSum;
        int green = this.greenSum;
        int blue = this.blueSum;
        int alpha = this.alphaSum;
        final boolean littleEndian = this.littleEndian;
        for (int i = 0; i < count; ++i) {
            int redDelta;
            int greenDelta;
            int blueDelta;
            int alphaDelta;
            if (littleEndian) {
                // Low byte first for little-endian data.
                redDelta = (buffer.get(offset + 1) & 0xFF) << 8 | (buffer.get(offset) & 0xFF);
                greenDelta = (buffer.get(offset + 3) & 0xFF) << 8 | (buffer.get(offset + 2) & 0xFF);
                blueDelta = (buffer.get(offset + 5) & 0xFF) << 8 | (buffer.get(offset + 4) & 0xFF);
                alphaDelta = (buffer.get(offset + 7) & 0xFF) << 8 | (buffer.get(offset + 6) & 0xFF);
            }
            else {
                redDelta = (buffer.get(offset) & 0xFF) << 8 | (buffer.get(offset + 1) & 0xFF);
                greenDelta = (buffer.get(offset + 2) & 0xFF) << 8 | (buffer.get(offset + 3) & 0xFF);
                blueDelta = (buffer.get(offset + 4) & 0xFF) << 8 | (buffer.get(offset + 5) & 0xFF);
                alphaDelta = (buffer.get(offset + 6) & 0xFF) << 8 | (buffer.get(offset + 7) & 0xFF);
            }
            // Addition binds tighter than &, so the sum wraps modulo 65536: 65000 + 1000 = 66000
            // becomes 464.
            red = red + redDelta & 0xFFFF;
            green = green + greenDelta & 0xFFFF;
            blue = blue + blueDelta & 0xFFFF;
            alpha = alpha + alphaDelta & 0xFFFF;
            // Alpha fills bits 48 to 63, red 32 to 47, green 16 to 31 and blue 0 to 15.
            pixels[outputIndex[0]++] = ((long)alpha << 48 | (long)red << 32 | (long)green << 16 | blue);
            offset += this.bytesPerPixel;
        }
        // Saving the sums lets the next call continue from this pixel.
        this.redSum = red;
        this.greenSum = green;
        this.blueSum = blue;
        this.alphaSum = alpha;
    }
    
    @Override
    protected void resetState() {
        // Zero sums make the next stored sample the pixel value itself.
        this.redSum = 0;
        this.greenSum = 0;
        this.blueSum = 0;
        this.alphaSum = 0;
    }
    
    @Override
    protected void accumulateDeltas(final ByteBuffer2 buffer, int offset, final int line, final int count) {
        // Must accumulate exactly as decodeRows does, so that pixels after the skipped ones decode
        // to the same values as if all had been decoded.
        int red = this.redSum;
        int green = this.greenSum;
        int blue = this.blueSum;
        int alpha = this.alphaSum;
        final boolean littleEndian = this.littleEndian;
        for (int i = 0; i < count; ++i) {
            int redDelta;
            int greenDelta;
            int blueDelta;
            int alphaDelta;
            if (littleEndian) {
                redDelta = (buffer.get(offset + 1) & 0xFF) << 8 | (buffer.get(offset) & 0xFF);
                greenDelta = (buffer.get(offset + 3) & 0xFF) << 8 | (buffer.get(offset + 2) & 0xFF);
                blueDelta = (buffer.get(offset + 5) & 0xFF) << 8 | (buffer.get(offset + 4) & 0xFF);
                alphaDelta = (buffer.get(offset + 7) & 0xFF) << 8 | (buffer.get(offset + 6) & 0xFF);
            }
            else {
                redDelta = (buffer.get(offset) & 0xFF) << 8 | (buffer.get(offset + 1) & 0xFF);
                greenDelta = (buffer.get(offset + 2) & 0xFF) << 8 | (buffer.get(offset + 3) & 0xFF);
                blueDelta = (buffer.get(offset + 4) & 0xFF) << 8 | (buffer.get(offset + 5) & 0xFF);
                alphaDelta = (buffer.get(offset + 6) & 0xFF) << 8 | (buffer.get(offset + 7) & 0xFF);
            }
            // Same wrap modulo 65536 as in decodeRows.
            red = red + redDelta & 0xFFFF;
            green = green + greenDelta & 0xFFFF;
            blue = blue + blueDelta & 0xFFFF;
            alpha = alpha + alphaDelta & 0xFFFF;
            offset += this.bytesPerPixel;
        }
        // Stores the advanced sums for the next decodeRows or accumulateDeltas call.
        this.redSum = red;
        this.greenSum = green;
        this.blueSum = blue;
        this.alphaSum = alpha;
    }
}
