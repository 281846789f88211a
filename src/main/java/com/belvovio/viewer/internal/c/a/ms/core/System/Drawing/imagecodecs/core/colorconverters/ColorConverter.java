/*
 * Base for converting a rectangular area of packed pixel rows from one pixel format into another.
 * The constructor fixes the image size, the source and destination strides and a desired
 * rectangle. It derives bit and byte bounds from each format's bits per pixel and rejects strides
 * too short for a line. The public convert checks the buffers and clips the requested rectangle
 * against the desired one. It then finds the first source byte and the destination bytes per line,
 * checks that the output has room, and passes the clipped area to a subclass's abstract convert.
 * Two static helpers pad a palette and build a checked index map.
 */
package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.colorconverters;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.System.msMath;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ColorPalette;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.PixelDataFormat;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Rectangle;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IColorPalette;
import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IIndexedColorConverter;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

public abstract class ColorConverter {
    public final Rectangle DesiredRectangle = new Rectangle();

    public final int DestinationEndBit;

    public final int DestinationEndByte;

    public final PixelDataFormat DestinationFormat;

    public final int DestinationLineSize;

    public final int DestinationPixelSize;

    public final int DestinationStartBit;

    public final int DestinationStartByte;

    public final int Height;

    public final int LineSize;

    public final int RightmostDestinationByte;

    public final PixelDataFormat SourceFormat;

    public final int SourcePixelSize;

    public final int Width;

    private final int rightmostSourceByte;

    /**
     * All fields are final and set here, so any later change to the desired rectangle or strides
     * means building a new converter. The desired rectangle is copied into DesiredRectangle
     * through CloneTo.
     */
    protected ColorConverter(int width, int height, int lineSize, PixelDataFormat sourceFormat, Rectangle desiredRectangle, PixelDataFormat destinationFormat, int destinationLineSize) {
        Width = width;
        Height = height;
        LineSize = lineSize;
        SourceFormat = sourceFormat;
        desiredRectangle.CloneTo(DesiredRectangle);
        DestinationLineSize = destinationLineSize;
        DestinationFormat = destinationFormat;
        DestinationPixelSize = destinationFormat.getBitsPerPixel();
        // Worked example at 4 bits per destination pixel with left 3 and right 8: start bit 12,
        // end bit 31, start byte 1, end byte 3. A destination line must then hold at least 3
        // bytes.
        DestinationStartBit = DesiredRectangle.getLeft() * DestinationPixelSize;
        DestinationEndBit = (DesiredRectangle.getRight() * DestinationPixelSize) - 1;
        DestinationStartByte = DestinationStartBit / 8;
        DestinationEndByte = DestinationEndBit / 8;

        int requiredLineSize = (DestinationEndByte - DestinationStartByte) + 1;
        if (destinationLineSize < requiredLineSize) {
            throw new ArgumentOutOfRangeException("destinationLineSize",
                    StringExtensions.concat(new String[]{"Expected at least ", Int32Extensions.toString(requiredLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
        }

        SourcePixelSize = sourceFormat.getBitsPerPixel();
        // Rounds up to whole bytes. For example, width 10 at 12 bits per pixel needs (120 + 7) / 8
        // = 15 bytes.
        int requiredSourceLineSize = ((SourcePixelSize * Width) + 7) / 8;
        if (lineSize < requiredSourceLineSize) {
            throw new ArgumentOutOfRangeException("lineSize",
                    StringExtensions.concat(new String[]{"Expected at least ", Int32Extensions.toString(requiredSourceLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        }

        // Index of the last byte in a full-width destination line, with no padding counted. For
        // example, width 10 at 4 bits gives 39 / 8 = 4. getDestinationLineBytesCount compares
        // against it to detect whole-line requests.
        RightmostDestinationByte = ((width * DestinationPixelSize) - 1) / 8;
        // Index of the byte that holds the last source bit at the desired rectangle's right edge.
        // getDestinationLineBytesCount uses it so it does not drop a byte on the rectangle's final
        // column.
        rightmostSourceByte = ((DesiredRectangle.getRight() * SourcePixelSize) - 1) / 8;
    }

    /**
     * Returns the number of destination bytes written, which is bytes per line times the clipped
     * height. It returns 0 and writes nothing when the clipped area has no width or height. The
     * data buffer is read as rows of LineSize bytes that begin at the requested rectangle's
     * top-left byte.
     */
    public int convert(Rectangle rectangle, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        int convertedDataLen = 0;
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // Accepts only a dataOffset from 0 to data.length - 1. An offset at or past the end makes
        // the first test true, and a negative offset makes the second test true.
        if ((data.length - dataOffset) <= 0 || (data.length - dataOffset) > data.length) {
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        }

        if (outputData == null) {
            throw new ArgumentNullException("outputData");
        }

        // The output offset may equal outputData.length, since an empty clipped area writes
        // nothing. Any negative offset is rejected.
        if ((outputData.length - outputDataOffset) < 0 || (outputData.length - outputDataOffset) > outputData.length) {
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        }


        Rectangle rectangle1 = Rectangle.intersect(DesiredRectangle.Clone(), rectangle.Clone()).Clone();
        int width = rectangle1.getWidth();
        int height = rectangle1.getHeight();
        int left = rectangle1.getLeft();
        // Despite its name, this holds the requested rectangle's left edge in pixels. It is turned
        // into bits only at the skip calculation below.
        int rangeLeftBits = rectangle.getLeft();
        if (width > 0 && height > 0) {
            int leftBits = left * SourcePixelSize;
            int skipLines = rectangle1.getTop() - rectangle.getTop();
            int skipLinesBytes = skipLines * LineSize;
            // Byte distance from the requested rectangle's left edge to the clipped left edge,
            // plus whole lines skipped from the top. Example at 4 bits per pixel: requested left
            // 3, clipped left 5, requested top 2, clipped top 4, LineSize 10. That gives 20 / 8 -
            // 12 / 8 = 1, plus 2 * 10 = 20, for 21.
            int skipBytesPerLine = (leftBits / 8) - ((rangeLeftBits * SourcePixelSize) / 8) + skipLinesBytes;
            int startDataOffset = dataOffset + skipBytesPerLine;
            // This value becomes the destination stride passed to the subclass. Rows are therefore
            // packed at this spacing in outputData, not at DestinationLineSize, unless the
            // whole-line case below applies.
            int dataLenPerLine = getDestinationLineBytesCount(leftBits, width, height);
            convertedDataLen = dataLenPerLine * height;
            if (((outputData.length - outputDataOffset) < convertedDataLen)) {
                throw new ArgumentOutOfRangeException("outputData",
                        StringExtensions.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
                                Operators.boxing(Integer.valueOf(convertedDataLen)),
                                Operators.boxing(Integer.valueOf((outputData.length - outputDataOffset)))));
            }
            convert(data, startDataOffset, leftBits, width, height, outputData, outputDataOffset, dataLenPerLine);
        }
        return convertedDataLen;
    }

    /**
     * Returns the same palette when it already has at least 2^pixelSize entries. Otherwise it
     * returns a new one of exactly that size, with the missing entries left as 0. For example,
     * pixelSize 4 pads a 10-entry palette to 16.
     */
    protected static IColorPalette correctPaletteEntries(IColorPalette sourcePalette, int pixelSize) {
        int entriesCount = (int) msMath.pow(2.0, pixelSize);
        IColorPalette palette = sourcePalette;
        if (sourcePalette.getEntriesCount() < entriesCount) {
            int[] argb32Entries = sourcePalette.getArgb32Entries();
            int[] entries = new int[entriesCount];
            System.arraycopy(argb32Entries, 0, entries, 0, argb32Entries.length);
            palette = new ColorPalette(entries);
        }
        return palette;
    }

    /**
     * The map has one byte per source index, filled by indexedConverter. Each entry is read as
     * unsigned 0 to 255 and must be below destPixelEntries. With 16 destination entries, a stored
     * 0x10 reads as 16 and throws with its index.
     */
    protected static byte[] getConversionMap(IIndexedColorConverter indexedConverter, PixelDataFormat sourceFormat, PixelDataFormat destFormat, int sourcePixelEntries, int destPixelEntries) {
        if (indexedConverter == null) {
            throw new ArgumentNullException("indexedConverter");
        }

        byte[] map = new byte[sourcePixelEntries];
        indexedConverter.fillIndexedtoIndexedMap(map, sourceFormat, destFormat);
        for (int i = 0; i < sourcePixelEntries; i++) {
            if ((map[i] & 255) >= destPixelEntries) {
                throw new ArgumentOutOfRangeException("indexedConverter",
                        StringExtensions.concat(new String[]{"The converted value at map index ",
                                Int32Extensions.toString(i), " is not valid since it goes out of destination entries range."}));
            }
        }

        return map;
    }

    /**
     * Implementations get the offset of the first needed source byte, the absolute bit position of
     * the clipped left edge, and the clipped width and height. Source rows are LineSize bytes
     * apart, and destination rows start destLineBytesWidth bytes apart.
     */
    protected abstract void convert(byte[] data, int dataOffset, int leftBits, int width, int height, byte[] destByteData, int destDataOffset, int destLineBytesWidth);

    /**
     * Calculates how many destination bytes required per one line of the destination buffer.
     * These bytes later will be passed to {@link #convert(byte[], int, int, int, int, byte[], int, int)} 
     * as a parameter.
     *
     * @param leftBits Bit index started from the start of the source buffer.
     * @param width Width of the area to convert.
     * @param height Height of the area to convert.
     * @return Number of bytes per line of the destination buffer.
     */
    protected int getDestinationLineBytesCount(int leftBits, int width, int height) {
        // Turns the source bit offset back into a pixel index, then into destination bits.
        // Example: leftBits 24 at 8 source bits gives pixel 3, which is bit 3 at 1 destination
        // bit. Width 10 then ends at (3 + 10 - 1) / 8 = 1, giving 2 bytes.
        int destLeftBits = (leftBits / SourcePixelSize) * DestinationPixelSize;
        int destStartByte = destLeftBits / 8;
        int destEndByte = ((destLeftBits + (DestinationPixelSize * width)) - 1) / 8;
        int dataLenPerLine = (destEndByte - destStartByte) + 1;
        // A full-width request over several rows takes the padded DestinationLineSize as its
        // stride. The clipped rows then keep the destination's own line layout.
        if (destStartByte == 0 && destEndByte == RightmostDestinationByte && height > 1) {
            dataLenPerLine = DestinationLineSize;
        } else {
            // Integer division makes m 0 or 1 whenever destination pixels are as wide as or wider
            // than source pixels, so no byte is dropped then.
            int m = SourcePixelSize / DestinationPixelSize;
            if (m > 1) {
                int rightmostByte = ((leftBits + (SourcePixelSize * width)) - 1) / 8;
                // When source pixels are a whole multiple m wider than destination pixels, one
                // byte is dropped if the last source byte falls before the end of its group of m
                // and is not the desired rectangle's last byte, unless the line would then be
                // shorter than its pixels need.
                if (rightmostByte % m < m - 1 && rightmostByte != rightmostSourceByte
                        && dataLenPerLine > (DestinationPixelSize * width + 7) / 8) {
                    dataLenPerLine--;
                }
            }
        }


        return dataLenPerLine;
    }
}
