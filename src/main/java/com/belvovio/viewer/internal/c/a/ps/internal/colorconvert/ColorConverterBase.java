package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.drawing7.ArgbPalette;
import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.CustomColorConverter;
import com.belvovio.viewer.internal.drawing7.IndexedColorConverter;
import com.belvovio.viewer.internal.drawing7.PixelFormat2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.errors.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.License2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseState;
import com.belvovio.viewer.internal.c.a.ps.internal.numeric.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParamsReader;

/**
 * Base class for converters that map a clipped rectangle of a source bitmap to a destination
 * format. configure must succeed before convert or convertPlanar can be used.
 */
public abstract class ColorConverterBase {
    /**
     * The clip rectangle.
     */
    protected final Rectangle2 clipRect = new Rectangle2();

    private int lastBitIndex; // Last bit of the clipped destination line.
    private int lastByteIndex; // Last byte of the clipped destination line.

    PixelFormat2 dstFormat;
    protected int dstLineSize;
    private int height;
    protected int lineSize;
    protected int lastDstByte; // Last byte of the destination line.
    PixelFormat2 srcFormat;
    protected int srcBitsPerPixel;
    private int width;
    protected int pixelsPerByte;

    /**
     * The used palette.
     */
    ColorPalette2 palette;

    /**
     * The color palette of the result.
     */
    ColorPalette2 paletteOut;
    protected int paletteSize;

    /**
     * The custom converter which can be used, if set.
     */
    IndexedColorConverter indexedConverter;

    int flags;
    CustomColorConverter customConverter;
    int dstBitsPerPixel;
    private int firstBitIndex; // First bit of the clipped destination line.
    private int firstByteIndex; // First byte of the clipped destination line.
    private int lastSrcByte; // Last byte of the clipped source line.
    private boolean initialized;
    protected Object context;

    /**
     * Gets the clip rectangle.
     */
    public Rectangle2 getClipRect() {
        return clipRect;
    }

    /**
     * Gets the destination pixel format of the image data.
     */
    public PixelFormat2 getDstFormat() {
        return this.dstFormat;
    }

    /**
     * Gets the size (in bytes) of the destination line.
     */
    public int getDstLineSize() {
        return dstLineSize;
    }

    /**
     * Gets the height.
     */
    public int getHeight() {
        return height;
    }

    /**
     * Gets the size (in bytes) of the source line.
     */
    public int getLineSize() {
        return lineSize;
    }

    /**
     * Gets the source pixel format of the image data.
     */
    public PixelFormat2 getSrcFormat() {
        return srcFormat;
    }

    /**
     * Gets the bits per pixel.
     */
    public int getSrcBitsPerPixel() {
        return srcBitsPerPixel;
    }

    /**
     * Gets the source width (in pixels).
     */
    public int getWidth() {
        return width;
    }

    /**
     * Configures the specified width.
     *
     * @param width                The width.
     * @param height               The height.
     * @param lineSize             Size of the line.
     * @param palette              The palette.
     * @param srcFormat            The source pixel format.
     * @param clipArea             The clip area.
     * @param paletteOut           The palette out.
     * @param dstFormat            The dst pixel format.
     * @param dstLineSize          Size of the dst line.
     * @param paletteSize          Size of the palette.
     * @param customIndexedConverter The custom indexed converter.
     * @param customConverter      The custom converter.
     */
    public void configure(int width, int height, int lineSize, ColorPalette2 palette, PixelFormat2 srcFormat, Rectangle2 clipArea, ColorPalette2 paletteOut, PixelFormat2 dstFormat, int dstLineSize, int paletteSize, IndexedColorConverter customIndexedConverter, CustomColorConverter customConverter, int flags, Object context) {
        // Configuration copies the clip area into clipRect. Later changes to clipArea therefore do
        // not affect this converter.
        this.width = width;
        this.height = height;
        this.lineSize = lineSize;
        this.srcFormat = srcFormat;
        clipArea.copyTo(clipRect);
        this.dstLineSize = dstLineSize;
        this.dstFormat = dstFormat;
        this.dstBitsPerPixel = dstFormat.getBitsPerPixel();
        // Clip bounds are turned into destination bit and byte positions. For example, clip left
        // 3, right 10 at 4 bpp gives bits 12..39 and bytes 1..4, so at least 4 bytes are required.
        this.firstBitIndex = clipRect.getLeft() * dstBitsPerPixel;
        this.lastBitIndex = clipRect.getRight() * dstBitsPerPixel - 1;
        this.firstByteIndex = firstBitIndex / 8;
        this.lastByteIndex = lastBitIndex / 8;
        int reqLineSize = lastByteIndex - firstByteIndex + 1;
        this.context = context;

        // Check destination line size
        if (dstLineSize < reqLineSize) {
            throw new ArgumentOutOfRangeException(
                    "destinationLineSize",
                    StringFormatter.concat(new String[]{
                            "Expected at least ",
                            IntFormatter.format(reqLineSize),
                            " bytes for the line size, otherwise the destination data does not fit."}));
        }

        this.srcBitsPerPixel = srcFormat.getBitsPerPixel();
        // The source line must hold the full width, rounded up to whole bytes. For example, 12
        // pixels at 1 bpp needs (12 + 7) / 8 = 2 bytes.
        reqLineSize = (this.srcBitsPerPixel * this.width + 7) / 8;

        // Check source line size
        if (lineSize < reqLineSize) {
            throw new ArgumentOutOfRangeException(
                    "lineSize",
                    StringFormatter.concat(new String[]{
                            "Expected at least ",
                            IntFormatter.format(reqLineSize),
                            " bytes for the line size, otherwise the source data does not fit."}));
        }

        // For example, width 10 at 24 bpp gives (240 - 1) / 8 = 29 as the last destination byte
        // index.
        lastDstByte = (width * dstBitsPerPixel - 1) / 8;
        lastSrcByte = (clipRect.getRight() * srcBitsPerPixel - 1) / 8;
        // Integer division: this is 0 for any destination depth above 8 bpp.
        pixelsPerByte = 8 / dstBitsPerPixel;

        this.palette = palette;
        this.paletteOut = paletteOut;
        this.paletteSize = paletteSize;
        this.indexedConverter = customIndexedConverter;
        this.flags = flags;
        this.customConverter = customConverter;

        // Initialize converter
        this.initialize();

        // Set flag
        this.initialized = true;
    }

    /**
     * Performs the conversion on the data pointed by specified data address.
     *
     * @param rectangle        The rectangle to convert.
     * @param data             The source data.
     * @param dataOffset       The offset inside <paramref name="data"/>.
     * @param outputData       The result data.
     * @param outputDataOffset The offset inside <paramref name="outputData"/>.
     */
    public int convert(Rectangle2 rectangle,
                       byte[] data, int dataOffset,
                       byte[] outputData, int outputDataOffset) {
        // Check initialization
        if (!this.initialized)
            throw new ImageException2("The color converter is not initialized.");

        // Check source
        if (data == null)
            throw new ArgumentNullException("data");
        // This rejects a negative offset (the difference exceeds the length) and an offset at or
        // past the end. The source must have at least one byte.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length)
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");

        // Check destination
        if (outputData == null)
            throw new ArgumentNullException("outputData");
        // Unlike the source check, an offset equal to the length is accepted here, leaving zero
        // free bytes.
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");

        // Create processing rectangle
        int reqLength = 0;
        // Only the part of the request inside the clip is converted. An empty intersection returns
        // 0 without touching either array.
        Rectangle2 rect2 = Rectangle2.intersect(clipRect, rectangle);
        int width2 = rect2.getWidth();
        int height2 = rect2.getHeight();
        int left = rect2.getLeft();
        int leftNoClip = rectangle.getLeft();
        int sourceX = 0;
        int sourceY = 0;
        int sourceOffset = 0;

        // Precondition
        if (width2 <= 0 || height2 <= 0)
            return reqLength;

        // Update clip region
        sourceX = left * srcBitsPerPixel;
        // The source data is taken to begin at the requested rectangle's top-left, so clipped-away
        // rows and columns are skipped from there.
        sourceY = (rect2.getTop() - rectangle.getTop()) * lineSize;
        // For example, at 24 bpp with request left 2 and clip left 5, sourceX is 120 bits and the
        // byte skip is 15 - 6 = 9, which is three pixels.
        sourceOffset = (sourceX / 8) - (leftNoClip * srcBitsPerPixel / 8) + sourceY + dataOffset;

        // Convert
        int dstLine = this.computeBlockCount(
                sourceX,
                width2,
                height2);
        // Required output is one destination line step per converted row.
        reqLength = dstLine * height2;

        // Assert destination data length
        if (outputData.length - outputDataOffset < reqLength) {
            String msg = StringFormatter.format(
                    "Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
                    new Object[]{Integer.valueOf(reqLength), Integer.valueOf(outputData.length - outputDataOffset)});
            throw new ArgumentOutOfRangeException("outputData", msg);
        }

        this.convertLine(
                data,
                sourceOffset,
                sourceX,
                width2,
                height2,
                outputData,
                outputDataOffset,
                dstLine);

        return reqLength;
    }

    /**
     * Performs the conversion on data stored in separate planes.
     *
     * @param rectangle        The rectangle.
     * @param data             The data.
     * @param dataOffset       The data offset.
     * @param outputData       The destination data.
     * @param outputDataOffset The destination data offset.
     * @param stride           The stride of data
     */
    public int convertPlanar(Rectangle2 rectangle,
                             byte[][] data, int dataOffset,
                             byte[] outputData, int outputDataOffset,
                             int stride) {
        // Check initialization
        if (!this.initialized)
            throw new ImageException2("The color converter is not initialized.");

        // Check source
        if (data == null)
            throw new ArgumentNullException("data");
        if (data[0].length - dataOffset <= 0 || data[0].length - dataOffset > data[0].length)
            throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");

        // Check destination
        if (outputData == null)
            throw new ArgumentNullException("outputData");
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length)
            throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");

        // Create processing rectangle
        int reqLength = 0;
        Rectangle2 rect2 = Rectangle2.intersect(clipRect, rectangle);
        int width2 = rect2.getWidth();
        int height2 = rect2.getHeight();
        int left = rect2.getLeft();
        int leftNoClip = rectangle.getLeft();
        int sourceX = 0;
        int sourceY = 0;
        int sourceOffset = 0;

        // Precondition
        if (width2 <= 0 || height2 <= 0)
            return reqLength;

        // Update clip region
        sourceX = left * srcBitsPerPixel;
        sourceY = (rect2.getTop() - rectangle.getTop()) * lineSize;
        sourceOffset = (sourceX / 8) - (leftNoClip * srcBitsPerPixel / 8) + sourceY + dataOffset;

        // Convert
        int dstLine = this.computeBlockCount(
                sourceX,
                width2,
                height2);
        reqLength = dstLine * height2;

        // The planar path receives the clipped rectangle itself, so subclasses can address planes
        // by absolute coordinates.
        this.convertPlanarLine(rect2,
                data,
                sourceOffset,
                sourceX,
                width2,
                height2,
                outputData,
                outputDataOffset,
                dstLine,
                stride);

        return reqLength;
    }

    /**
     * Expands the palette to fit the specified bit depth.
     *
     * @param palette    The palette.
     * @param srcBitsPerPixel The bit depth.
     */
    protected static ColorPalette2 expandPalette(ColorPalette2 palette, int srcBitsPerPixel) {
        // Expand palette if incomplete
        int entryCount = TypeHelper.toInt(MathUtils.pow(2.0, srcBitsPerPixel));
        // An incomplete palette is padded with zero entries up to 2^bpp, for example 16 entries at
        // 4 bpp, so any index the source can hold is in range.
        if (palette.getEntriesCount() < entryCount) {
            int[] entries = palette.getArgb32Entries();
            int[] customEntries = new int[entryCount];

            System.arraycopy(entries, 0, customEntries, 0, entries.length);

            return new ArgbPalette(customEntries);
        }

        return palette;
    }

    /**
     * Builds an index map.
     *
     * @param customConverter The custom converter.
     * @param srcFormat       The source pixel format.
     * @param dstFormat       The destination pixel format.
     * @param sourceEntries   The source entries length.
     * @param destEntries     The destination entries length.
     */
    protected byte[] buildIndexMap(IndexedColorConverter customConverter, PixelFormat2 srcFormat, PixelFormat2 dstFormat, int sourceEntries, int destEntries) {
        byte[] indexMap = new byte[sourceEntries];

        // Check custom converter
        if (customConverter == null)
            throw new ArgumentNullException("indexedConverter");

        // Check licensing
        int imgparams = 0;

        if (context != null)
            imgparams = ImageParamsReader.read(context);

        // The custom converter is allowed only when the context yields nonzero image parameters or
        // the license state is Licensed.
        if (imgparams == 0 && License2.getLicenseState() != LicenseState.Licensed) 
            throw new ArgumentNullException("indexedConverter", "The custom converter cannot be used in non-licensed mode.");
                        
        customConverter.fillIndexMap(indexMap, srcFormat, dstFormat);

        // Verify indices
        for (int i = 0; i < sourceEntries; i++) {
            if ((indexMap[i] & 0xFF) >= destEntries) {
                throw new ArgumentOutOfRangeException(
                        "indexedConverter",
                        StringFormatter.concat(new String[]{
                                "The converted value at map index ",
                                IntFormatter.format(i),
                                " is not valid since it goes out of destination entries range."}));
            }
        }

        return indexMap;
    }

    /**
     * Converts the bitmap line from the source pixel format to the destination pixel format.
     *
     * @param src          The source byte array.
     * @param srcOffset    The starting offset in the <paramref name="src"/> byte array.
     * @param x            The x.
     * @param width        The width.
     * @param height       The height.
     * @param dst          The destination byte array.
     * @param dstOffset    The starting offset in the <paramref name="dst"/> byte array.
     * @param blockCount   The easy block size.
     */
    protected abstract void convertLine(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset, int blockCount);

    /**
     * Converts the bitmap line from the source pixel format to the destination pixel format.
     * Assumes the data stored to the separated planes.
     *
     * @param rect         The rectangle.
     * @param srcPointers  The source byte array pointers.
     * @param srcOffset    The starting offset in the <paramref name="srcPointers"/> byte array.
     * @param x            The x.
     * @param width        The width.
     * @param height       The height.
     * @param dst          The destination byte array.
     * @param dstOffset    The starting offset in the <paramref name="dst"/> byte array.
     * @param blockCount   The easy block size.
     * @param stride       The stride of data
     */
    protected void convertPlanarLine(Rectangle2 rect, byte[][] srcPointers, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset, int blockCount, int stride) {
        // Interleave the planes, then convert as packed data
        int components = this.srcFormat.getChannelsCount();
        byte[] src = new byte[srcOffset + lineSize * height];
        int pos = srcOffset + (rect.getTop() * stride);
        int line = srcOffset;

        // Interleaved rows are placed lineSize apart because convertLine steps source rows by
        // lineSize.
        for (int j = 0; j < height; j++, line += lineSize, pos += stride) {
            int index = line;

            for (int x2 = 0; x2 < width; x2++) {
                for (int i = 0; i < components; i++) {
                    src[index + i] = srcPointers[i][pos + x2];
                }

                index += components;
            }
        }

        this.convertLine(src, srcOffset, x, width, height, dst, dstOffset, blockCount);
    }

    /// <summary>
    /// Initializes this instance.
    /// </summary>
    protected void initialize() {
    }

    /**
     * Returns the destination byte step per row. x is a bit offset within the source line, not a
     * pixel index.
     */
    protected int computeBlockCount(int x, int width, int height) {
        boolean easyIntToUse = false;
        // Source bit offset → pixel index → destination bit offset. For example, x = 48 at 24 bpp
        // is pixel 2, which becomes bit 16 at 8 bpp, so the row starts at byte 2.
        int lineByteIndex = ((x / srcBitsPerPixel) * dstBitsPerPixel);
        int rowFirstByte = lineByteIndex / 8;
        int rowLastByte = (lineByteIndex + width * dstBitsPerPixel - 1) / 8;
        int width2 = rowLastByte - rowFirstByte + 1;

        // Check easy block
        if (rowFirstByte == 0 && rowLastByte == this.lastDstByte && height > 1) {
            easyIntToUse = true;
        } else {
            // Check if we can downsample by one pixel on position X.
            int docksPerPixel = srcBitsPerPixel / dstBitsPerPixel;
            if (docksPerPixel <= 1) return width2;

            rowFirstByte = x + width * srcBitsPerPixel - 1;
            rowLastByte = rowFirstByte / 8;

            if (rowLastByte % docksPerPixel < docksPerPixel - 1 
                    && rowLastByte != this.lastSrcByte
                    && width2 > (width * dstBitsPerPixel + 7) / 8) {
                width2--;
            }
        }

        if (easyIntToUse) width2 = this.dstLineSize;

        return width2;
    }
}
