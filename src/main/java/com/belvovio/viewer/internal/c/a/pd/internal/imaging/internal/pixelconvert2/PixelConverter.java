/*
 * Base for converters that turn a rectangle of packed source pixels into a destination pixel
 * format. The constructor fixes the bounds, bit depths and line sizes, and rejects line sizes too
 * short for a row. convert clips each incoming block of rows to the bounds, finds the source byte
 * offset and destination row stride, checks the output has room, and hands the block to the
 * subclass's convertRows. Static helpers pad a palette to the full index range and build a
 * range-checked index map.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixelconvert2;

import com.belvovio.viewer.internal.bundled.library.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.ArrayColorPalette;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.PixelFormat2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.Rectangle2;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.imaging.internal.palette.ColorConversionContext;
import com.belvovio.viewer.internal.bundled.library.pdf.internal.imaging.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public abstract class PixelConverter {
    public final int height;
    public final int width;
    public final int destinationBitsPerPixel;
    public final int destinationEndByte;
    public final int destinationEndBit;
    public final int destinationLineSize;
    public final int destinationRowBits;
    public final int sourceLineSize;
    public final int destinationStartByte;
    public final PixelFormat2 destinationFormat;
    public final int destinationRowEndByte;
    public final PixelFormat2 sourceFormat;
    public final int sourceBitsPerPixel;
    public final Rectangle2 bounds = new Rectangle2();
    private final int sourceEndByte;

    protected PixelConverter(int width, int height, int lineSize, PixelFormat2 sourceFormat, Rectangle2 bounds, PixelFormat2 destinationFormat, int destinationLineSize) {
        this.width = width;
        this.height = height;
        this.sourceLineSize = lineSize;
        this.sourceFormat = sourceFormat;
        bounds.copyTo(this.bounds);
        this.destinationLineSize = destinationLineSize;
        this.destinationFormat = destinationFormat;
        this.destinationBitsPerPixel = destinationFormat.getBitsPerPixel();
        // These are the bit position of the bounds' left edge and the last bit of its right edge.
        // For left 1, right 5 and 24 bits per pixel they are 24 and 119, giving start byte 3, end
        // byte 14 and 12 bytes, which destinationLineSize must reach.
        this.destinationRowBits = this.bounds.getLeft() * this.destinationBitsPerPixel;
        this.destinationEndBit = this.bounds.getRight() * this.destinationBitsPerPixel - 1;
        this.destinationStartByte = this.destinationRowBits / 8;
        this.destinationEndByte = this.destinationEndBit / 8;
        int bytesPerRow = this.destinationEndByte - this.destinationStartByte + 1;
        if (destinationLineSize < bytesPerRow) {
            throw new ArgumentOutOfRangeException("destinationLineSize", StringUtils.concat(new String[]{"Expected at least ", Int32Helper.toString(bytesPerRow), " bytes for the line size, otherwise the destination data does not fit."}));
        }

        this.sourceBitsPerPixel = sourceFormat.getBitsPerPixel();
        // The source row's bits are rounded up to whole bytes; 5 pixels at 4 bits need 3 bytes.
        int requiredLineSize = (this.sourceBitsPerPixel * this.width + 7) / 8;
        if (lineSize < requiredLineSize) {
            throw new ArgumentOutOfRangeException("lineSize", StringUtils.concat(new String[]{"Expected at least ", Int32Helper.toString(requiredLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        }

        // Last byte of a full-width destination row, and last source byte up to the bounds' right
        // edge; getBytesRequired compares against both.
        this.destinationRowEndByte = (width * this.destinationBitsPerPixel - 1) / 8;
        this.sourceEndByte = (this.bounds.getRight() * this.sourceBitsPerPixel - 1) / 8;
    }

    /**
     * Returns height times the per-row stride, or 0 when the block misses the bounds and nothing
     * is written.
     */
    public int convert(Rectangle2 rowBounds, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // dataOffset must be non-negative and leave at least one byte. outputDataOffset may equal
        // the array length.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }

        if (outputData == null) {
            throw new ArgumentNullException("outputData");
        }

        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }

        int bytesDecoded = 0;

        Rectangle2 intersection = Rectangle2.intersect(this.bounds, rowBounds);

        int width = intersection.getWidth();
        int height = intersection.getHeight();

        int xoff = intersection.getLeft();
        int addToDataOffset = rowBounds.getLeft();

        if (width > 0 && height > 0) {
            int sourceBitOffset = xoff * this.sourceBitsPerPixel;
            int yOffset = (intersection.getTop() - rowBounds.getTop()) * this.sourceLineSize;

            // The data begins at rowBounds' left edge, so that edge's byte position is subtracted.
            // Each term is divided separately, and any sub-byte remainder reaches convertRows
            // through the bit offset.
            int offset =
                    (sourceBitOffset / 8 - addToDataOffset * this.sourceBitsPerPixel / 8 + yOffset + dataOffset);

            // This figure is both the destination row stride and the basis of the output size
            // check.
            int lineSize = getBytesRequired(sourceBitOffset, width, height);
            bytesDecoded = height * lineSize;

            if (outputData.length - outputDataOffset < bytesDecoded) {
                throw new ArgumentOutOfRangeException("outputData", StringUtils.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{bytesDecoded, outputData.length - outputDataOffset}));
            }

            convertRows(data, offset, sourceBitOffset, width, height, outputData, outputDataOffset, lineSize);
        }

        return bytesDecoded;
    }

    protected abstract void convertRows(byte[] data, int dataOffset, int offset, int width, int height, byte[] outputData, int outputDataOffset, int bytesPerRow);

    /**
     * Counts the destination bytes spanned by width pixels, starting at the pixel this source bit
     * offset points to.
     */
    protected int getBytesRequired(int offset, int width, int height) {
        int destStartBit = offset / this.sourceBitsPerPixel * this.destinationBitsPerPixel;
        int destStartByte = destStartBit / 8;
        int destEndByte = (destStartBit + width * this.destinationBitsPerPixel - 1) / 8;
        int destLineSize = destEndByte - destStartByte + 1;

        // A full-width block spanning several rows uses the whole destination line size.
        if (destStartByte == 0 && destEndByte == this.destinationRowEndByte && height > 1) {
            destLineSize = this.destinationLineSize;
        } else {
            // When source pixels are wider, a span ending inside a byte group and short of the
            // bounds' last source byte loses one byte, but never goes below the minimum. At 8 bits
            // to 4, offset 8 and width 2 give 2 bytes; source end byte 2 gives 2 % 2 = 0 < 1, so
            // it becomes 1.
            int bitRatio = this.sourceBitsPerPixel / this.destinationBitsPerPixel;
            if (bitRatio > 1) {
                int sourceEndByte = (offset + width * this.sourceBitsPerPixel - 1) / 8;
                if (sourceEndByte % bitRatio < bitRatio - 1 && sourceEndByte != this.sourceEndByte
                        && destLineSize > (width * this.destinationBitsPerPixel + 7) / 8) {
                    destLineSize--;
                }
            }
        }

        return destLineSize;
    }

    /**
     * Pads a palette that has fewer than 2 to the bitsPerPixel entries with zero entries, so that
     * any packed index has one. For example, 10 entries at 4 bits become 16, six of them zero. A
     * palette that is already large enough is returned as is.
     */
    protected static ColorPalette2 expandPalette(ColorPalette2 palette, int bitsPerPixel) {
        int count = (int) MathUtils.pow(2.0, bitsPerPixel);

        if (palette.getCount() >= count) {
            return palette;
        }

        int[] entries = palette.getEntries();
        int[] newEntries = new int[count];
        System.arraycopy(entries, 0, newEntries, 0, entries.length);

        return new ArrayColorPalette(newEntries);
    }

    /**
     * Fills a map of length bytes through the context and throws at the first unsigned byte that
     * is not below entryCount; with 16 entries, a value of 20 throws.
     */
    protected static byte[] buildIndexMap(ColorConversionContext indexedConverter, PixelFormat2 sourceFormat, PixelFormat2 destinationFormat, int length, int entryCount) {
        if (indexedConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }

        byte[] buffer = new byte[length];
        indexedConverter.fill(buffer, sourceFormat, destinationFormat);

        for(int i = 0; i < length; i++) {
            if ((buffer[i] & 0xff) >= entryCount) {
                throw new ArgumentOutOfRangeException("indexedConverter", StringUtils.concat(new String[]{"The converted value at map index ", Int32Helper.toString(i), " is not valid since it goes out of destination entries range."}));
            }
        }

        return buffer;
    }
}
