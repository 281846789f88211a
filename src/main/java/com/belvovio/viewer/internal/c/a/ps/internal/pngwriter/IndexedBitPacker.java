/*
 * Packs sub-byte pixels. Each source byte is one pixel; it is rescaled, or kept as is when it is a
 * palette index, then written into a bit accumulator most significant bit first, and every row is
 * padded to a whole byte. encodeRectangle does the packing on its own. process packs the data and
 * then passes the packed rows to the FilteringProcessor, with the rectangle width replaced by the
 * packed row size. The accumulator lives in a private ArrayStream created per encodeRectangle
 * call, so no bit state carries over between calls.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pngwriter;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.vendor.drawing.ps.internal.pngfilter.FilteringProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.pngsettings.PngSettings;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.RawDataLoader;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.platform.io.ByteArrayStream;

/**
 * Packs scan line data with small (&lt;8 bit) pixels into the byte stream.
 * Depending on bit depth certain number of pixels can be packed in the one
 * byte.
 *
 */
public class IndexedBitPacker implements RawDataLoader {

    /**
     * Divisor used by scaleIndex: the palette entry count minus one for colour type 3, otherwise
     * 255.
     */
    private final int maxIndex;
    /**
     * Largest value the bit depth can hold, 2^bitDepth - 1; for bit depth 2 this is 3.
     */
    private final double scale;
    private final FilteringProcessor encoder;
    private final PngSettings header;

    public IndexedBitPacker(PngSettings header, FilteringProcessor encoder) {
        this.header = header;
        this.encoder = encoder;
        scale = (1 << (header.getBitDepth() & 0xFF)) - 1;
        // Palette-based colour type
        if (header.getColorType() == 3) {
            // Palette indices are kept unchanged by scaleIndex; other colour types are rescaled
            // from 0..255.
            maxIndex = header.getPalette().getEntriesCount() - 1;
        } else {
            maxIndex = 255;
        }
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end) {
        // The pixel width is replaced by computeRowSize(width), so the filter sees the byte length
        // of a packed row rather than a pixel count.
        encoder.process(new Rectangle2(rectangle.getX(), rectangle.getY(), header.computeRowSize(rectangle.getWidth()), rectangle.getHeight()),
                encodeRectangle(rectangle, data), start, end);
    }

    @Override
    public void process(Rectangle2 rectangle, byte[] data, Point2 start, Point2 end,
                        ImageLoadOptions loadOptions) {
        throw new NotImplementedException();
    }

    /**
     * Reads buffer as one byte per pixel, with row y starting at y * width, and returns the packed
     * bytes of all rows back to back; the stream is disposed even if packing throws.
     */
    public final byte[] encodeRectangle(Rectangle2 rect, byte[] buffer) {
        ArrayStream tileArray = new ArrayStream();
        try {
            int h = rect.getHeight();
            int w = rect.getWidth();
            int bitDepth = header.getBitDepth() & 0xFF;

            for (int y = 0; y < h; y++) {
                int index = y * w;
                for (int x = 0; x < w; x++) {
                    int ix = scaleIndex(buffer[index + x] & 0xFF);
                    writeBits(ix, bitDepth, tileArray);
                }

                // Pads each row to a byte boundary, so every packed row starts on a new byte.
                flushBits(tileArray);
            }

            return tileArray.toArray();
        } finally {
            tileArray.dispose();
        }
    }

    private int scaleIndex(int palIndex) {
        if (header.getColorType() == 3) {
            return palIndex;
        }
        // Maps 0..maxIndex onto 0..scale with rounding; with bit depth 2 and maxIndex 255, the
        // value 200 becomes floor(200 * 3 / 255 + 0.5) = floor(2.85) = 2.
        return (int) MathUtils.floor(palIndex * scale / maxIndex + 0.5);
    }

    /**
     * Writes the lowest bits of value to output.
     *
     * @param value   The value to be written to output.
     * @param bits    The number of bits to write.
     * @param output  The output stream where value will be written to.
     */
    private static void writeBits(int value, int bits, ArrayStream output) {
        if (bits == 0) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Exception("Attempt to write 0 bits");
        }

        int val = value;
        int bitBuffer = output.bitCount;
        int len = bitBuffer + bits;
        val &= (1 << bits) - 1;
        // Pending bits sit at the top of a 24-bit window, from bit 23 downwards, and new bits go
        // right after them. Example at bit depth 4: 0xA gives len 4 and window 0xA00000; then 0x5
        // gives len 8 and window 0xA50000, and the byte 0xA5 is emitted.
        bitBuffer = val << (24 - len) | output.bitBuffer;

        while (len >= 8) {
            // Bits 23..16 form the next full byte; bits that the left shift pushes above bit 23
            // are masked away here.
            output.writeByte((byte) ((bitBuffer >> 16) & 0xFF));
            bitBuffer = bitBuffer << 8;
            len = len - 8;
        }

        output.bitBuffer = bitBuffer;
        output.bitCount = len;
    }

    private static void flushBits(ArrayStream output) {
        // Seven zero bits push out any partial byte. With 1..7 bits pending, the total reaches
        // 8..14 and exactly one padded byte is emitted; with none pending, nothing is written. Any
        // leftover bits are then dropped by the reset.
        writeBits(0, 7, output);
        output.bitBuffer = 0;
        output.bitCount = 0;
    }

    /**
     * Byte sink plus bit accumulator: bitBuffer holds the pending bits and bitCount says how many
     * there are, 0..7 between calls.
     */
    private static class ArrayStream implements Disposable {
        private final ByteArrayStream buffer = new ByteArrayStream();
        private int bitBuffer;
        private int bitCount;

        public final void writeByte(byte value) {
            buffer.writeByte(value);
        }

        public final byte[] toArray() {
            return buffer.toArray();
        }

        @Override
        public final void dispose() {
            buffer.dispose();
        }
    }
}
