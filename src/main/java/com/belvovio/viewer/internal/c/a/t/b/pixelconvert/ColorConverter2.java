package com.belvovio.viewer.internal.c.a.t.b.pixelconvert;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.imaging.engine.common.arrays.StringHelper;
import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ColorSpace2;
import com.belvovio.viewer.internal.c.a.t.b.palettes.Palette;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.BlockDecoder;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.PixelSource;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Transformer2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.imaging.engine.exceptions.ArgumentNullException3;
import com.belvovio.viewer.internal.core.imaging.engine.exceptions.ArgumentOutOfRangeException2;

/**
 * The base color converter for a given pair of input-output pixel formats.
 * 
 */
public abstract class ColorConverter2 {
    public IntRectangle sourceBounds = new IntRectangle(); // The bounds of the source pixels
    public int lastBitIndex; // The last data bit index containing the colour of the last source pixel. In the block data it does not correspond to the source pixel last index.
    public int lastByteIndex; // The data byte of the last data bit. In the block data it does not correspond to the source pixel index.
    public ColorSpace2 destinationFormat;
    public int destinationLineSize;
    public int destinationBitsPerPixel;
    public int firstBitIndex;
    public int firstByteIndex;
    public int sourceStart; // The index in the source data where the block to convert starts.
    public int sourceLineSize;
    public int lastDestByteIndex; // The last byte index which contains the last converted pixel in the converted data block.
    public int width; // The width of the data to convert in source pixels.
    protected Object userData;
    public int pixelsPerByte; // Specifies how many destination pixels are inside one byte. Non-zero for indexed formats only.
    private int sourceLastByteIndex; // The last source byte index which contains the last pixel, which will be converted.
    private boolean initialized; // The value indicating that the converter was initialized and prepared for conversion.
    public int paletteSize;
    public ColorSpace2 sourceFormat;
    public int sourceBitsPerPixel;
    public PixelSource palette;
    public PixelSource outputPalette;
    public BlockDecoder indexedConverter;
    public int mapEntryCount;
    public Transformer2 paletteMap;

    /**
     * Initializes this instance.
     * 
     * @param width The width of the converted block area in pixels.
     * @param sourceStart The start of the source data to convert.
     * @param sourceLineSize The size of one line of the source data to convert.
     * @param palette The palette to use if source format is indexed.
     * @param sourceFormat The source pixel format.
     * @param sourceBounds The source bounds to convert in pixels.
     * @param outputPalette The output palette to set to destination, if destination format supports it.
     * @param destinationFormat The destination (output) pixel format.
     * @param destinationLineSize The size of one line of the destination data to convert.
     * @param paletteSize Size of the destination palette.
     * @param decoder An indexed pixel converter, which maps converted values into palette entries.
     * @param paletteMap The palette map.
     * @param mapEntryCount The number of entries to map.
     * @param userData User data which is stored inside the converter and can be used by converter implementations.
     */
    public final void initialize(int width, int sourceStart, int sourceLineSize, PixelSource palette, ColorSpace2 sourceFormat, IntRectangle sourceBounds, PixelSource outputPalette, ColorSpace2 destinationFormat, int destinationLineSize, int paletteSize, BlockDecoder decoder, Transformer2 paletteMap, int mapEntryCount, Object userData) {
        this.width = width;
        this.sourceStart = sourceStart;
        this.sourceLineSize = sourceLineSize;
        this.sourceFormat = sourceFormat;

        sourceBounds.copyTo(this.sourceBounds);
        this.destinationLineSize = destinationLineSize;
        this.destinationFormat = destinationFormat;
        this.destinationBitsPerPixel = destinationFormat.getBitsPerPixel();
        // Count first and last bits indexes. They specify the area of the block to fill in the destination.
        // Indexes bases on the fact that all value bits are stored in one line (and can be not byte-aligned).
        this.firstBitIndex = this.sourceBounds.getLeft() * this.destinationBitsPerPixel;
        // The right edge is exclusive, one pixel past the last. Example: left 3 and right 10 at 4
        // bits per pixel give bits 12..39, which are bytes 1..4, so 4 bytes are required.
        this.lastBitIndex = this.sourceBounds.getRight() * this.destinationBitsPerPixel - 1;

        // Count first and last byte indexes, which contain the colour values.
        this.firstByteIndex = this.firstBitIndex / 8;
        this.lastByteIndex = this.lastBitIndex / 8;
        int requiredBytes = this.lastByteIndex - this.firstByteIndex + 1;
        this.userData = userData;

        // check for validity
        if (destinationLineSize < requiredBytes)
            throw new ArgumentOutOfRangeException2("destinationLineSize", StringHelper.concatStrings(new String[] { "Expected at least ", IntFormatter.toString(requiredBytes), " bytes for the line size, otherwise the destination data does not fit." }));

        this.sourceBitsPerPixel = sourceFormat.getBitsPerPixel();

        // check input data
        requiredBytes = (this.sourceBitsPerPixel * this.width + 7) / 8; // + 7 instead of + 8 - 1
        // This is the ceiling of bits over 8: 5 pixels at 3 bits take 15 bits, which is 2 bytes.
        if (sourceLineSize < requiredBytes)
            throw new ArgumentOutOfRangeException2("lineSize", StringHelper.concatStrings(new String[] { "Expected at least ", IntFormatter.toString(requiredBytes), " bytes for the line size, otherwise the source data does not fit." }));

        // initialize index of the last destination data byte
        this.lastDestByteIndex = (width * this.destinationBitsPerPixel - 1) / 8;

        // initialize last source byte index related to the source bounds
        this.sourceLastByteIndex = (this.sourceBounds.getRight() * this.sourceBitsPerPixel - 1) / 8; // last byte for bounds.right

        // count pixels per byte, but it matters for indexed formats only
        this.pixelsPerByte = 8 / this.destinationBitsPerPixel;

        // setup palette
        this.palette = palette;

        // store the output palette, if any
        this.outputPalette = outputPalette;

        // save values
        this.paletteSize = paletteSize;
        this.indexedConverter = decoder;
        this.mapEntryCount = mapEntryCount;
        this.paletteMap = paletteMap;

        // invoke the on-initialize handler
        this.onInitialize();
        // This is set only after onInitialize returns, so if that handler throws, convert and
        // convertPlanar keep refusing to run.
        this.initialized = true;
    }

    /**
     * Converts the given rectangular block of data when it fits in one data line
     * 
     * @param rect The dimensions and offsets of the converting rectangular area.
     * @param data The array containing the pixels' data to convert. One byte can contain more than one value, using bit
     * addressing.
     * @param dataOffset The byte offset in the data array, where the converting block starts.
     * @param outputData The output byte array to store converted values.
     * @param outputOffset The byte offset in the output array, where the converting block starts.
     * @return The count of bytes written.
     */
    final public int convert(IntRectangle rect, byte[] data, int dataOffset, byte[] outputData, int outputOffset) {
        // Every conversion requires initialize to have completed first.
        if (this.initialized == false)
            throw new XmpException("The color converter is not initialized.");

        if ((data == null))
            throw new ArgumentNullException3("data");

        // Rejects an offset at or past the end of data; the second test is true only for a
        // negative offset.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length)
            throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");

        if (outputData == null)
            throw new ArgumentNullException3("outputData");

        // The output offset follows the same rule, except that an offset equal to the length
        // passes, since a clip with no area writes nothing.
        if (outputData.length - outputOffset < 0 || outputData.length - outputOffset > outputData.length)
            throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");

        // clip the area
        IntRectangle b2 = IntRectangle.intersect(this.sourceBounds.copy(), rect.copy()).copy();

        // get size of the clipped rect
        int width = b2.getWidth();
        int height = b2.getHeight();
        int left = b2.getLeft();
        int totalLeft = rect.getLeft();
        // do some optimizations
        if (width <= 0 || height <= 0)
            // nothing to process, return zero here
            return 0;

        // now positively we know that there is a rectangular area.

        // calculate the start index in the source data
        int firstBitIndex = left * this.sourceBitsPerPixel;
        // Rows of rect that lie above sourceBounds are skipped; rows in data are sourceLineSize
        // bytes apart.
        int lineOffset = (b2.getTop() - rect.getTop()) * this.sourceLineSize; // goto line
        // This is the byte offset of the clipped block, measured from dataOffset, where data
        // starts at rect's left edge rather than at pixel 0. Example: at 8 bits per pixel, with
        // sourceBounds left 4, rect left 2 and the same top, 32 / 8 - 16 / 8 = 2, so conversion
        // starts 2 bytes in.
        final int startIndex = (firstBitIndex / 8 - (totalLeft * this.sourceBitsPerPixel) / 8) + lineOffset + dataOffset;

        // calculate the stride
        int stride = calculateStride(firstBitIndex, width, height);

        // store the converted data
        int requiredBytes = stride * height;
        // Capacity is checked only after clipping, so an empty intersection returns 0 even without
        // any output space.
        if (outputData.length - outputOffset < requiredBytes)
            throw new ArgumentOutOfRangeException2("outputData", StringHelper.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[] { requiredBytes, outputData.length - outputOffset }));

        // convert the data
        convertBlock(data, startIndex, firstBitIndex, width, height, outputData, outputOffset, stride);
        // The count is stride times height, so it includes line padding whenever the stride was
        // widened to destinationLineSize.
        return requiredBytes;
    }

    /**
     * Converts a rectangular block of data located in batches (planes) of pixels.
     * 
     * @param rect The portion of the converted area defined in image pixels.
     * @param data The array containing the pixels' data to convert. Different components of a pixel may be in different
     * places of the data array.
     * @param dataOffset Indicates how many elements at the beginning of a line of 'data' component arrays are skipped.
     * @param outputData The one-dimensional byte array to store converted values.
     * @return The count of values written to 'outputData' array.
     */
    final public int convertPlanar(IntRectangle rect, byte[][] data, int dataOffset, byte[] outputData, int outputOffset, int planeStride) {
        if (this.initialized == false)
            throw new XmpException("The color converter is not initialized.");

        if ((data == null))
            throw new ArgumentNullException3("data");

        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length)
            throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");

        if (outputData == null)
            throw new ArgumentNullException3("outputData");

        if (outputData.length - outputOffset < 0 || outputData.length - outputOffset > outputData.length)
            throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");

        // clip the area, because the rect may be out the size of source data, or the size of output space
        IntRectangle b2 = IntRectangle.intersect(this.sourceBounds.copy(), rect.copy()).copy();

        // get size of the clipped rect
        int width = b2.getWidth();
        int height = b2.getHeight();
        int left = b2.getLeft();
        int totalLeft = rect.getLeft();
        // do some optimizations
        if (width <= 0 || height <= 0)
            // nothing to process, return zero here
            return 0;

        // now positively we know that there is a rectangular area.

        // calculate the start index in the source data
        int firstBitIndex = left * this.sourceBitsPerPixel;
        int lineOffset = (b2.getTop() - rect.getTop()) * this.sourceLineSize;
        final int startIndex = (firstBitIndex / 8 - (totalLeft * this.sourceBitsPerPixel) / 8) + lineOffset + dataOffset;

        // calculate the stride
        int stride = calculateStride(firstBitIndex, width, height);

        int requiredBytes = stride * height;

        // convert the planar blocks
        convertPlanarBlock(b2.copy(), data, startIndex, firstBitIndex, width, height, outputData, outputOffset, stride, planeStride);

        // returned the amount of data converted
        return requiredBytes;
    }

    /**
     * Extends the palette of fewer entries to form the given bit depth palette, keeping the previous entries.
     * 
     * @param palette The original palette.
     * @param sourceBitsPerPixel The new bits per pixel value.
     * @return An extended palette containing 2 raised to the power of sourceBitsPerPixel entries, or the original
     * palette if it already has enough entries.
     */
    protected static PixelSource extendPalette(PixelSource palette, int sourceBitsPerPixel) {
        // The palette needs 2 raised to the bit depth entries, e.g. 16 for 4 bits.
        int neededCount = TypeHelper.toInt(MathHelper.pow(2d, sourceBitsPerPixel), 14);

        // if palette has less entries than count, create a new palette
        PixelSource result = palette;
        // A palette that is already large enough is returned as the same instance. Otherwise the
        // existing entries keep their indexes and the added ones are zero.
        if (palette.getCount() < neededCount) {
            int[] values = palette.getValues();
            int[] result2 = new int[neededCount];
            System.arraycopy(values, 0, result2, 0, values.length);
            result = new Palette(result2);
        }
        return result;
    }

    /**
     * Invoked when this instance is initialized. You can do some precalculations.
     * 
     */
    protected void onInitialize() {}

    /**
     * Applies the given index converter to the given block of data.
     * 
     * @param indexedConverter The decoder of input data. Converts each index value into destination-valued space. Index
     * must lie in range of [0..<paramref name="destinationEntries"/>).
     * @param indexFormat The input format of the source indexed data.
     * @param destinationFormat The destination format of data being converted to (output data format).
     * @param length The length of data which is required to be converted.
     * @return Returns array of 'length' bytes, where all index values are converted.
     */
    final protected byte[] applyIndexedConverter(BlockDecoder indexedConverter, ColorSpace2 indexFormat, ColorSpace2 destinationFormat, int length, int destinationEntries) {
        byte[] result = new byte[length];

        if ((indexedConverter == null))
            throw new ArgumentNullException3("indexedConverter");

        // convert the indexes-way
        indexedConverter.decode(result, indexFormat, destinationFormat);

        // finally check if indexes were valid
        for (int i = 0; i < length; i++) {
            // Each decoded byte is read as 0..255 and must be strictly below destinationEntries;
            // the first failing index is reported.
            if ((result[i] & 0xff) >= destinationEntries)
                throw new ArgumentOutOfRangeException2("indexedConverter", StringHelper.concatStrings(new String[] { "The converted value at map index ", IntFormatter.toString(i), " is not valid since it goes out of destination entries range." }));
        }
        return result;
    }

    /**
     * Converts the given rectangular block of data from the source format to the destination format.
     * 
     * @param srcData The source data to convert colors from.
     * @param srcOffset The offset in the source data where the block to convert starts.
     * @param srcStartBitIndex The index of the first source bit, which is the first bit of the first converting pixel.
     * @param width The width of the block to convert.
     * @param height The height of the block to convert.
     * @param dstData The destination data where converted block will be stored.
     * @param dstOffset The offset in the "dstData" where converted data starts being stored.
     * @param dstLineSize The destination line size.
     */
    abstract protected void convertBlock(byte[] srcData, int srcOffset, int srcStartBitIndex, int width, int height, byte[] dstData, int dstOffset, int dstLineSize);

    /**
     * Converts the block of data located in batches (planes) of pixels. The planar components are interleaved into one
     * buffer, which is then passed to {@link #convertBlock(byte[], int, int, int, int, byte[], int, int)}.
     * 
     * @param rect The rectangular block of data located in batches (planes) of pixels.
     * @param data The planar component arrays.
     * @param start The starting offset of the data.
     * @param srcStartBitIndex The index of source bit the conversion starts from.
     * @param width The width of the converting block of data.
     * @param height The height of the converting block of data.
     * @param outputData The array of data to put the result of the conversion to.
     * @param planeStride The number of elements placed in a line inside one of those planes.
     */
    protected void convertPlanarBlock(IntRectangle rect, byte[][] data, int start, int srcStartBitIndex, int width, int height, byte[] outputData, int outputOffset, int stride, int planeStride) {
        // Copy all data into a single buffer
        int channels = sourceFormat.getComponentCount();
        byte[] buffer = new byte[start + sourceLineSize * height];
        // The clipped rectangle's top row picks the first plane row, so planes are addressed by
        // image row.
        int initialStart = start + (rect.getTop() * planeStride);
        int destIndex = start;
        for (int i = 0; i < height; i++) {
            int l = destIndex;
            // k walks one row of a plane while m selects the plane, so pixel j is written as
            // data[0][k], data[1][k] and so on, in component order. Plane rows are planeStride
            // elements apart.
            for (int j = 0, k = initialStart + i * planeStride; j < width; j++, k++) {
                for (int m = 0; m < channels; m++) {
                    buffer[l++] = data[m][k];
                }
            }
            // Interleaved rows are sourceLineSize bytes apart, the same spacing convertBlock uses
            // for source lines.
            destIndex += sourceLineSize;
        }

        // call converting with combined data
        convertBlock(buffer, start, srcStartBitIndex, width, height, outputData, outputOffset, stride);
    }

    /**
     * Returns the destination bytes per row for a clipped block of width pixels whose first source
     * bit is firstBitIndex. The source bit index becomes a pixel index and then a destination bit
     * index, so both bit depths must be non-zero. Example: a 24-bit source and a 4-bit
     * destination, with firstBitIndex 72 (pixel 3) and width 5, give destination bits 12..31,
     * which are bytes 1..3, so the stride is 3.
     */
    protected final int calculateStride(int firstBitIndex, int width, int height) {
        // count destination first bit index of the source one
        int destFirstBitIndex = (firstBitIndex / this.sourceBitsPerPixel) * this.destinationBitsPerPixel;

        // detect first and last bytes
        int stride;
        // calculate the first and last destination byte index for the requested area
        int firstByteIndex = destFirstBitIndex / 8;
        // When the block starts at byte 0, ends on lastDestByteIndex and has more than one row,
        // the stride is widened to destinationLineSize, so rows are spaced a whole destination
        // line apart. A single row keeps the tight byte count.
        int lastByteIndex = (destFirstBitIndex + width * this.destinationBitsPerPixel - 1) / 8;

        // count the number of data bytes required for one copied line.
        stride = lastByteIndex - firstByteIndex + 1;

        // it is possible that the source pixels can count "not full bytes" for the first or last copied byte.
        if (firstByteIndex == 0 && lastByteIndex == this.lastDestByteIndex && height > 1) {
            // the whole line is converted, so the full destination line size is used
            stride = this.destinationLineSize;
        } else {
            // This is the integer ratio of source to destination pixel bits; e.g. 32 to 8 gives 4,
            // while 24 to 16 gives 1, so the trimming below is skipped.
            int pixelsCount = this.sourceBitsPerPixel / this.destinationBitsPerPixel;
            if (pixelsCount > 1) {
                // in this case pixels are not byte aligned and can consist of more than one byte.
                // So it is possible that the last copied byte will contain only a part of source pixel component data.
                // We have to avoid this case when the method is writing to the array (coping last bytes only when it is required).

                // Calculate the source byte index of the last converted bit
                int lastSourceByteIndex = (firstBitIndex + width * this.sourceBitsPerPixel - 1) / 8;
                int modLastIndex = lastSourceByteIndex % pixelsCount;
                // The last byte is dropped only when the last source byte is not the final byte of
                // its pixelsCount group and is not the byte holding the right edge of
                // sourceBounds. At the real edge the partial byte is kept.
                if (modLastIndex < pixelsCount - 1 && lastSourceByteIndex != this.sourceLastByteIndex
                        && stride > (width * this.destinationBitsPerPixel + 7) / 8) { // the last pixel is non full comparing to bitsPerPixel value)
                    stride--; // not fill the last byte, when the pixel is non-full and it is not the end byte of source data
                }
            }
        }

        return stride;
    }
}
