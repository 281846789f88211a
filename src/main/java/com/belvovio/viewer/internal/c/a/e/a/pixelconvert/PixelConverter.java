/*
 * Base for converters that copy a rectangular region of pixel rows from one pixel format into
 * another. The constructor fixes the bounds and the bit and byte spans they occupy, and rejects
 * line sizes too small for them. convert intersects the bounds with the rectangle the input data
 * covers, finds the first source byte, and sizes each output row with rowByteCount. It then checks
 * that the output has room and hands the work to the subclass's convertRows. Two static helpers
 * serve indexed formats: one pads a palette to 2^bits entries, the other builds and range-checks
 * an index map.
 */
package com.belvovio.viewer.internal.c.a.e.a.pixelconvert;

import com.belvovio.viewer.internal.graphics.engine.runtime.system.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.graphics.engine.runtime.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.graphics.engine.runtime.drawing.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.Int32;
import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.c.a.e.a.imaging.IndexedPalette;
import com.belvovio.viewer.internal.c.a.e.a.imaging.PixelFormat2;
import com.belvovio.viewer.internal.c.a.e.a.imaging.Rectangle2;
import com.belvovio.viewer.internal.jpeg.decoder2.ColorConverter2;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;

public abstract class PixelConverter {
    public final Rectangle2 bounds = new Rectangle2();
    public final int width;
    public final int height;
    public final int srcLineSize;
    public final PixelFormat2 srcFormat;
    public final int destLineSize;
    public final PixelFormat2 destFormat;
    public final int destBitsPerPixel;
    public final int destRightBit;
    public final int destRightByte;
    public final int destLeftBit;
    public final int destLeftByte;
    public final int srcBitsPerPixel;
    public final int destWidthLastByte;
    private final int srcRightByte;

    protected PixelConverter(int width, int height, int lineSize, PixelFormat2 sourceFormat, Rectangle2 area, PixelFormat2 destinationFormat, int destinationLineSize) {
        this.width = width;
        this.height = height;
        this.srcLineSize = lineSize;
        this.srcFormat = sourceFormat;
        area.copyTo(this.bounds);
        this.destLineSize = destinationLineSize;
        this.destFormat = destinationFormat;
        this.destBitsPerPixel = destinationFormat.getBitsPerPixel();
        // Destination span in bits and bytes. For example, bounds left 2 and right 10 at 24 bits
        // per pixel give bits 48..239 and bytes 6..29, so each destination line needs at least 24
        // bytes.
        this.destLeftBit = this.bounds.getLeft() * this.destBitsPerPixel;
        this.destRightBit = this.bounds.getRight() * this.destBitsPerPixel - 1;
        this.destRightByte = this.destRightBit / 8;
        this.destLeftByte = this.destLeftBit / 8;
        int minDestLineSize = this.destRightByte - this.destLeftByte + 1;
        if (this.destLineSize < minDestLineSize) {
            throw new ArgumentOutOfRangeException2("destinationLineSize", StringHelper.concatStrings(new String[]{"Expected at least ", Int32.toStringDefault(minDestLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
        }
        this.srcBitsPerPixel = sourceFormat.getBitsPerPixel();
        // Bytes for one full source row, rounded up; for example, 4 bits per pixel and width 5
        // give (20 + 7) / 8 = 3.
        int minLineSize = (this.srcBitsPerPixel * this.width + 7) / 8;
        if (this.srcLineSize < minLineSize) {
            throw new ArgumentOutOfRangeException2("lineSize", StringHelper.concatStrings(new String[]{"Expected at least ", Int32.toStringDefault(minLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        }
        // Index of the last byte of a full-width destination row, which rowByteCount uses to
        // recognise whole rows.
        this.destWidthLastByte = (this.width * this.destBitsPerPixel - 1) / 8;
        this.srcRightByte = (this.bounds.getRight() * this.srcBitsPerPixel - 1) / 8;
    }

    public int convert(Rectangle2 area, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        // Rejects a negative offset and one at or past the end, so at least one input byte
        // remains. The output check below still accepts an offset equal to the length.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");
        }
        if (outputData == null) {
            throw new ArgumentNullException2("outputData");
        }
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");
        }
        int written = 0;
        Rectangle2 region = Rectangle2.intersect(this.bounds.copy(), area.copy()).copy();
        int regionWidth = region.getWidth();
        int regionHeight = region.getHeight();
        int regionLeft = region.getLeft();
        int areaLeft = area.getLeft();
        // An empty overlap converts nothing and returns 0.
        if (regionWidth > 0 && regionHeight > 0) {
            int startBit = regionLeft * this.srcBitsPerPixel;
            // The data's first row sits at area's top and its first byte at area's left. For
            // example, 32 bits per pixel, region left 3 and top 5, area left 1 and top 2, line
            // size 40 and offset 0 give 12 - 4 + 120 = 128.
            int rowOffset = (region.getTop() - area.getTop()) * this.srcLineSize;
            int sourceOffset = startBit / 8 - areaLeft * this.srcBitsPerPixel / 8 + rowOffset + dataOffset;
            int rowBytes = this.rowByteCount(startBit, regionWidth, regionHeight);
            // Output rows are packed at rowBytes each, so this total is both what is written and
            // what is returned.
            written = rowBytes * regionHeight;
            if (outputData.length - outputDataOffset < written) {
                String message = StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{TypeHelper.toDisplayString(written), TypeHelper.toDisplayString(outputData.length - outputDataOffset)});
                throw new ArgumentOutOfRangeException2("outputData", message);
            }
            this.convertRows(data, sourceOffset, startBit, regionWidth, regionHeight, outputData, outputDataOffset, rowBytes);
        }
        return written;
    }

    protected static QuantTable ensureCapacity(QuantTable palette, int bitsPerPixel) {
        // A palette with fewer than 2^bitsPerPixel entries (16 at 4 bits) is copied into a new
        // zero-padded array of that size. A palette that is already large enough is returned as
        // is.
        int entryCount = (int)MathUtils.pow(2.0, bitsPerPixel);
        if (palette.getSize() >= entryCount) {
            return palette;
        }
        int[] values = palette.getValues();
        int[] expanded = new int[entryCount];
        System.arraycopy(values, 0, expanded, 0, values.length);
        return new IndexedPalette(expanded);
    }

    protected static byte[] buildIndexMap(ColorConverter2 indexedConverter, PixelFormat2 sourceFormat, PixelFormat2 destinationFormat, int mapSize, int destinationEntries) {
        if (indexedConverter == null) {
            throw new ArgumentNullException2("indexedConverter");
        }
        byte[] map = new byte[mapSize];
        indexedConverter.convert(map, sourceFormat, destinationFormat);
        // Each map byte, read unsigned, must be below destinationEntries; the first one that is
        // not aborts the call and reports its index.
        for (int i = 0; i < mapSize; ++i) {
            if ((map[i] & 0xFF) < destinationEntries) continue;
            throw new ArgumentOutOfRangeException2("indexedConverter", StringHelper.concatStrings(new String[]{"The converted value at map index ", Int32.toStringDefault(i), " is not valid since it goes out of destination entries range."}));
        }
        return map;
    }

    protected abstract void convertRows(byte[] source, int sourceOffset, int startBit, int columns, int rows, byte[] destination, int destinationOffset, int destinationStride);

    // Number of destination bytes produced for each converted row.
    protected int rowByteCount(int startBit, int columns, int rows) {
        // The source start bit becomes a pixel index and then a destination bit. For example,
        // startBit 96 going from 32 to 24 bits is pixel 3, bit 72, and 4 columns span bytes 9..20,
        // which is 12 bytes.
        int destStartBit = startBit / this.srcBitsPerPixel * this.destBitsPerPixel;
        int firstByte = destStartBit / 8;
        int lastByte = (destStartBit + columns * this.destBitsPerPixel - 1) / 8;
        int byteCount = lastByte - firstByte + 1;
        // A multi-row region that covers the whole destination row from byte 0 takes the full line
        // size, so each row keeps its padding.
        if (firstByte == 0 && lastByte == this.destWidthLastByte && rows > 1) {
            byteCount = this.destLineSize;
        } else {
            // This is integer division, so only a source with at least twice the destination's
            // bits per pixel reaches the trim below.
            int ratio = this.srcBitsPerPixel / this.destBitsPerPixel;
            if (ratio > 1) {
                int sourceLastByte = (startBit + columns * this.srcBitsPerPixel - 1) / 8;
                // One byte is dropped when three things hold: the count exceeds what the columns
                // need, the region stops short of srcRightByte, and its last source byte is not
                // the last of its ratio group. For example, 8 to 4 bits with startBit 8 and 2
                // columns gives bytes 0..1 and source last byte 2, so the count drops to 1.
                if (sourceLastByte % ratio < ratio - 1 && sourceLastByte != this.srcRightByte
                        && byteCount > (columns * this.destBitsPerPixel + 7) / 8) {
                    --byteCount;
                }
            }
        }
        return byteCount;
    }
}
