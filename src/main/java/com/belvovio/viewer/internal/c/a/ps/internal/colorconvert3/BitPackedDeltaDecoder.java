package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert3;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.util.TypeHelper;

/**
 * Decodes delta-encoded, bit-packed pixel data into pixels using a palette lookup.
 * <p>
 * Each packed value is a delta added to a running state masked to bitsPerPixel bits;
 * the state is then mapped via 'lookup'.
 * <p>
 * Thread-safety: instances are stateful. Do not reuse across concurrent threads.
 */
public class BitPackedDeltaDecoder extends PackedPixelWriter {

    // Accumulates deltas across pixels; reset in beginRow()
    private byte state;

    // Bit mask to extract bitsPerPixel bits from source bytes
    private final byte mask;

    // Palette mapping indexed by the running state
    private final int[] lookup;

    public BitPackedDeltaDecoder(final int bitsPerPixel, final int colorCount, final int alphaBits,
                                 final int[] lookup, final Rectangle2 screenBounds) {
        super(bitsPerPixel, colorCount, alphaBits, screenBounds.copy());
        // For 8 bits the mask is 0xFF, which reads as -1 as a byte; every use masks it back with
        // 0xFF.
        this.mask = (byte)((1 << bitsPerPixel) - 1);
        this.lookup = lookup;
    }

    /**
     * Writes a contiguous range of pixels by decoding N bits per pixel, converting each pixel
     * through the delta + lookup pipeline, and advancing the destination write index.
     */
    @Override
    protected void convertPixels(Object dest, int[] destIndex, ByteSource src, final int rowPosition, int bitOffset, int pixelCount) {
        final int[] out = TypeHelper.<int[]>cast(dest, int[].class);

        final int bitsPerPx = super.getBitsPerPixel();
        final byte bitMask = this.mask;
        final int[] pal = this.lookup;

        // The byte field can load as a negative int for wide pixels; every later use masks it with
        // 0xFF.
        int value = this.state;   // running state (delta accumulator)
        int currentByteOffset = rowPosition;
        int currentBitOffset = bitOffset;

        while (pixelCount > 0) {
            // Counts the whole pixels left in the current byte. This assumes bitsPerPx divides 8
            // (1, 2, 4 or 8), so the offset lands exactly on 8. For example, 2 bits starting at
            // offset 0 gives 4 pixels.
            final int pixelsInByte = MathUtils.min(pixelCount, (8 - currentBitOffset) / bitsPerPx);
            final byte rawByte = src.byteAt(currentByteOffset);

            for (int j = 1; j <= pixelsInByte; j++) {
                // Pixels are read from the most significant bits first; with 2 bits per pixel the
                // shifts are 6, 4, 2 and 0.
                final int bitShift = 8 - currentBitOffset - j * bitsPerPx;
                final byte encoded = (byte)((rawByte & 0xFF) >> bitShift & (bitMask & 0xFF));
                // The sum wraps within the pixel width: with 4 bits, state 14 plus delta 3 gives
                // 1.
                value = (byte)((value & 0xFF) + (encoded & 0xFF) & 0xFF & (bitMask & 0xFF));
                out[destIndex[0]++] = pal[value & 0xFF];
            }

            currentBitOffset += pixelsInByte * bitsPerPx;
            // Moves to the next byte only once all 8 bits of this one are used.
            if (currentBitOffset == 8) {
                currentBitOffset = 0;
                ++currentByteOffset;
            }
            pixelCount -= pixelsInByte;
        }

        // Saved so the next call in the same row continues the deltas.
        this.state = (byte)value;
    }

    /**
     * Resets the running delta state at the beginning of a row.
     */
    @Override
    protected void beginRow() {
        this.state = 0;
    }

    /**
     * Consumes a span of pixels without producing output, updating the running state
     * exactly as in convertPixels.
     */
    @Override
    protected void writeSpan(ByteSource src, int rowPosition, int bitOffset, int pixelCount) {
        final int bitsPerPx = super.getBitsPerPixel();
        final byte bitMask = this.mask;

        int value = this.state;
        int currentByteOffset = rowPosition;
        int currentBitOffset = bitOffset;

        while (pixelCount > 0) {
            final int pixelsInByte = MathUtils.min(pixelCount, (8 - currentBitOffset) / bitsPerPx);
            final byte rawByte = src.byteAt(currentByteOffset);

            for (int j = 1; j <= pixelsInByte; j++) {
                final int bitShift = 8 - currentBitOffset - j * bitsPerPx;
                final byte encoded = (byte)((rawByte & 0xFF) >> bitShift & (bitMask & 0xFF));
                // Keep this update identical to convertPixels, or pixels after a skipped span will
                // decode differently.
                value = (byte)((value & 0xFF) + (encoded & 0xFF) & 0xFF & (bitMask & 0xFF));
            }

            currentBitOffset += pixelsInByte * bitsPerPx;
            if (currentBitOffset == 8) {
                currentBitOffset = 0;
                ++currentByteOffset;
            }
            pixelCount -= pixelsInByte;
        }

        this.state = (byte)value;
    }
}
