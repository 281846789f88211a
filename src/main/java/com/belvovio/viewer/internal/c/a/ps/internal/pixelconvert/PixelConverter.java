package com.belvovio.viewer.internal.c.a.ps.internal.pixelconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorPalette2;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.ColorSpaceSpec;
import com.belvovio.viewer.internal.c.a.ps.internal.drawing2.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.ColorPalette;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging.IndexedConverter;

/**
 * This class implements a module for converting pixels from one pixel format to another.
 * <p>
 * The main purpose is to convert specific pixel format to a more convenient pixel format. Supports sub-rectangle conversion.
 * </p>
 */
public abstract class PixelConverter {
    /**
     * The width of the source buffer.
     */
    public final int width;
    /**
     * The beginning Y coordinate for the source buffer.
     */
    public final int sourceY;
    /**
     * The line size for source buffer in bytes.
     */
    public final int sourceLineSize;
    /**
     * The source pixel format specification.
     */
    public final ColorSpaceSpec source;
    /**
     * The destination line size in bytes.
     */
    public final int destLineSize;
    /**
     * The destination pixel format specification.
     */
    public final ColorSpaceSpec destination;
    /**
     * The internal state to perform operations.
     */
    public final Rectangle2 state = new Rectangle2();
    /**
     * The source bits per pixel of a source buffer.
     */
    public final int sourceBitsPerPixel;
    /**
     * The destination bits per pixel of a destination buffer.
     */
    public final int destBitsPerPixel;
    /**
     * The bit index (0-based) where to start converting.
     */
    public final int firstBit;
    /**
     * The bit index (0-based) where to stop converting.
     */
    public final int lastBitIndex;
    /**
     * The byte index (0-based) where to start converting.
     */
    public final int firstByte;
    /**
     * The byte index (0-based) where to stop converting.
     */
    public final int lastByte;
    /**
     * The byte index (0-based) where to stop the destination data for sure.
     */
    public final int maxByte;
    /**
     * The byte index (0-based) with the last source bits available
     */
    private final int lastSourceByteIndex;

    /**
     * Creates a new instance of {@link PixelConverter} class.
     *
     * @param width           The width of the source buffer in pixels.
     * @param yIndex          The beginning Y coordinate for the source buffer.
     * @param sourceLineSize  The source line size in bytes.
     * @param sourceFormat    The source pixel format specification.
     * @param sourceRectangle The source rectangle to convert. Must be within source buffer.
     * @param destFormat      The destination pixel format specification.
     * @param destLineSize    The destination line size in bytes.
     */
    protected PixelConverter(int width, int yIndex, int sourceLineSize, ColorSpaceSpec sourceFormat, Rectangle2 sourceRectangle, ColorSpaceSpec destFormat, int destLineSize) {
        this.width = width;
        this.sourceY = yIndex;
        this.sourceLineSize = sourceLineSize;
        this.source = sourceFormat;
        sourceRectangle.copyTo(this.state);
        this.destLineSize = destLineSize;
        this.destination = destFormat;
        this.destBitsPerPixel = this.destination.getBitsPerPixel();
        // Pixel positions become destination bit positions, with right treated as exclusive. For
        // example, left 3, right 10 and 4 bits per pixel give firstBit 12, lastBitIndex 39,
        // firstByte 1 and lastByte 4.
        this.firstBit = this.state.getLeft() * this.destBitsPerPixel;
        this.lastBitIndex = this.state.getRight() * this.destBitsPerPixel - 1;
        this.firstByte = this.firstBit / 8;
        this.lastByte = this.lastBitIndex / 8;
        // Counts bytes from firstByte through lastByte inclusive, so a partly used first or last
        // byte still counts whole. In the example above this is 4 bytes.
        int resultLineSize = this.lastByte - this.firstByte + 1;
        // The destination stride must hold at least the converted span of one row. Otherwise
        // construction throws.
        if (this.destLineSize < resultLineSize)
            throw new ArgumentOutOfRangeException("destinationLineSize", StringFormatter.concat(new String[]{"Expected at least ", IntFormatter.format(resultLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
        this.sourceBitsPerPixel = this.source.getBitsPerPixel();
        // Rounds the source row's bits up to whole bytes. For example, 10 pixels at 1 bit per
        // pixel need (10 + 7) / 8 = 2 bytes.
        int sourceDataLineSize = (this.sourceBitsPerPixel * this.width + 7) / 8;
        if (this.sourceLineSize < sourceDataLineSize)
            throw new ArgumentOutOfRangeException("lineSize", StringFormatter.concat(new String[]{"Expected at least ", IntFormatter.format(sourceDataLineSize), " bytes for the line size, otherwise the source data does not fit."}));
        // Index of the last byte of a full-width destination row. For example, width 10 at 4 bits
        // per pixel gives (40 - 1) / 8 = 4. calcLineBytes compares against it to detect a
        // whole-row conversion.
        this.maxByte = (width * this.destBitsPerPixel - 1) / 8;
        // Source byte that holds the last bit of the rectangle's right edge. calcLineBytes uses it
        // so the final byte of the rectangle is never trimmed.
        this.lastSourceByteIndex = (this.state.getRight() * this.sourceBitsPerPixel - 1) / 8;
    }

    /**
     * Converts a single data buffer.
     * <p>
     * The given data buffer is taken considering its offset to (0,<see cref="yIndex"/>).
     * </p>
     *
     * @param destinationRectangle The rectangle to convert. There width and height must be greater than zero, otherwise no conversion is made.
     * @param data                 The source data. It is consumed starting the first byte according the rectangle left position.
     * @param dataOffset           The start offset of the source data within an array.
     * @param outputData           The output buffer for result data.
     * @param outputDataOffset     The start offset of the output buffer within an array.
     * @return Number of output bytes written for the rectangle.
     */
    public int convert(Rectangle2 destinationRectangle, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset) {
        if (data == null)
            throw new ArgumentNullException("data");
        // Rejects a negative offset, and any offset that leaves no source byte.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length)
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");
        if (outputData == null)
            throw new ArgumentNullException("outputData");
        // Unlike the source check, an offset equal to the length is allowed here. Zero free bytes
        // only fails later if something must be written.
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");
        Rectangle2 converterRect = this.state;
        int result = 0;
        // Calculate common rectangle that we have to convert
        Rectangle2 rect = Rectangle2.intersect(converterRect, destinationRectangle);
        int width = rect.getWidth();
        int height = rect.getHeight();
        int destX = rect.getLeft();
        // The first byte of data is taken to hold the pixel at the left edge of the given
        // rectangle, not at x = 0.
        int srcX = destinationRectangle.getLeft();
        // An empty intersection writes nothing and returns 0.
        if (width > 0 && height > 0) {
            // Calculate source offset of the given data to be consumed
            int sourceBitShift = destX * this.sourceBitsPerPixel;
            // Skips the rows above the intersection, then moves from the data's left pixel to the
            // intersection's left pixel. For example, at 32 bits per pixel with data top 5, left
            // 2, intersection top 7, left 4 and a 100-byte line, the offset is 200 + 16 - 8 = 208
            // plus dataOffset.
            int sourceOffset = (rect.getTop() - destinationRectangle.getTop()) * this.sourceLineSize + sourceBitShift / 8 - srcX * this.sourceBitsPerPixel / 8 + dataOffset;
            int resultLineBytes = calcLineBytes(sourceBitShift, width, height);
            // Output rows are packed resultLineBytes apart, which equals the full destination
            // stride only in calcLineBytes' whole-row case.
            result = resultLineBytes * height;
            // Make sure we get all of the data needed
            if (outputData.length - outputDataOffset < result) {
                String message = StringFormatter.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[]{Integer.valueOf(result), Integer.valueOf(outputData.length - outputDataOffset)});
                throw new ArgumentOutOfRangeException("outputData", message);
            }
            convertLine(data, sourceOffset, sourceBitShift, width, height, outputData, outputDataOffset, resultLineBytes);
        }
        return result;
    }

    /**
     * Converts line scan.
     *
     * @param data             The input data.
     * @param sourceOffset     The source offset.
     * @param sourceBitShift   The source bit shift.
     * @param width            The area width.
     * @param height           The area height.
     * @param outputData       The output data.
     * @param outputDataOffset The output data offset.
     * @param resultLineBytes  The result line size.
     */
    protected abstract void convertLine(byte[] data, int sourceOffset, int sourceBitShift, int width, int height, byte[] outputData, int outputDataOffset, int resultLineBytes);

    /**
     * Creates an extended palette having at least 2 to the power of (bits) entries.
     *
     * @param palette The source palette.
     * @param bits    The minimum number of bits requested.
     * @return Grown palette.
     */
    protected static ColorPalette growPalette(ColorPalette palette, int bits) {
        // For example, bits 4 gives 16 entries.
        int count = (int) MathUtils.pow(2.0, bits);
        // The same instance is returned when it is already large enough.
        if (palette.getEntriesCount() >= count)
            return palette;
        int[] entries = palette.getEntries();
        // Entries added past the original count stay zero.
        int[] newEntries = new int[count];
        System.arraycopy(entries, 0, newEntries, 0, entries.length);
        return new ColorPalette2(newEntries);
    }

    /**
     * Builds the index map with the given converter and checks that every mapped value is below the destination entries count.
     */
    protected static byte[] mapIndexed(IndexedConverter indexedConverter, ColorSpaceSpec source, ColorSpaceSpec destSpec, int bits, final int destinationEntries2) {
        if (indexedConverter == null)
            throw new ArgumentNullException("indexedConverter");
        // The map has exactly bits entries, one per source value handed to the converter.
        byte[] map = new byte[bits];
        indexedConverter.convert(map, source, destSpec);
        for (int i = 0; i < map.length; i++) {
            // Read as unsigned, so map bytes 128..255 are compared as values, not as negatives.
            int n = map[i] & 255;
            // The map is returned only if every entry is below destinationEntries2. The first bad
            // index is reported.
            if (n >= destinationEntries2) {
                throw new ArgumentOutOfRangeException("indexedConverter", StringFormatter.concat(new String[]{"The converted value at map index ", IntFormatter.format(i), " is not valid since it goes out of destination entries range."}));
            }
        }
        return map;
    }

    protected int calcLineBytes(int sourceBitShift, int width, int height) {
        // find start bit
        int destBitsShift = sourceBitShift / this.sourceBitsPerPixel * this.destBitsPerPixel;
        int firstByte1 = destBitsShift / 8;
        // With that start and width 5, the row spans bytes 1 through (12 + 20 - 1) / 8 = 3, so 3
        // bytes.
        int lastByte1 = (destBitsShift + width * this.destBitsPerPixel - 1) / 8;
        int resultLineBytes = lastByte1 - firstByte1 + 1;
        // When several rows each cover a whole destination row, the full stride is used, so each
        // row lands where a full image row belongs.
        if (firstByte1 == 0 && lastByte1 == this.maxByte && height > 1) {
            resultLineBytes = this.destLineSize;
        } else {
            // Integer ratio. It is 0 or 1 when the destination is at least as wide per pixel, and
            // then no trimming is done.
            int srcToDestAspect = this.sourceBitsPerPixel / this.destBitsPerPixel;
            if (srcToDestAspect > 1) {
                int leftover = (sourceBitShift + width * this.sourceBitsPerPixel - 1) / 8;
                int aspect = srcToDestAspect - 1;
                // Drops one byte when the row's last source byte falls before the last slot of its
                // group of srcToDestAspect bytes. This is not done when that byte is the
                // rectangle's final source byte, or when the row would then be shorter than its
                // pixels need.
                if (leftover % srcToDestAspect < aspect && leftover != this.lastSourceByteIndex
                        && resultLineBytes > (width * this.destBitsPerPixel + 7) / 8) {
                    resultLineBytes -= 1;
                }
            }
        }
        return resultLineBytes;
    }
}
