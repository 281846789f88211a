/*
 * Packs one byte per pixel into PNG scanlines at the header's bit depth and passes them to a
 * ColorQuantizer. process calls encodePixels, then hands the packed bytes on with a rectangle
 * whose width is the row's byte count rather than its pixel count. encodePixels scales each value,
 * appends it to a bit accumulator kept in ByteOutputBuffer through writeBits, and pads each row to
 * a whole byte with flushBits. Indexed images keep their values; other color types are rescaled
 * from 0..255 to the bit depth's range.
 */
package com.belvovio.viewer.internal.c.a.i.internal.png2;

import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.drawing3.internal.filters.ColorQuantizer;
import com.belvovio.viewer.internal.png.stream.PngOptions2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

public class IndexedPixelEncoder implements RawDataProcessor {

    private final int paletteMax;
    private final double scale;
    private final ColorQuantizer colorMapper;
    private final PngOptions2 header;

    public IndexedPixelEncoder(PngOptions2 header, ColorQuantizer colorMapper) {
        this.header = header;
        this.colorMapper = colorMapper;
        // Largest sample at the bit depth; e.g. 15 for 4 bits.
        this.scale = (1 << (header.getBitDepth() & 0xff)) - 1;

        // Color type 3 is indexed, so scaleIndex keeps values unchanged; other color types scale
        // against 255.
        if (this.header.getColorType() == 3) {
            // Highest palette index, derived from the palette entry count.
            this.paletteMax = this.header.getPalette().getEntriesCount() - 1;
        } else {
            this.paletteMax = 0xFF;
        }
    }

    @Override
    public void process(Rectangle2 region, byte[] data, Point2 sizeHint, Point2 offset) {
        colorMapper.process(
                new Rectangle2(
                        region.getX(),
                        region.getY(),
                        header.computeRowBytes(region.getWidth()),
                        region.getHeight()),
                encodePixels(region, data),
                sizeHint, offset);
    }

    @Override
    public void process(Rectangle2 region, byte[] data, Point2 SizeHint, Point2 offset, LoadOptions2 options) {
        throw new NotImplementedException();
    }

    public final byte[] encodePixels(Rectangle2 region, byte[] source) {
        ByteOutputBuffer output = new ByteOutputBuffer();
        try {
            int height = region.getHeight();
            int width = region.getWidth();
            int bitDepth = header.getBitDepth() & 0xff;

            for (int row = 0; row < height; row++) {

                // The source holds one byte per pixel, in rows of exactly width bytes with no
                // filter byte.
                int rowStart = row * width;

                for (int column = 0; column < width; column++) {

                    int value = source[rowStart + column] & 0xff;
                    value = this.scaleIndex(value);
                    writeBits(value, bitDepth, output);
                }

                // Each row ends on a byte boundary, so leftover bits never carry into the next
                // row.
                flushBits(output);
            }

            return output.toByteArray();
        } finally {
            output.dispose();
        }
    }

    private int scaleIndex(int value) {
        if (this.header.getColorType() == 3) {
            return value;
        }
        // Rounds value × scale / paletteMax. At 4 bits, grayscale maps 128 to floor(7.53 + 0.5) =
        // 8.
        return (int) MathHelper.floor(value * scale / paletteMax + 0.5);
    }

    private static void writeBits(int value, int width, ByteOutputBuffer output) {
        if (width == 0) {
            throw new com.belvovio.viewer.internal.drawing3.internal.Exceptions.Exception("Attempt to write 0 bits");
        }

        int shiftedValue = value;
        int nbits = output.bitCount;
        // Pending bits sit just below bit 24, most significant first, and the masked new value is
        // shifted to follow them; e.g. with nothing pending, 4-bit values 0xA then 0x5 land at
        // bits 23..20 and 19..16, and byte 0xA5 is emitted.
        int res = shiftedValue & ((1 << width) - 1);
        int k = nbits + width;
        res = res << (32 - 8 - k);
        res |= output.bitBuffer;
        while (k >= 8) {
            // Bits 16..23 hold the oldest complete byte; shifting by 8 moves the next pending bits
            // up into that window.
            output.writeByte((byte) ((res >> 16) & 0xff));
            res = res << 8;
            k = k - 8;
        }
        output.bitBuffer = res;
        output.bitCount = k;
    }

    private static void flushBits(ByteOutputBuffer output) {
        int alignment = 8 - 1;
        // Seven zero bits push out any partial byte: with 6 bits pending k reaches 13, one padded
        // byte is emitted and the 5 spare bits are dropped by the reset below, while with none
        // pending nothing is emitted.
        writeBits(0, alignment, output);
        output.bitBuffer = 0;
        output.bitCount = 0;
    }

    private static class ByteOutputBuffer implements Disposable {

        /**
         * bitBuffer and bitCount are changed only by writeBits and flushBits, and bitCount stays
         * below 8 between calls.
         */
        private final MemoryStream2 buffer = new MemoryStream2();
        private int bitBuffer;
        private int bitCount;

        public final void writeByte(byte bite) {
            buffer.writeByte(bite);
        }

        public final byte[] toByteArray() {
            return buffer.toArray();
        }

        @Override
        public final void dispose() {
            buffer.dispose();
        }
    }
}
