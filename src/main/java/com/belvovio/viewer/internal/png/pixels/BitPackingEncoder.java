/*
 * Turns one byte per sample into a packed stream at a bit depth below 8, then hands the packed
 * rows to a PngRowFilter. process resets the shared bit state and calls packRows, which sends each
 * sample through scaleSample and writeBits. writeBits collects bits, first bit highest, in
 * bitBuffer and writes each completed byte into a new ByteStream, and finishRow pads every row to
 * a byte boundary. The packed array goes on with a region whose width is the header's row byte
 * count for the region width.
 */
package com.belvovio.viewer.internal.png.pixels;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.ColorModelSource;
import com.belvovio.viewer.internal.external.imaging.core.support.raster.Point2;
import com.belvovio.viewer.internal.exceptions2.BaseException;
import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.codepages.support.pngfilter.PngRowFilter;
import com.belvovio.viewer.internal.png2.PngHeader;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.ScanlineFilter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;

/**
 * Packs samples into bit depths below 8, padding each row to a whole byte.
 */
class BitPackingEncoder implements ScanlineFilter {
    private final PngHeader header;
    private final PngRowFilter rowFilter;
    private final int maxInputValue;
    private final double maxOutputValue;
    private int bitBuffer;
    private int bitCount;
    private ByteStream output;

    public BitPackingEncoder(PngHeader header, PngRowFilter rowFilter) {
        this.header = header;
        this.rowFilter = rowFilter;
        this.bitCount = 0;
        this.bitBuffer = 0;
        // Largest value at the target depth; depth 2 gives (1 << 2) - 1 = 3.
        this.maxOutputValue = (double)((1 << (this.header.getBitDepth() & 255)) - 1);
        if (this.header.getColorType() == 3) {
            // Palette indices are kept unchanged by scaleSample. Other color types scale against
            // 255.
            this.maxInputValue = this.header.getPalette().getSize() - 1;
        } else {
            this.maxInputValue = 255;
        }

    }

    /**
     * output is assigned only in process, so calling this before any process call fails on null.
     */
    public void writeByte(byte value) {
        this.output.writeByte(value);
    }

    @Override
    public void process(ColorModelSource region, byte[] pixels, Point2 start, Point2 end) {
        // A new stream and cleared bit state on each call keep leftover bits of an earlier region
        // out of this one.
        this.output = new ByteStream();
        this.bitCount = 0;
        this.bitBuffer = 0;
        this.rowFilter.process(new ColorModelSource(region.getLeft(), region.getTop(), this.header.getRowBytes(region.getWidth()), region.getHeight()), this.packRows(region.copy(), pixels), start.copy(), end.copy());
    }

    private int scaleSample(int sample) {
        if (this.header.getColorType() == 3) {
            return sample;
        }
        // Scales from 0..maxInputValue to 0..maxOutputValue, rounding by adding 0.5 before the
        // floor; at depth 2, sample 128 gives 128 * 3 / 255 + 0.5 ≈ 2.01, so 2.
        return (int)MathOps.floor((double)sample * this.maxOutputValue / (double)this.maxInputValue + 0.5);
    }

    private void writeBits(int value, int count) {
        if (count == 0) {
            throw new BaseException("Attempt to write 0 bits");
        } else {
            // The mask keeps only the low count bits; count 2 gives ~(-1 << 2) = 0b11.
            int bits = value & ~(-1 << count);
            int totalBits = this.bitCount + count;

            int buffer;
            // New bits sit just below the pending ones, with the oldest pending bit at bit 23;
            // each full byte is read from bits 16-23 and shifted out. With 3 pending bits and
            // count 2, totalBits is 5, and the new bits land at positions 20 and 19.
            for(buffer = bits << 24 - totalBits | this.bitBuffer; totalBits >= 8; totalBits -= 8) {
                this.writeByte((byte)(buffer >> 16 & 255));
                buffer <<= 8;
            }

            this.bitBuffer = buffer;
            this.bitCount = totalBits;
        }
    }

    private void finishRow() {
        // Seven zero bits push any partial byte out, because 1 to 7 pending bits plus 7 reach 8.
        // When the row already ended on a byte boundary, no byte is written, and the reset below
        // drops those 7 bits.
        this.writeBits(0, 7);
        this.bitBuffer = 0;
        this.bitCount = 0;
    }

    private byte[] packRows(ColorModelSource region, byte[] pixels) {
        for(int row = 0; row < region.getHeight(); ++row) {
            // Input holds one byte per pixel in row-major order, so each row starts at row *
            // width.
            int rowStart = row * region.getWidth();

            for(int column = 0; column < region.getWidth(); ++column) {
                this.writeBits(this.scaleSample(pixels[rowStart + column] & 255), this.header.getBitDepth() & 255);
            }

            this.finishRow();
        }

        return this.output.toArray();
    }
}
