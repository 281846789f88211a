/*
 * Base for converters that turn a rectangle of packed source pixels into destination pixels. The
 * constructor fixes the bounds, pixel sizes and row sizes, and checks that both line sizes can
 * hold a row. convert clips the requested rectangle to the bounds, finds the first source byte,
 * sizes each output row with getDestByteCount, checks there is output room, and then calls the
 * subclass's convertRows. expandPalette and convertIndexed serve indexed formats: one pads a
 * colour table, the other builds and checks a byte lookup map.
 */
package com.belvovio.viewer.internal.pixelconvert5;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.shaded.imaging.runtime.internal.colors.IndexedConverter;
import com.belvovio.viewer.internal.c.a.n.internal.core.Palette;
import com.belvovio.viewer.internal.c.a.n.internal.core.PixelFormat2;
import com.belvovio.viewer.internal.c.a.n.internal.core.Rectangle2;
import com.belvovio.viewer.internal.flags.TypeCast;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;

public abstract class PixelConverter {
    public final PixelFormat2 destFormat;
    public final Rectangle2 bounds;
    public final int srcLineSize;
    public final int width;
    public final int height;
    public final PixelFormat2 srcFormat;
    public final int srcBitsPerPixel;
    public final int destLineSize;
    public final int destStartByte;
    public final int destEndByte;
    public final int destEndByteOfRow;
    private final int srcEndByte;
    public final int destStartBit;
    public final int destEndBit;
    public final int destBitsPerPixel;

    protected PixelConverter(int width, int height, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 sourceBounds, PixelFormat2 destFormat, int destLineSize) {
        this.width = width;
        this.height = height;
        this.srcLineSize = srcLineSize;
        this.srcFormat = srcFormat;
        // The bounds are held in a rectangle owned by this converter and filled through copyTo.
        this.bounds = new Rectangle2();
        sourceBounds.copyTo(this.bounds);
        this.destLineSize = destLineSize;
        this.destFormat = destFormat;
        destBitsPerPixel = destFormat.getBitsPerPixel();
        // The right edge is treated as one past the last pixel. With left 3, right 10 and 4 bits
        // per pixel, bits 12 to 39 span bytes 1 to 4, so each destination line needs at least 4
        // bytes.
        destStartBit = this.bounds.getLeft() * destBitsPerPixel;
        destEndBit = this.bounds.getRight() * destBitsPerPixel - 1;
        destStartByte = destStartBit / 8;
        destEndByte = destEndBit / 8;
        final int minDestLineSize = destEndByte - destStartByte + 1;
        if (destLineSize < minDestLineSize)
            throw new ArgumentOutOfRangeException(
                    "destinationLineSize", StringUtils.concat(new String[]{"Expected at least ", IntUtils.toString(minDestLineSize),
                            " bytes for the line size, otherwise the destination data does not fit."}));
        srcBitsPerPixel = srcFormat.getBitsPerPixel();
        // The source row is rounded up to whole bytes: 5 pixels of 12 bits need (60 + 7) / 8 = 8
        // bytes.
        final int minSrcLineSize = (srcBitsPerPixel * this.width + 7) / 8;
        if (srcLineSize < minSrcLineSize)
            throw new ArgumentOutOfRangeException("lineSize",
                    StringUtils.concat(new String[]{"Expected at least ", IntUtils.toString(minSrcLineSize),
                            " bytes for the line size, otherwise the source data does not fit."}));
        // This is the last destination byte of a full-width row starting at pixel 0.
        // getDestByteCount compares against it to detect full-width rows.
        destEndByteOfRow = (width * destBitsPerPixel - 1) / 8;
        srcEndByte = (this.bounds.getRight() * srcBitsPerPixel - 1) / 8;
    }

    public int convert(Rectangle2 sourceRect, byte[] data, final int dataOffset, byte[] outputData, int outputDataOffset) {
        if (data == null)
            throw new ArgumentNullException("data");
        // The first test rejects an offset at or past the array end, and the second rejects a
        // negative offset. The output check below allows an offset equal to the length, which
        // leaves zero free bytes.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length)
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        if (outputData == null)
            throw new ArgumentNullException("outputData");
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
            throw new ArgumentOutOfRangeException(
                    "outputDataOffset", "Incorrect output data offset.");
        int byteCount = 0;
        // Only the part of the requested rectangle that lies inside the converter bounds is converted.
        final Rectangle2 area = Rectangle2.intersect(this.bounds.duplicate(), sourceRect.duplicate())
                .duplicate();
        final int width = area.getWidth();
        final int height = area.getHeight();
        final int left = area.getLeft();
        final int sourceLeft = sourceRect.getLeft();
        // An empty intersection skips conversion and returns 0.
        if (width > 0 && height > 0) {
            final int startBit = left * srcBitsPerPixel;
            final int rowOffset = (area.getTop() - sourceRect.getTop()) * srcLineSize;
            // This is the byte distance from the source rectangle's left edge to the clipped left
            // edge, with each side truncated to whole bytes. At 32 bits per pixel, clipped left 5
            // and source left 2 give 20 - 8 = 12.
            byteCount = startBit / 8 - sourceLeft * srcBitsPerPixel / 8;
            final int srcOffset = byteCount + rowOffset + dataOffset;
            final int destByteCount = getDestByteCount(startBit, width, height);
            // The per-row size is also the output stride passed to convertRows. Output rows are
            // therefore packed unless the full-width case yields destLineSize.
            byteCount = destByteCount * height;
            if (outputData.length - outputDataOffset < byteCount)
                throw new ArgumentOutOfRangeException("outputData",
                        StringUtils.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
                                new Object[]{TypeCast.box(Integer.valueOf(byteCount)),
                                        TypeCast.box(Integer.valueOf(outputData.length - outputDataOffset))}));
            this.convertRows(data, srcOffset, startBit, width, height, outputData, outputDataOffset, destByteCount);
        }
        return byteCount;
    }

    protected abstract void convertRows(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize);

    protected static ColorTable expandPalette(final ColorTable palette, final int bitsPerPixel) {
        // This is the number of indices a pixel of that size can address, for example 16 for 4
        // bits.
        final int entryCount = (int) MathUtils.pow(2.0, bitsPerPixel);
        ColorTable result = palette;
        if (palette.size() < entryCount) {
            final int[] entries = palette.toArray();
            final int[] expanded = new int[entryCount];
            System.arraycopy(entries, 0, expanded, 0, entries.length);
            // Indices past the original entries hold 0. A palette already at least that large is
            // returned unchanged.
            result = new Palette(expanded);
        }
        return result;
    }

    /**
     * Fills a mapSize-byte lookup table through indexedConverter. It then rejects the table,
     * naming the first bad index, if any unsigned entry reaches destEntryCount.
     */
    protected static byte[] convertIndexed(final IndexedConverter indexedConverter, final PixelFormat2 sourceFormat, final PixelFormat2 targetFormat, final int mapSize, final int destEntryCount) {
        if (indexedConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }
        final byte[] map = new byte[mapSize];
        indexedConverter.convert(map, sourceFormat, targetFormat);
        for (int i = 0; i < mapSize; ++i) {
            if ((map[i] & 0xFF) >= destEntryCount) {
                throw new ArgumentOutOfRangeException("indexedConverter",
                        StringUtils.concat(new String[]{"The converted value at map index ", IntUtils.toString(i),
                                " is not valid since it goes out of destination entries range."}));
            }
        }
        return map;
    }

    protected int getDestByteCount(final int startBit, final int pixelCount, final int rowCount) {
        final int srcBitsPerPixel = this.srcBitsPerPixel;
        // The start bit is turned into a pixel index and then a destination bit. Start bit 160 at
        // 32 source bits and 24 destination bits is pixel 5, destination bit 120. Ten pixels from
        // there span bytes 15 to 44, which is 30 bytes.
        final int destBit = startBit / srcBitsPerPixel * destBitsPerPixel;
        final int firstByte = destBit / 8;
        final int lastByte = (destBit + pixelCount * destBitsPerPixel - 1) / 8;
        int byteCount = lastByte - firstByte + 1;
        // Full-width rows spanning several lines use the whole destination line size.
        if (firstByte == 0 && lastByte == destEndByteOfRow && rowCount > 1) {
            byteCount = destLineSize;
        } else {
            // When source pixels are wider than destination pixels, one byte is dropped if the
            // last source byte is not at the end of a ratio group and is not the last source byte
            // inside bounds, unless the row would then be shorter than its pixels need.
            final int ratio = srcBitsPerPixel / destBitsPerPixel;
            if (ratio > 1) {
                final int srcLastByte = (startBit + pixelCount * srcBitsPerPixel - 1) / 8;
                // With 16 source bits and 4 destination bits the ratio is 4. Two pixels from pixel
                // 1 span destination bytes 0 and 1, and the source's last byte is 5. Since 5 % 4 =
                // 1, the count drops to 1 when byte 5 is not srcEndByte, because two 4-bit pixels
                // fit in one byte.
                if (srcLastByte % ratio < ratio - 1 && srcLastByte != srcEndByte
                        && byteCount > (pixelCount * destBitsPerPixel + 7) / 8) {
                    --byteCount;
                }
            }
        }
        return byteCount;
    }
}
