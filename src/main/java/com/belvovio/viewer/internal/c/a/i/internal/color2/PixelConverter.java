/*
 * Serves as the base for converters that copy a rectangle of pixels from one byte layout to
 * another. The constructor fixes the formats, both row strides and a bounding box, checks that
 * both strides are wide enough, and precomputes byte positions. convert clips a request against
 * the box, finds the source start, sizes destination rows with getBytesPerRow, checks room and
 * hands the loop to the subclass's convertRows. Two static helpers serve palette formats.
 */
package com.belvovio.viewer.internal.c.a.i.internal.color2;

import com.belvovio.viewer.internal.bytes.IndexedPalette;
import com.belvovio.viewer.internal.bytes.PixelFormat2;
import com.belvovio.viewer.internal.bytes.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.api.imaging.internal.palette.ColorPalette2;
import com.belvovio.viewer.internal.core.api.imaging.internal.palette.IndexedConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public abstract class PixelConverter {
    private final int srcEndByte;

    public final Rectangle2 rowBox = new Rectangle2();
    public final int endBit;
    public final int endByte;
    public final PixelFormat2 destFormat;
    public final int destLineSize;
    public final int destBitsPerPixel;
    public final int startBit;
    public final int startByte;
    public final int height;
    public final int srcLineSize;
    /**
     * Index of the last byte of a full-width destination row, counted from byte zero;
     * getBytesPerRow uses it to spot spans that cover a whole line.
     */
    public final int rowEndByte;
    public final PixelFormat2 srcFormat;
    public final int srcBitsPerPixel;
    public final int width;

    protected PixelConverter(int width, int height, int srcLineSize, PixelFormat2 srcFormat, Rectangle2 boundsRect, PixelFormat2 destFormat, int destLineSize) {
        this.width = width;
        this.height = height;
        this.srcLineSize = srcLineSize;
        this.srcFormat = srcFormat;
        boundsRect.copyTo(this.rowBox);

        this.destLineSize = destLineSize;
        this.destFormat = destFormat;

        this.destBitsPerPixel = destFormat.getBitsPerPixel();


        // Bit and byte bounds of the box in destination pixels. Example: left 2, right 10 and 24
        // bits per pixel give bits 48 to 239 and bytes 6 to 29, so destLineSize must be at least
        // 24.
        this.startBit = rowBox.getLeft() * destBitsPerPixel;
        this.endBit = (rowBox.getRight() * destBitsPerPixel) - 1;
        this.startByte = startBit / 8;
        this.endByte = endBit / 8;

        int requiredDestLineSize = (endByte - startByte) + 1;
        if (destLineSize < requiredDestLineSize) {
            throw new ArgumentOutOfRangeException(
                    "destinationLineSize",
                    StringHelper.concat(
                            "Expected at least ",
                            IntFormatter.format(requiredDestLineSize),
                            " bytes for the line size, otherwise the destination data does not fit."));
        }

        this.srcBitsPerPixel = srcFormat.getBitsPerPixel();



        // Rounds up to whole bytes: 10 pixels at 1 bit need (10 + 7) / 8 = 2 bytes, and 100 pixels
        // at 32 bits need 400.
        int requiredSrcLineSize = ((srcBitsPerPixel * this.width) + 7) / 8;
        if (srcLineSize < requiredSrcLineSize) {
            throw new ArgumentOutOfRangeException(
                    "lineSize",
                    StringHelper.concat(
                            "Expected at least ",
                            IntFormatter.format(requiredSrcLineSize),
                            " bytes for the line size, otherwise the source data does not fit."));
        }


        int numDestinationBytesPerRow = (this.width * destBitsPerPixel - 1) / 8;
        this.rowEndByte = numDestinationBytesPerRow;
        this.srcEndByte = (rowBox.getRight() * srcBitsPerPixel - 1) / 8;


    }


    /**
     * Converts the part of boundsRect that lies inside the box and returns the bytes it counts as
     * written, or 0 when they do not overlap. data is read as if byte dataOffset were boundsRect's
     * top-left pixel, with rows srcLineSize apart.
     */
    public int convert(Rectangle2 boundsRect, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // Together these accept only a dataOffset from 0 to data.length - 1: a negative offset
        // makes the difference exceed the length, and one at or past the end leaves nothing to
        // read.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }
        if (outputData == null) {
            throw new ArgumentNullException("outputData");
        }

        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }

        int numWrittenBytes = 0;

        Rectangle2 convertRectangle = Rectangle2.intersect(this.rowBox, boundsRect);
        int rectWidth = convertRectangle.getWidth();
        int rectHeight = convertRectangle.getHeight();
        int rectLeft = convertRectangle.getLeft();
        int boundsRectLeft = boundsRect.getLeft();

        if (rectWidth > 0 && rectHeight > 0) {
            int confinedStartBit = rectLeft * srcBitsPerPixel;
            int srcOffset = (convertRectangle.getTop() - boundsRect.getTop()) * srcLineSize;
            // Skips the columns between boundsRect's left edge and the clipped left edge, plus the
            // rows above the clipped top. Example: boundsRect at 0, 0, a clip starting at column
            // 2, row 3, 32 bits per pixel and srcLineSize 400 give 8 + 1200 = 1208, before
            // dataOffset.
            int readBufferIndex = ((confinedStartBit / 8) - ((boundsRectLeft * srcBitsPerPixel) / 8)) + srcOffset + dataOffset;
            int destRowSize = getBytesPerRow(confinedStartBit, rectWidth, rectHeight);
            numWrittenBytes = rectHeight * destRowSize;

            if (outputData.length - outputDataOffset < numWrittenBytes) {
                String message = StringHelper.format(
                        "Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
                        new Object[]{numWrittenBytes, outputData.length - outputDataOffset});
                throw new ArgumentOutOfRangeException("outputData", message);
            }

            convertRows(data, readBufferIndex, confinedStartBit, rectWidth, rectHeight, outputData, outputDataOffset, destRowSize);
        }

        return numWrittenBytes;
    }

    /**
     * Returns input itself when it has at least 2 to the power numChannels entries. Otherwise its
     * entries are copied into a zero-filled array of that size, wrapped in a new IndexedPalette.
     * Example: numChannels 4 and five entries give 16, the last eleven 0.
     */
    protected static ColorPalette2 growPalette(ColorPalette2 input, int numChannels) {
        int numColors = (int) MathHelper.Pow(2.0, numChannels);
        ColorPalette2 result = input;

        if (input.getCount() < numColors) {
            int[] entries = input.getEntries();
            int[] newEntries = new int[numColors];
            System.arraycopy(entries, 0, newEntries, 0, entries.length);
            result = new IndexedPalette(newEntries);
        }
        return result;
    }

    /**
     * Allocates a map of numEntries bytes and lets indexedConverter fill it for the two formats.
     * The map is rejected if any entry, read unsigned, is not below palRefCount. Example: with
     * palRefCount 16, an entry 0xF0 reads as 240 and throws.
     */
    protected static byte[] convertIndexed(IndexedConverter indexedConverter, PixelFormat2 srcFormat, PixelFormat2 destFormat, int numEntries, int palRefCount) {
        if (indexedConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }
        byte[] map = new byte[numEntries];
        indexedConverter.convert(map, srcFormat, destFormat);

        for (int i = 0; i < numEntries; i++) {
            if ((map[i] & 0xFF) >= palRefCount) {
                throw new ArgumentOutOfRangeException(
                        "indexedConverter",
                        StringHelper.concat(
                                "The converted value at map index ",
                                IntFormatter.format(i),
                                " is not valid since it goes out of destination entries range."));
            }
        }
        return map;
    }


    protected abstract void convertRows(byte[] data, int readBufferIndex, int bitStart, int rowWidth, int rowHeight, byte[] outputData, int writeBufferIndex, int bufferSize);

    /**
     * The source pixel index is re-expressed in destination bits and the bytes touched are
     * counted. Example: bitStart 64 at 32 source bits is pixel 2, which at 24 destination bits
     * starts at bit 48; 8 pixels end at bit 239, so bytes 6 to 29 give 24.
     */
    protected int getBytesPerRow(int bitStart, int rowWidth, int rowHeight) {
        int srcBitOffset = (bitStart / srcBitsPerPixel) * destBitsPerPixel;
        int currentConfinedStartByte = srcBitOffset / 8;
        int currentConfinedEndByte = ((srcBitOffset + (rowWidth * destBitsPerPixel)) - 1) / 8;

        int destRowSize = (currentConfinedEndByte - currentConfinedStartByte) + 1;

        // A span covering a whole row, over more than one row, uses the full destLineSize so row
        // padding is stepped over.
        if (currentConfinedStartByte == 0 && currentConfinedEndByte == rowEndByte && rowHeight > 1) {
            destRowSize = destLineSize;
        } else {
            int numSourceBitsPerExpandedPixel = srcBitsPerPixel / destBitsPerPixel;
            if (numSourceBitsPerExpandedPixel > 1) {

                // When a source pixel spans several destination pixels, the last byte is dropped
                // unless the source row ends on the last byte of its group or on the source's last byte,
                // or the row would keep fewer bytes than its pixels need.

                int absoluteEndBit = (bitStart + (rowWidth * srcBitsPerPixel)) - 1;
                int relativeEndBit = (absoluteEndBit / 8) % numSourceBitsPerExpandedPixel;
                // Example: 32 source bits to 4 destination bits give a ratio of 8. Pixel 1 with
                // width 2 spans destination bytes 0 and 1, though 8 bits fit in one. Its source
                // ends at bit 95, byte 11, and 11 % 8 = 3, so unless byte 11 is srcEndByte the
                // size drops to 1.
                if (relativeEndBit < (numSourceBitsPerExpandedPixel - 1) && absoluteEndBit / 8 != srcEndByte
                        && destRowSize > (rowWidth * destBitsPerPixel + 7) / 8) {
                    destRowSize--;
                }
            }
        }
        return destRowSize;
    }
}
