/*
 * Packs rows that hold one byte per sample into tightly bit-packed rows and hands them to the
 * wrapped PngRowDecoder. decodeBlocks resets the stream and bit state, then packRows sends each
 * sample through scaleIndex and writeBits. flushByte ends each row on a byte boundary. The
 * rectangle passed on keeps its position and height, but its width becomes header.getRowLength of
 * the width, because rows are now counted in bytes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.pngdecoder;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.LoadOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.l71n.PngRowDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.png2.PngHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.l73if.ImageDecoder;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.NotSupportedException4;

class BitPackingWriter implements ImageDecoder {
    /**
     * Largest input value: palette size minus one for color type 3, otherwise 255.
     */
    private final int maxIndex;
    private final double scale;
    private final PngRowDecoder encoder;
    private final PngHeader header;
    /**
     * Pending bits, placed so that the next output byte sits in bits 16 to 23.
     */
    private int bitBuffer;
    /**
     * Pending bit count, below 8 between calls.
     */
    private int bitCount;
    private MemoryStream2 output;

    public BitPackingWriter(PngHeader imageInfo, PngRowDecoder next) {
        this.header = imageInfo;
        this.encoder = next;
        this.bitCount = 0;
        this.bitBuffer = 0;
        // Largest value that fits in pixelDepth bits, e.g. a depth of 2 gives 3.
        this.scale = (double) ((1 << (imageInfo.getPixelDepth() & 255)) - 1);
        if (this.header.getColorType() == 3) {
            this.maxIndex = this.header.getPalette().size() - 1;
        } else {
            this.maxIndex = 255;
        }
    }

    public void writeByte(byte value) {
        this.output.writeByte(value);
    }

    @Override
    public void decodeBlocks(Rectangle2 rect, byte[] buffer, Point2 stride, Point2 zoom) {
        this.output = new MemoryStream2();
        this.bitCount = 0;
        this.bitBuffer = 0;
        this.encoder.decodeBlocks(new Rectangle2(rect.getX(), rect.getY(), this.header.getRowLength(rect.getWidth()), rect.getHeight()), packRows(rect.copy(), buffer), stride.copy(), zoom.copy());
    }

    @Override
    public void decodeUnsupported(Rectangle2 rect, byte[] rects, Point2 stride, Point2 zoom, LoadOptions2 loadOptions) {
        throw new NotSupportedException4();
    }

    private int scaleIndex(int index) {
        if (this.header.getColorType() == 3) {
            return index;
        }
        // Rescales 0..maxIndex to 0..scale with rounding: at depth 2, 128 becomes
        // floor(128*3/255+0.5)=2 and 255 becomes 3.
        return (int) MathHelper.floor(index * this.scale / this.maxIndex + 0.5);
    }

    private void writeBits(int bits, int length) {
        if (length == 0) {
            throw new ArgumentException2("Attempt to write 0 bits");
        }
        // Keeps only the low length bits and shifts them just below the pending ones. Example:
        // with an empty buffer, 2 bits of value 3 shift left by 22 and no byte is written yet.
        bits &= (1 << length) - 1;
        int l = this.bitCount + length;
        int i = bits << (24 - l);
        int k = this.bitBuffer | i;
        while (l >= 8) {
            writeByte((byte) ((k >> 16) & 255));
            k <<= 8;
            l -= 8;
        }
        this.bitBuffer = k;
        this.bitCount = l;
    }

    /**
     * Seven zero bits push out a partial byte of 1 to 7 pending bits, zero-padded; with nothing
     * pending, no byte is written.
     */
    private void flushByte() {
        writeBits(0, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    private byte[] packRows(Rectangle2 rect, byte[] buffer) {
        // Input rows are rect width bytes each, laid end to end.
        for (int i = 0; i < rect.getHeight(); i++) {
            int offset = i * rect.getWidth();
            for (int j = 0; j < rect.getWidth(); j++) {
                writeBits(scaleIndex(buffer[offset + j] & 255), this.header.getPixelDepth() & 255);
            }
            flushByte();
        }
        return this.output.toArray();
    }
}
