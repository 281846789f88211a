/*
 * Base for converters that turn a rectangle of packed or planar pixels from one pixel format into
 * another. configure stores formats, strides, palettes and hooks, checks both line sizes, derives
 * byte positions, then calls the initialize hook; conversion is refused until that has returned.
 * Both entry points clip the request to the configured bounds and locate the clipped area in the
 * source. They then size each output row and pass the area to the subclass's convertLine; the
 * planar path interleaves the planes first. expandPalette and buildIndexes serve palette-based
 * subclasses.
 */
package com.belvovio.viewer.internal.pixelconvert3;

import com.belvovio.viewer.internal.ported.graphics.imaging.ColorMap;
import com.belvovio.viewer.internal.codepages.ColorTable;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.ported.graphics.imaging.errors.DataLengthException;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BlockCopier;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteTransform;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorSpace2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LicenseProvider;
import com.belvovio.viewer.internal.ported.graphics.imaging.system.raster2.LicenseType;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.shaded.imaging.cd.support.licensing.TokenUtil;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class PixelConverter
{
    /**
     * This is the clip rectangle that every request is intersected with, filled by configure from
     * its bounds argument.
     */
    protected final Rectangle2 sourceBounds = new Rectangle2();
    /**
     * The state is opaque here and is read only through TokenUtil.readTokenInt for the license
     * checks.
     */
    protected Object converterState;
    /**
     * Number of bytes between the starts of consecutive source rows.
     */
    protected int srcLineSize;
    /**
     * Number of bytes between destination rows. calculateByteSpan uses it as the row span for
     * full-width requests over several rows.
     */
    protected int destLineSize;
    protected int srcBitsPerPixel;
    int destBitsPerPixel;
    protected ColorMap colorConverterOptions;
    /**
     * Equals 8 / destBitsPerPixel: 8 at 1 bpp, 2 at 4 bpp, and 0 at any depth above 8.
     */
    protected int pixelsPerSrcByte;
    /**
     * Index of the last byte of a full destination row of sourceWidth pixels. For example, 10
     * pixels at 4 bpp give (40 - 1) / 8 = 4.
     */
    protected int destLastByte;
    BlockCopier customColorConverter;
    Palette destPalette;
    ColorSpace2 destPixelFormat;
    Palette srcPalette;
    ByteTransform indexedConverter;
    /**
     * Stored for subclasses; Rgb16ToIndexedConverter writes it in place of indexes above its mask.
     */
    int transparentIndex;
    ColorSpace2 srcPixelFormat;
    /**
     * Set only after configure's call to initialize has returned. Both convert methods throw while
     * it is false.
     */
    private boolean initialized;
    /**
     * These four positions mark the bounds' left and right edges, measured in destination bits;
     * they serve only to check destLineSize.
     */
    private int firstSourceByte;
    private int lastSourceByte;
    private int firstSourceBit;
    private int lastSourceBit;
    private int sourceWidth;
    private int srcBytesPerPixel;
    /**
     * Last source byte touched by the bounds' right edge, measured in source bits.
     * calculateByteSpan keeps the full span when a run ends on it.
     */
    private int srcLastByte;
    
    public ColorSpace2 getDestPixelFormat() {
        return this.destPixelFormat;
    }
    
    /**
     * Must run before any conversion, and a later call reconfigures. Fields are assigned as it
     * goes, so if a line-size check throws, the earlier fields already hold the new values while
     * initialized keeps its former value.
     */
    public void configure(final int sourceWidth, final int srcBytesPerPixel, final int srcLineSize, final Palette destPalette, final ColorSpace2 srcPixelFormat, final Rectangle2 bounds, final Palette srcPalette, final ColorSpace2 destPixelFormat, final int destLineSize, final ColorMap colorConverterOptions, final ByteTransform indexedConverter, final BlockCopier customColorConverter, final int transparentIndex, final Object converterState) {
        this.sourceWidth = sourceWidth;
        this.srcBytesPerPixel = srcBytesPerPixel;
        this.srcLineSize = srcLineSize;
        this.srcPixelFormat = srcPixelFormat;
        bounds.copyTo(this.sourceBounds);
        this.destLineSize = destLineSize;
        this.destPixelFormat = destPixelFormat;
        this.destBitsPerPixel = destPixelFormat.getTotalBits();
        // Example: bounds left 2, right 10 at 24 destination bits give bits 48 and 239 and bytes 6
        // and 29, so destLineSize must be at least 24.
        this.firstSourceBit = this.sourceBounds.getLeft() * this.destBitsPerPixel;
        this.lastSourceBit = this.sourceBounds.getRight() * this.destBitsPerPixel - 1;
        this.firstSourceByte = this.firstSourceBit / 8;
        this.lastSourceByte = this.lastSourceBit / 8;
        final int requiredDestLineSize = this.lastSourceByte - this.firstSourceByte + 1;
        this.converterState = converterState;
        if (destLineSize < requiredDestLineSize) {
            throw new ArgumentOutOfRangeException2("destinationLineSize", Strings.concat(new String[] { "Expected at least ", IntFormatter.toText(requiredDestLineSize), " bytes for the line size, otherwise the destination data does not fit." }));
        }
        this.srcBitsPerPixel = srcPixelFormat.getTotalBits();
        // This is the rounded-up byte count for sourceWidth pixels; 10 pixels at 4 bpp need (40 +
        // 7) / 8 = 5.
        final int requiredSrcLineSize = (this.srcBitsPerPixel * this.sourceWidth + 7) / 8;
        if (srcLineSize < requiredSrcLineSize) {
            throw new ArgumentOutOfRangeException2("lineSize", Strings.concat(new String[] { "Expected at least ", IntFormatter.toText(requiredSrcLineSize), " bytes for the line size, otherwise the source data does not fit." }));
        }
        this.destLastByte = (sourceWidth * this.destBitsPerPixel - 1) / 8;
        this.srcLastByte = (this.sourceBounds.getRight() * this.srcBitsPerPixel - 1) / 8;
        this.pixelsPerSrcByte = 8 / this.destBitsPerPixel;
        this.destPalette = destPalette;
        this.srcPalette = srcPalette;
        this.colorConverterOptions = colorConverterOptions;
        this.indexedConverter = indexedConverter;
        this.transparentIndex = transparentIndex;
        this.customColorConverter = customColorConverter;
        // initialize sees every field already set. If it throws, initialized is not set by this
        // call.
        this.initialize();
        this.initialized = true;
    }
    
    public int convertBytes(final Rectangle2 region, final byte[] data, final int dataOffset, final byte[] outputData, final int outputDataOffset) {
        if (!this.initialized) {
            throw new DataLengthException("The color converter is not initialized.");
        }
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        // Rejects an offset at or past the end, which leaves nothing to read. Also rejects a
        // negative offset, which makes the remainder larger than the length.
        if (data.length - dataOffset <= 0 || data.length - dataOffset > data.length) {
            throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");
        }
        if (outputData == null) {
            throw new ArgumentNullException2("outputData");
        }
        // An offset equal to the length passes this check; the size check further down still
        // rejects a request needing bytes there.
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");
        }
        int outputSize = 0;
        // An empty intersection skips conversion entirely and returns 0 without touching
        // outputData.
        final Rectangle2 intersect = Rectangle2.intersect(this.sourceBounds, region);
        final int width = intersect.getWidth();
        final int height = intersect.getHeight();
        final int left = intersect.getLeft();
        final int regionLeft = region.getLeft();
        if (width > 0 && height > 0) {
            final int startBit = left * this.srcBitsPerPixel;
            // data holds the whole region, so the clipped area starts at the horizontal byte
            // difference plus skipped rows times srcLineSize plus dataOffset. Example: region at
            // 0,0, bounds starting at 3,2, 8 bpp, srcLineSize 100 and dataOffset 0 give startBit
            // 24 and offset 3 + 200 = 203.
            final int sourceOffset = startBit / 8 - regionLeft * this.srcBitsPerPixel / 8 + (intersect.getTop() - region.getTop()) * this.srcLineSize + dataOffset;
            final int byteSpan = this.calculateByteSpan(startBit, width, height);
            // When the span is the full destLineSize, this size includes the row padding.
            outputSize = byteSpan * height;
            if (outputData.length - outputDataOffset < outputSize) {
                throw new ArgumentOutOfRangeException2("outputData", Strings.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes", new Object[] { outputSize, outputData.length - outputDataOffset }));
            }
            // byteSpan is passed as the output stride, so output rows follow each other byteSpan
            // bytes apart.
            this.convertLine(data, sourceOffset, startBit, width, height, outputData, outputDataOffset, byteSpan);
        }
        return outputSize;
    }
    
    /**
     * Planar variant: data holds one array per channel, and only data[0] is checked against
     * dataOffset. The source offset is computed as for packed data, and planeLineSize is the row
     * stride inside each plane.
     */
    public int convertPlanarBytes(final Rectangle2 region, final byte[][] data, final int dataOffset, final byte[] outputData, final int outputDataOffset, final int planeLineSize) {
        if (!this.initialized) {
            throw new DataLengthException("The color converter is not initialized.");
        }
        if (data == null) {
            throw new ArgumentNullException2("data");
        }
        if (data[0].length - dataOffset <= 0 || data[0].length - dataOffset > data[0].length) {
            throw new ArgumentOutOfRangeException2("dataOffset", "Incorrect data offset.");
        }
        if (outputData == null) {
            throw new ArgumentNullException2("outputData");
        }
        if (outputData.length - outputDataOffset < 0 || outputData.length - outputDataOffset > outputData.length) {
            throw new ArgumentOutOfRangeException2("outputDataOffset", "Incorrect output data offset.");
        }
        int outputSize = 0;
        final Rectangle2 intersect = Rectangle2.intersect(this.sourceBounds, region);
        final int width = intersect.getWidth();
        final int height = intersect.getHeight();
        final int left = intersect.getLeft();
        final int regionLeft = region.getLeft();
        if (width > 0 && height > 0) {
            final int startBit = left * this.srcBitsPerPixel;
            final int sourceOffset = startBit / 8 - regionLeft * this.srcBitsPerPixel / 8 + (intersect.getTop() - region.getTop()) * this.srcLineSize + dataOffset;
            final int byteSpan = this.calculateByteSpan(startBit, width, height);
            outputSize = byteSpan * height;
            this.convertPlanarLine(intersect, data, sourceOffset, startBit, width, height, outputData, outputDataOffset, byteSpan, planeLineSize);
        }
        return outputSize;
    }
    
    /**
     * Pads a palette to 2^bitCount entries. For example, 10 entries with bitCount 4 become a new
     * 16-entry table whose last 6 entries are 0. A palette already at least that large is returned
     * as it is.
     */
    protected static Palette expandPalette(final Palette palette, final int bitCount) {
        final int entryCount = TypeHelper.toInt(MathOps.pow(2.0, bitCount));
        Palette result = palette;
        if (palette.getEntriesCount() < entryCount) {
            final int[] argb32Entries = palette.getArgb32Entries();
            final int[] entries = new int[entryCount];
            System.arraycopy(argb32Entries, 0, entries, 0, argb32Entries.length);
            result = new ColorTable(entries);
        }
        return result;
    }
    
    /**
     * Builds a mapSize-byte index map by letting indexedConverter fill it, behind the same license
     * gate as CustomPixelConverter.initialize. Every entry, read unsigned, must be below
     * destEntriesCount. For example, with 16 entries, a byte of 0x10 throws and names its map
     * index.
     */
    protected byte[] buildIndexes(final ByteTransform indexedConverter, final ColorSpace2 sourceFormat, final ColorSpace2 destFormat, final int mapSize, final int destEntriesCount) {
        final byte[] map = new byte[mapSize];
        if (indexedConverter == null) {
            throw new ArgumentNullException2("indexedConverter");
        }
        int token = 0;
        if (this.converterState != null) {
            token = TokenUtil.readTokenInt(this.converterState);
        }
        // A nonzero token from converterState bypasses the license type check.
        if (token == 0 && LicenseProvider.getCurrentLicenseType() != LicenseType.Licensed) {
            throw new ArgumentNullException2("indexedConverter", "The custom converter cannot be used in non-licensed mode.");
        }
        indexedConverter.process(map, sourceFormat, destFormat);
        for (int i = 0; i < mapSize; ++i) {
            // Masking with 0xFF makes a byte of -1 compare as 255.
            if ((map[i] & 0xFF) >= destEntriesCount) {
                throw new ArgumentOutOfRangeException2("indexedConverter", Strings.concat(new String[] { "The converted value at map index ", IntFormatter.toText(i), " is not valid since it goes out of destination entries range." }));
            }
        }
        return map;
    }
    
    /**
     * Subclasses convert height rows starting at sourceOffset, stepping srcLineSize in the source
     * and outputLineSize in the output from outputOffset. startBit is the area's first bit within
     * a source row, and width is its pixel count.
     */
    protected abstract void convertLine(final byte[] source, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize);
    
    // Interleaves the planes row by row, then converts them as packed data.
    protected void convertPlanarLine(final Rectangle2 region, final byte[][] planes, final int sourceOffset, final int startBit, final int width, final int height, final byte[] output, final int outputOffset, final int outputLineSize, final int planeLineSize) {
        // One byte per channel sample: pixel j of a row takes byte j of each plane in channel
        // order, so three planes give p0 p1 p2 p0 p1 p2 and so on.
        final int channelCount = this.srcPixelFormat.getChannelCount();
        // Sized so convertLine can read height rows from sourceOffset at srcLineSize stride. Bytes
        // before sourceOffset, and past width × channelCount in each row, stay zero.
        final byte[] interleaved = new byte[sourceOffset + this.srcLineSize * height];
        // Plane reads start at the region's top row. The interleaved write starts at sourceOffset,
        // where convertLine reads it.
        int planeIndex = sourceOffset + region.getTop() * planeLineSize;
        int rowStart = sourceOffset;
        for (int row = 0; row < height; ++row) {
            int index = rowStart;
            int j = 0;
            while (j < width) {
                for (int k = 0; k < channelCount; ++k) {
                    interleaved[index++] = planes[k][planeIndex + j];
                }
                ++j;
            }
            planeIndex += planeLineSize;
            rowStart += this.srcLineSize;
        }
        // The interleaved buffer stands in for the caller's data, with the same offset and stride.
        this.convertLine(interleaved, sourceOffset, startBit, width, height, output, outputOffset, outputLineSize);
    }
    
    /**
     * Hook called by configure once every field is set and before initialized becomes true.
     * Overrides validate or precompute from the configured fields.
     */
    protected void initialize() {
    }
    
    // Number of output bytes per row for the given source bit offset and pixel width.
    protected int calculateByteSpan(final int startBit, final int width, final int height) {
        // Turns the source bit offset into a pixel index, then into a destination bit offset. For
        // example, startBit 24 with an 8 bpp source and 32 bpp destination is pixel 3, at bit 96.
        final int destStartBit = startBit / this.srcBitsPerPixel * this.destBitsPerPixel;
        final int firstByte = destStartBit / 8;
        final int lastByte = (destStartBit + width * this.destBitsPerPixel - 1) / 8;
        // Continuing the example, width 5 gives firstByte 12 and lastByte (96 + 160 - 1) / 8 = 31,
        // so span is 20.
        int span = lastByte - firstByte + 1;
        // A full-width run over several rows takes destLineSize as its span, keeping the
        // destination stride so the rows form one block. RawPixelConverter and
        // IndexedCopyConverter copy such a block in a single call.
        if (firstByte == 0 && lastByte == this.destLastByte && height > 1) {
            span = this.destLineSize;
        }
        else {
            // When a source pixel is wider than a destination pixel, one byte is dropped unless
            // the run ends on the last position of a ratio group or on the last source byte of the
            // bounds, or the span would be shorter than its pixels need.
            final int ratio = this.srcBitsPerPixel / this.destBitsPerPixel;
            // Example for 8 bpp to 4 bpp, startBit 8, width 2: span starts at 2 and the run ends
            // in source byte 2. Since 2 % 2 is 0 and 2 exceeds the 1 byte the pixels need, span
            // drops to 1 unless byte 2 is srcLastByte.
            if (ratio > 1) {
                final int srcByte = (startBit + width * this.srcBitsPerPixel - 1) / 8;
                if (srcByte % ratio < ratio - 1 && srcByte != this.srcLastByte
                        && span > (width * this.destBitsPerPixel + 7) / 8) {
                    --span;
                }
            }
        }
        return span;
    }
}
