/*
 * Packs one-byte samples into rows of sub-byte samples and passes them on to an
 * AdaptiveFilterWriter for filtering. decode resets the byte stream and the bit accumulator.
 * packRows then scales each sample to the header's bit depth, writeBits appends it most
 * significant bit first, and flushBits pads every row to a whole byte. The fields output,
 * bitBuffer and bitCount are state of a single decode call, so writeByte needs decode to have
 * created the stream.
 */
package com.belvovio.viewer.internal.png.interlace2;

import com.belvovio.viewer.internal.vendor.engine.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.vendor.engine.imaging.internal.decoding.PixelSink;
import com.belvovio.viewer.internal.bytes.ProgressInfo;
import com.belvovio.viewer.internal.bytes.Point2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.pngfilter.AdaptiveFilterWriter;
import com.belvovio.viewer.internal.c.a.i.internal.png3.PngInfo;
import com.belvovio.viewer.internal.io.stream2.MemoryStream2;

class PngBitPacker implements PixelSink {

    final private AdaptiveFilterWriter encoder;
    final private PngInfo header;
    final private int maxValue;
    final private double scale;
    private MemoryStream2 output;
    private int bitBuffer;
    private int bitCount;

    public PngBitPacker(PngInfo header, AdaptiveFilterWriter encoder) {
        this.header = header;
        this.encoder = encoder;
        bitCount = 0;
        bitBuffer = 0;
        scale = (1 << (header.getBitDepth() & 255)) - 1;
        // maxValue is only read for non-palette images, where it is 255.
        if (this.header.getColorType() == 3)
            maxValue = this.header.getPalette().getLength() - 1;
        else
            maxValue = 255;

    }

    public void writeByte(byte value) {
        output.writeByte(value);
    }

    @Override
    public void decode(Rectangle2 bounds, byte[] pixels, Point2 topLeft, Point2 bottomRight) {
        output = new MemoryStream2();
        bitCount = 0;
        bitBuffer = 0;
        // The rectangle handed on keeps the position and height but measures its width in packed
        // row bytes.
        encoder.decode(new Rectangle2(bounds.getX(), bounds.getY(), header.getRowBytes(bounds.getWidth()), bounds.getHeight()), packRows(bounds.copy(), pixels), topLeft.copy(), bottomRight.copy());
    }

    @Override
    public void decodeWithProgress(Rectangle2 bounds, byte[] pixels, Point2 topLeft, Point2 bottomRight, ProgressInfo options) {
        throw new NotImplementedException();
    }

    private int scaleSample(int pixel) {
        if (this.header.getColorType() == 3)
            return pixel;
        // Rescales from 0..255 to the bit depth with rounding: at depth 2, 128*3/255 = 1.506, plus
        // 0.5, floors to 2.
        return (int) MathHelper.Floor(pixel * scale / maxValue + 0.5);
    }

    // Appends the low bits of a sample to a 24-bit accumulator and emits every completed byte.
    private void writeBits(int pixel, int depth) {
        if (depth == 0)
            throw new com.belvovio.viewer.internal.vendor.engine.imaging.internal.Exceptions.Exception("Attempt to write 0 bits");

        int newData = pixel;
        int count = bitCount;
        newData &= (1 << depth) - 1;
        count += depth;
        // Pending bits stay left-aligned at bit 23, and shifting by 24 minus the new count puts
        // the sample right after them, so four 2-bit samples fill bits 23..16 and one byte is
        // emitted.
        newData <<= 24 - count;
        newData |= bitBuffer;

        for (; count >= 8; count -= 8) {
            writeByte((byte) (newData >> 16 & 255));
            newData <<= 8;
        }

        bitBuffer = newData;
        bitCount = count;
    }

    // Pads the current row to a byte boundary.
    private void flushBits() {
        // With 1 to 7 pending bits, the 7 zero bits push the count to 8..14, so one padded byte is
        // emitted and the rest is dropped; with none pending the count only reaches 7, so a
        // byte-aligned row gets no extra byte.
        writeBits(0, 7);
        bitBuffer = 0;
        bitCount = 0;
    }

    private byte[] packRows(Rectangle2 bounds, byte[] pixels) {
        for (int y = 0; y < bounds.getHeight(); ++y) {
            int offset = y * bounds.getWidth();

            for (int x = 0; x < bounds.getWidth(); ++x) {
                int value = pixels[offset + x] & 255;
                int r = scaleSample(value);
                writeBits(r, header.getBitDepth() & 255);
            }

            flushBits();
        }

        return output.toArray();
    }
}
