/*
 * Packs one byte per sample into bit depths below 8, filling bits from the most significant end.
 * Each writeRow resets the bit state, quantizes and packs every row into a new MemoryStream2, pads
 * each row to a whole byte, and hands the packed rows to a PredictorEncoder.
 */
package com.belvovio.viewer.internal.imaging.core.engine.image.pngencoding;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Point2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.png.PngInfo;
import com.belvovio.viewer.internal.tiff.predictor.PredictorEncoder;
import com.belvovio.viewer.internal.jpeg.decoder2.RowWriter;
import com.belvovio.viewer.internal.imaging.core.engine.system.exceptions.BaseException;
import com.belvovio.viewer.internal.imaging.core.engine.system.io.MemoryStream2;

// Packs samples with fewer than 8 bits into bytes before passing them on.
class BitPackingEncoder implements RowWriter {
    private final int maxValue;
    /**
     * 2^depth - 1, so depth 2 gives 3 and depth 4 gives 15.
     */
    private final double scale;
    private final PredictorEncoder encoder;
    private final PngInfo header;
    /**
     * Holds pending bits with the next full byte in bits 16 to 23; bitCount is how many bits are
     * pending.
     */
    private int bitBuffer;
    private int bitCount;
    /**
     * Created anew by writeRow, so writeByte works only after writeRow has started.
     */
    private MemoryStream2 output;

    public BitPackingEncoder(PngInfo headerData, PredictorEncoder dataEncoder) {
        this.header = headerData;
        this.encoder = dataEncoder;
        bitCount = 0;
        bitBuffer = 0;
        scale = (1 << (headerData.getBitDepth() & 0xFF)) - 1;

        // For colour type 3 the input is a palette index, which quantize keeps unchanged.
        // Otherwise the input spans 0..255.
        if (this.header.getColorType() == 3) {
            maxValue = this.header.getPalette().getSize() - 1;
        } else {
            maxValue = 255;
        }
    }

    public void writeByte(byte value) {
        output.writeByte(value);
    }

    @Override
    public void writeRow(Rectangle2 sourceRectangle, byte[] pixels, Point2 sourceOffset, Point2 dstOffset) {
        output = new MemoryStream2();
        bitCount = 0;
        bitBuffer = 0;

        // The rectangle width becomes the packed scanline byte count, so the predictor sees packed
        // rows instead of sample counts.
        encoder.writeRow(new Rectangle2(sourceRectangle.getX(), sourceRectangle.getY(), this.header.getScanlineBytes(sourceRectangle.getWidth()), sourceRectangle.getHeight()), encodeRows(sourceRectangle.copy(), pixels), sourceOffset.copy(), dstOffset.copy());
    }

    // Scales a sample to the bit depth range, rounding to the nearest integer.
    private int quantize(int value) {
        if (this.header.getColorType() == 3) {
            return value;
        }
        // Rounds to the nearest level: at depth 2, 200 * 3 / 255 + 0.5 = 2.85 floors to 2, and 255
        // gives 3.
        return (int) MathUtils.floor((value) * scale / maxValue + 0.5);
    }

    // Writes the low bits of the value into the output stream.
    private void writeBits(int value, int numbits) {
        if (numbits == 0) {
            throw new BaseException("Attempt to write 0 bits");
        } else {
            int value0 = value & 0xFFFFFFFF;
            int bc = bitCount;
            value0 = value0 & (1 << numbits) - 1;
            bc += numbits;
            // Places the new bits just below the pending ones. At depth 2, writing 3, 0, 1, 2
            // fills bits 16 to 23 as 11000110, so 0xC6 is emitted.
            int bb = value0 << 24 - bc | bitBuffer;

            while (bc >= 8) {
                writeByte((byte) (bb >> 16 & 0xFF));
                bb = bb << 8;
                bc -= 8;
            }

            bitBuffer = bb;
            bitCount = bc;
        }
    }

    // Flushes a partly filled byte and resets the bit buffer.
    private void alignToByte() {
        // Seven zero bits push any partial byte past 8 and emit it zero-padded, and the reset then
        // drops the leftover bits. When no bits are pending, bitCount only reaches 7, so nothing
        // is written.
        writeBits(0, 7);
        bitBuffer = 0;
        bitCount = 0;
    }

    private byte[] encodeRows(Rectangle2 sourceRectangle, byte[] pixels) {
        for (int y = 0; y < sourceRectangle.getHeight(); y++) {
            int stride = y * sourceRectangle.getWidth();
            for (int x = 0; x < sourceRectangle.getWidth(); x++) {
                // Reads one byte per sample, taking width samples per row at index y * width + x.
                writeBits(quantize(pixels[stride + x] & 0xFF), header.getBitDepth() & 0xFF);
            }

            alignToByte();
        }

        return this.output.toArray();
    }

}
