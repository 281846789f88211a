/*
 * Packs one-byte samples into bit depths below 8 ahead of predictor encoding. write resets the
 * byte stream and bit state. packRows sends each sample through scale and writeBits, most
 * significant bit first, and pads every row to a whole byte. The packed rows go to the
 * PredictorEncoder as a region whose width is the packed row length in bytes.
 */
package com.belvovio.viewer.internal.png.interlace;

import com.belvovio.viewer.internal.buffers.Point2;
import com.belvovio.viewer.internal.buffers.Rectangle2;
import com.belvovio.viewer.internal.imaging.writers.ImageWriter;
import com.belvovio.viewer.internal.imaging.codec.engine.formats.predictor.PredictorEncoder;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.exceptions.ExceptionBase;
import com.belvovio.viewer.internal.io.ByteArrayStream;
import com.belvovio.viewer.internal.png.PngInfo;

class PackedPixelWriter implements ImageWriter {
    private final PredictorEncoder imageWriter;
    private final PngInfo header;
    private ByteArrayStream byteStream;
    /**
     * Pending bits, left-aligned so the next output byte sits in bits 16 to 23; bitCount tells how
     * many are valid.
     */
    private int bitBuffer;
    private int bitCount;
    private final double depthScale;
    private final int maxIndex;

    public PackedPixelWriter(PngInfo header, PredictorEncoder imageWriter) {
        this.header = header;
        this.imageWriter = imageWriter;
        this.bitCount = 0;
        this.bitBuffer = 0;
        this.depthScale = (1 << (this.header.getDisposal() & 255)) - 1;
        // For palette images the samples are indices, which scale() keeps unchanged. For other
        // colour types 255 maps to depthScale.
        if (this.header.getColorType() == 3) {
            this.maxIndex = this.header.getPalette().size() - 1;
        } else {
            this.maxIndex = 255;
        }
    }

    /**
     * Appends to the stream created in write(), so it needs a prior write() call.
     */
    public void writeByte(byte value) {
        this.byteStream.writeByte(value);
    }

    public void write(Rectangle2 interest, byte[] bytes, Point2 src, Point2 scale) {
        this.byteStream = new ByteArrayStream();
        this.bitCount = 0;
        this.bitBuffer = 0;
        int rowBytes = this.header.bytesForPixels(interest.getWidth());
        this.imageWriter.encode(new Rectangle2(interest.getX(), interest.getY(), rowBytes, interest.getHeight()), this.packRows(interest.copy(), bytes), src.copy(), scale.copy());
    }

    private int scale(int val) {
        if (this.header.getColorType() == 3) {
            return val;
        }
        // Rescales from 0..maxIndex to 0..depthScale. For example, depth 1 with maxIndex 255 turns
        // 200 into 200 * 1 / 255 ≈ 0.78, which rounds to 1.
        return (int) DoubleMath.round((double) val * this.depthScale / (double) this.maxIndex);
    }

    private void writeBits(int val, int count) {
        if (count == 0) {
            throw new ExceptionBase("Attempt to write 0 bits");
        } else {
            int buffer = this.bitBuffer;
            int bits = this.bitCount;
            val &= (1 << count) - 1;
            bits += count;
            // At depth 2, writing 3 then 1 into an empty buffer sets bits 23, 22 and 20; after
            // four samples, bits reaches 8 and one byte is emitted.
            buffer |= val << 24 - bits;

            while (bits >= 8) {
                this.writeByte((byte) (buffer >> 16 & 255));
                buffer <<= 8;
                bits -= 8;
            }

            this.bitBuffer = buffer;
            this.bitCount = bits;
        }
    }

    private void alignToByte() {
        // Seven zero bits push out a partly filled byte with zero padding, and then the leftover
        // bits are dropped. For example, 3 pending bits become 10, one byte is emitted and 2 are
        // discarded; with none pending, nothing is written.
        this.writeBits(0, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    private byte[] packRows(Rectangle2 interest, byte[] bytes) {
        for (int row = 0; row < interest.getHeight(); ++row) {
            // Source rows are read at interest width, one byte per sample.
            int rowStart = row * interest.getWidth();

            for (int column = 0; column < interest.getWidth(); ++column) {
                int value = bytes[rowStart + column] & 255;
                this.writeBits(this.scale(value), this.header.getDisposal() & 255);
            }

            this.alignToByte();
        }

        return this.byteStream.toByteArray();
    }
}
