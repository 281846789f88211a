/*
 * Turns a rectangular area of packed source pixels into another pixel format. The constructor
 * fixes the formats, strides and a region, and rejects strides too short for a row. convert clips
 * a given data area to that region and finds the first source byte. It then sizes each output row
 * with computeBytesPerLine, checks the output buffer has room, and hands the rows to the
 * subclass's convertRows. Two static helpers widen a color table and build a range-checked index
 * map for indexed formats.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IntParser;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.palette.IndexedConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.util.TypeHelper;

public abstract class PixelConverter
{
    /**
     * The converter keeps its own copy of the region, filled by copyTo in the constructor.
     */
    public final Rectangle2 region;
    /**
     * The region's first and last bits and bytes are measured with the destination bits per pixel,
     * not the source's.
     */
    public final int regionLastBit;
    public final int regionLastByte;
    public final int destinationBitsPerPixel;
    public final int regionFirstBit;
    public final int regionFirstByte;
    public final int height;
    /**
     * Index of the last byte of a full-width output row, which computeBytesPerLine and
     * CopyConverter use to spot full rows.
     */
    public final int lastDestByteIndex;
    public final int destinationLineSize;
    public final int sourceBitsPerPixel;
    public final Matrix2 sourceFormat;
    public final Matrix2 destinationFormat;
    public final int sourceLineSize;
    public final int width;
    /**
     * Index of the last source byte up to the region's right coordinate; only computeBytesPerLine
     * reads it.
     */
    private final int lastSourceByteIndex;

    protected PixelConverter(int sourceWidth, int sourceHeight, int sourceLineSize, Matrix2 sourceFormat,
                             Rectangle2 sourceRegion,
                             Matrix2 destinationFormat, int destinationLineSize)
    {
        this.region = new Rectangle2();
        this.width = sourceWidth;
        this.height = sourceHeight;
        this.sourceLineSize = sourceLineSize;
        this.sourceFormat = sourceFormat;
        sourceRegion.copyTo(this.region);

        this.destinationLineSize = destinationLineSize;
        this.destinationFormat = destinationFormat;
        this.destinationBitsPerPixel = this.destinationFormat.getBitsPerPixel();
        // Region left 2 and right 5 at 24 bits give bits 48..119 and bytes 6..14, so at least 9
        // bytes are required below.
        this.regionFirstBit = this.region.getLeft() * this.destinationBitsPerPixel;
        this.regionLastBit = this.region.getRight() * this.destinationBitsPerPixel - 1;
        this.regionFirstByte = this.regionFirstBit / 8;
        this.regionLastByte = this.regionLastBit / 8;
        int expectedLineSize = this.regionLastByte - this.regionFirstByte + 1;
        if (destinationLineSize < expectedLineSize) {
            throw new ArgumentOutOfRangeException2("destinationLineSize",
                                                   StringHelper.concat(new String[] {
                                                       "Expected at least ",
                                                       IntParser.toString(expectedLineSize),
                                                       " bytes for the line size, otherwise the destination data does not fit."
                                                   })
            );
        }
        this.sourceBitsPerPixel = this.sourceFormat.getBitsPerPixel();
        // Rounds up to whole bytes: 10 pixels at 4 bits need (40 + 7) / 8 = 5 bytes.
        expectedLineSize = (this.sourceBitsPerPixel * this.width + 7) / 8;
        if (sourceLineSize < expectedLineSize) {
            throw new ArgumentOutOfRangeException2("lineSize",
                                                   StringHelper.concat(new String[] {
                                                       "Expected at least ",
                                                       IntParser.toString(expectedLineSize),
                                                       " bytes for the line size, otherwise the source data does not fit."
                                                   })
            );
        }
        // Uses the full source width, not the region: 10 pixels at 24 bits give (240 - 1) / 8 =
        // 29.
        this.lastDestByteIndex = (sourceWidth * this.destinationBitsPerPixel - 1) / 8;
        this.lastSourceByteIndex = (this.region.getRight() * this.sourceBitsPerPixel - 1) / 8;
    }

    /**
     * Returns the number of output bytes the converted area occupies, or 0 when the area and the
     * region do not overlap, in which case nothing is written.
     */
    public int convert(Rectangle2 dataArea, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset)
    {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        // The first test rejects offsets at or past the end of data; the second rejects negative
        // offsets.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");
        }
        if (outputData == null) {
            throw new ArgumentNullException2("outputData");
        }
        // Unlike the data check, an offset equal to the length passes here, leaving zero free
        // bytes; that only fails later if there is something to write.
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");
        }
        int length = 0;
        // The work is limited to where the converter's region and dataArea overlap, as computed by
        // Rectangle2.intersect.
        Rectangle2 area = Rectangle2.intersect(this.region.copy(), dataArea.copy()).copy();

        int droppedWidth = area.getWidth();
        int droppedHeight = area.getHeight();

        if (droppedWidth > 0 && droppedHeight > 0) {
            int startBitOffset = area.getLeft() * this.sourceBitsPerPixel;
            int startRow = area.getTop() - dataArea.getTop();
            // At 32 bits per pixel, area left 3, dataArea left 1, one skipped row, sourceLineSize
            // 40 and dataOffset 0: 12 - 4 + 40 = 48.
            int startPosition = startBitOffset / 8 - dataArea.getLeft() * this.sourceBitsPerPixel / 8 +
                startRow * this.sourceLineSize + dataOffset;

            // This local output stride hides the field and is worked out for each call from the
            // clipped area.
            int destinationLineSize = computeBytesPerLine(startBitOffset, droppedWidth,
                                                          droppedHeight);
            length = destinationLineSize * droppedHeight;

            // The room check covers the whole area before any byte is written, so a short buffer
            // fails with no partial output.
            if (outputData.length - outputDataOffset < length) {
                String exMsg =
                    StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
                                        new Object[] {TypeHelper.toText(Integer.valueOf(length)),
                                            TypeHelper.toText(
                                                Integer.valueOf(outputData.length - outputDataOffset))});

                throw new ArgumentOutOfRangeException2("outputData", exMsg);
            }
            // startBitOffset is the area's left edge in bits from the start of a full source row,
            // not from dataArea's left edge.
            convertRows(data, startPosition, startBitOffset, droppedWidth, droppedHeight, outputData, outputDataOffset,
                        destinationLineSize);
        }
        return length;
    }

    protected static ColorTable ensureCapacity(ColorTable colorTable, int bitsPerIndex)
    {
        // A table for 4-bit indices must hold 2^4 = 16 entries.
        int requiredLength = (int)MathHelper.pow(2.0D, bitsPerIndex);
        if (colorTable.size() < requiredLength) {
            int[] colorEntries = colorTable.getColors();
            int[] newColorEntries = new int[requiredLength];
            // A short table is copied into a zero-filled array of the required length, and a new
            // ColorPalette2 is returned. A table that is large enough is returned as it is.
            System.arraycopy(colorEntries, 0, newColorEntries, 0, colorEntries.length);
            colorTable = new ColorPalette2(newColorEntries);
        }
        return colorTable;
    }

    protected static byte[] buildIndexMap(IndexedConverter indexedConverter, Matrix2 sourceFormat,
                                          Matrix2 destinationFormat, int mapLength, int destinationEntriesCount)
    {
        if (indexedConverter == null) {
            throw new ArgumentNullException2("indexedConverter");
        }
        // The map is filled by the indexed converter, then each entry is read unsigned and checked
        // against the destination entry count.
        byte[] map = new byte[mapLength];
        indexedConverter.convert(map, sourceFormat, destinationFormat);
        for (int i = 0; i < mapLength; i++) {
            int value = map[i] & 0xff;
            // With 16 destination entries, a map byte of 0xF0 reads as 240 and throws, naming its
            // index.
            if (value >= destinationEntriesCount) {
                throw new ArgumentOutOfRangeException2("indexedConverter", StringHelper.concat(new String[] {
                    "The converted value at map index ",
                    IntParser.toString(i),
                    " is not valid since it goes out of destination entries range."}));
            }
        }
        return map;
    }

    /**
     * Subclasses convert rows pixels per row, width pixels each. Source rows start at startOffset
     * and are spaced sourceLineSize apart; output rows start at destinationOffset and are spaced
     * destinationLineSize apart.
     */
    protected abstract void convertRows(byte[] data, int startOffset, int offsetInBits, int width,
                                        int rows, byte[] destination, int destinationOffset, int destinationLineSize);

    protected int computeBytesPerLine(int offsetOfFirstPixelBits, int width, int height)
    {
        // The source bit offset is turned into a pixel index, then into destination bits. 96 bits
        // at 32 bits per pixel is pixel 3, which is 24 bits, or byte 3, at 8 bits per pixel.
        int offsetOfFirstPixelDestBits =
            offsetOfFirstPixelBits / this.sourceBitsPerPixel * this.destinationBitsPerPixel;
        int resultFirstByte = offsetOfFirstPixelDestBits / 8;

        // Continuing the example, 5 pixels end at (24 + 40 - 1) / 8 = 7, so the row spans 5 bytes.
        int resultLastByte = (offsetOfFirstPixelDestBits + width * this.destinationBitsPerPixel - 1) / 8;
        int resultByteCount = resultLastByte - resultFirstByte + 1;
        // A multi-row area that covers full rows from byte 0 takes the configured stride, padding
        // included, so rows stay at destinationLineSize apart.
        if (resultFirstByte == 0 && resultLastByte == this.lastDestByteIndex && height > 1) {
            resultByteCount = this.destinationLineSize;
        } else {
            // When source pixels are an integer factor wider, a last source byte short of its
            // group's end that is not the region's last byte drops one byte from the count, unless
            // the row would then be shorter than its pixels need.
            int bitsDivider = this.sourceBitsPerPixel / this.destinationBitsPerPixel;
            if (bitsDivider > 1) {
                int lastSourceByte = (offsetOfFirstPixelBits + width * this.sourceBitsPerPixel - 1) / 8;

                if (lastSourceByte % bitsDivider < bitsDivider - 1 &&
                    lastSourceByte != this.lastSourceByteIndex &&
                    resultByteCount > (width * this.destinationBitsPerPixel + 7) / 8) {
                    resultByteCount--;
                }
            }
        }
        return resultByteCount;
    }
}
