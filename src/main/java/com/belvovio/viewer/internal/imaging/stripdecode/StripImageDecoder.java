/*
 * Decodes a region of a strip-organized TIFF image into packed pixel values, int or long when
 * 64-bit samples are required, and passes them to a row processor. readRegion chooses a direct
 * row-byte path or a path that decodes subsampled units. It then applies optional color conversion
 * and the header's pixel transform before calling process or process64. Both paths read strip
 * bytes at computed offsets and run them through the row filter until the region's pixel count is
 * filled; in recovery mode, pixels of a failing strip are set to the background color instead.
 * currentTop and stripEnd persist between calls, so resuming at the same top and skipping failed
 * strips depend on the order of requested regions.
 */
package com.belvovio.viewer.internal.imaging.stripdecode;

import com.belvovio.viewer.internal.core.api.imaging.Binding;
import com.belvovio.viewer.internal.core.api.imaging.ChartRootContext;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.WideChartRootContext;
import com.belvovio.viewer.internal.core.api.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.core.api.imaging.errors.codec.DecodeException;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.tiff3.TiffColorConverter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ArgbColors;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey2;
import com.belvovio.viewer.internal.core.api.imaging.internal.decoders.DecoderBaseSingle;
import com.belvovio.viewer.internal.c.a.i.internal.bitmap.ColorConverter2;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.internal.sizing.BufferSizer;
import com.belvovio.viewer.internal.drawing3.internal.streams.BoundedStreamReader;
import com.belvovio.viewer.internal.drawing3.internal.streams.DataSource;
import com.belvovio.viewer.internal.drawing3.internal.streams.RangeIndex;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.SubsamplingBase;
import com.belvovio.viewer.internal.c.a.i.internal.render.ImageHeader;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.core.api.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.core.api.imaging.threading.CancellationTokens;

import java.util.Arrays;

/**
 * Holds strip geometry and converters built once per image; the mutable fields carry resume and
 * skip state between readRegion calls.
 */
public class StripImageDecoder extends DecoderBaseSingle {
    /**
     * Left and right edges of the construction region; they are compared with each request to
     * decide copyRange calls and strip advancing.
     */
    private final int right;
    private final int left;
    private final RangeIndex stripTable;
    private final DataReader dataSource;
    private final ChartRootContext rowProcessor;
    private final ColorConverter2 colorConverter;
    private final Binding decodeOptions;
    private final long[] stripOffsets;
    private final DataSource rowFilter;
    private final ImageHeader imageInfo;
    private final int bitsPerPixel;
    private final int rightByteIndex;
    /**
     * Set by requires64Bit; it selects long[] sample buffers, process64 and the 8-byte memory
     * sizes.
     */
    private final boolean is16Bit;
    private final int bytesPerRow;
    /**
     * White by default; replaced by the configured background color only when recovery mode is on.
     */
    private int backgroundColor = ArgbColors.getWhite();
    /**
     * Top row of the last region handed on; an equal top lets the filter supply elements first.
     */
    private int currentTop;
    /**
     * First row after the latest strip that failed in recovery mode; it starts at 0, so no rows
     * are filled with background until a failure sets it.
     */
    private int stripEnd;

    public StripImageDecoder(ImageHeader imageInfo, DataReader dataSource, ChartRootContext rowProcessor, Rectangle2 region, MemoryManager memory) {
        super(imageInfo.getDirectory(), memory);
        this.left = region.getLeft();
        this.right = region.getRight();
        this.rowProcessor = rowProcessor;
        this.dataSource = dataSource;
        this.imageInfo = imageInfo;
        this.is16Bit = DecoderBaseSingle.requires64Bit(rowProcessor, imageInfo);
        // strip offsets (TIFF tag 273)
        this.stripOffsets = imageInfo.getDirectory().getTagValues(273);
        this.stripTable = new RangeIndex(imageInfo.getRowsPerStrip(), this.stripOffsets.length, imageInfo.getHeight());
        // Color tables built from the TIFF info are passed to the row filter, which turns strip
        // bytes into packed samples.
        int[][] tables = TiffColorConverter.buildColorTables(getTiffInfo());
        this.rowFilter = imageInfo.createRowFilter(getTiffInfo(), tables, region, is16Bit);
        this.bitsPerPixel = getTiffInfo().bitsPerPixel;
        this.bytesPerRow = (bitsPerPixel * imageInfo.getWidth() + 7) / 8;
        this.decodeOptions = imageInfo.getDecodeOptions();
        this.rightByteIndex = (bitsPerPixel * imageInfo.getWidth() - 1) / 8;
        if (decodeOptions != null && (decodeOptions.getDataRecoveryMode() != 0)) {
            this.backgroundColor = decodeOptions.getDataBackgroundColor().toArgb();
        }
        // A converter is created when there are no options or ICC profile conversion is on;
        // otherwise the field stays null and readRegion skips conversion.
        if ((decodeOptions == null) || decodeOptions.getUseIccProfileConversion()) {
            colorConverter = createColorConverter(getTiffInfo(), region, decodeOptions);
        }
        else {
            colorConverter = null;
        }
    }

    @Override
    public void readRegion(Rectangle2 region) {
        int top = region.getTop();
        Object samples;
        // The unit-decoding path is taken only for photometric value 6 with a compression value
        // other than 7 and 6.
        if (getTiffInfo().photometric == 6 && (imageInfo.getCompression() != 7 && imageInfo.getCompression() != 6)) {
            samples = readUpsampledRegion(region);
        }
        else {
            samples = readRawRegion(region);
        }
        // The 64-bit path casts the row processor to WideChartRootContext, so a processor that
        // needs 64-bit samples must be of that type or the cast fails.
        if (is16Bit) {
            long[] longSamples = TypeHelper.castTo(samples, long[].class);
            if (imageInfo.hasPixelTransform()) {
                imageInfo.transformPixels64(longSamples, 0, longSamples.length);
            }
            // Set before processing so the next region with this top resumes from the filter's
            // held elements.
            this.currentTop = top;
            ((WideChartRootContext) this.rowProcessor).process64(region, longSamples, region.getLocation(),
                    new Point2(region.getRight(), region.getBottom()));
        }
        else {
            int[] intSamples = TypeHelper.castTo(samples, int[].class);
            // Conversion runs only when options allow it, a converter exists and it reports itself
            // active; markModified then flags the context.
            if (((decodeOptions == null) || decodeOptions.getUseIccProfileConversion()) && (colorConverter != null)) {
                if (colorConverter.isActive()) {
                    colorConverter.convert(intSamples, region);
                    getContext().markModified();
                }
            }
            if (imageInfo.hasPixelTransform()) {
                imageInfo.transformPixels(intSamples, 0, intSamples.length);
            }
            this.currentTop = top;
            // The region's location and its right-bottom point are passed as the two corners of
            // the samples.
            this.rowProcessor.process(region, intSamples, region.getLocation(), new Point2(region.getRight(), region.getBottom()));
        }
    }

    @Override
    public long getStripBufferBytes() {
        // Two samples' worth of bytes: 16 for 64-bit samples, 8 otherwise.
        return (is16Bit ? 8L : 4L) * 2L;
    }

    @Override
    protected void releaseManagedResources() {
        // The converter is disposed before the base class releases its own resources.
        if (this.colorConverter != null) {
            this.colorConverter.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Sets samples from position[0] to the background color, stopping at end and never past total,
     * and advances position[0]: total 100, end 40 and position 10 write 30 entries. A long[] gets
     * the color packed by toPacked64; for a buffer of neither type, nothing is written and
     * position stays.
     */
    private void fillBackground(Object samples, int total, int end, int[] position) {
        int count = MathHelper.Min(total - position[0], end - position[0]);
        int[] intBuffer = TypeHelper.tryCast(samples, int[].class);
        if (intBuffer != null) {
            Arrays.fill(intBuffer, position[0], position[0] + count, this.backgroundColor);
            position[0] += count;
        }
        else {
            long[] longBuffer = TypeHelper.tryCast(samples, long[].class);
            if (longBuffer != null) {
                long packed = ArgbColors.toPacked64(this.backgroundColor);
                Arrays.fill(longBuffer, position[0], position[0] + count, packed);
                position[0] += count;
            }
        }
    }

    /**
     * Reserves memory, allocates width times height samples and fills them through the row filter,
     * with background fill for failed strips in recovery mode.
     */
    private Object readRawRegion(Rectangle2 region) {
        int regionWidth = region.getWidth();
        int regionLeft = region.getLeft();
        int regionHeight = region.getHeight();
        int regionRight = region.getRight();
        int regionTop = region.getTop();
        int regionBottom = region.getBottom();
        int pixelCount = regionWidth * regionHeight;
        long byteCount;
        // Reserved bytes: 8 per pixel for 64-bit samples, else 4 per pixel plus any extra a
        // BufferSizer processor reports; 100 pixels give 800, or 400 plus the extra.
        if (is16Bit) {
            byteCount = pixelCount * 8L;
        }
        else {
            byteCount = pixelCount * 4L;
            BufferSizer sizer = TypeHelper.tryCast(this.rowProcessor, BufferSizer.class);
            if (sizer != null) {
                byteCount += sizer.getExtraBytes(pixelCount);
            }
        }
        imageInfo.reserveMemory(byteCount);
        int filled = 0;
        Object samples;
        if (is16Bit) {
            samples = new long[pixelCount];
        }
        else {
            samples = new int[pixelCount];
        }
        // When the top repeats, readElements fills samples from the filter's held elements and
        // advances the cursor.
        if (this.currentTop == regionTop) {
            int[] cursor = new int[]{0};
            this.rowFilter.readElements(samples, pixelCount, cursor);
            filled = cursor[0];
        }
        CancellationToken token = CancellationTokens.getCurrent();
        if (filled < pixelCount) {
            // startByte skips pixels already filled: 8 bits per pixel, left 10 and 3 filled give
            // byte 13.
            int startByte = (this.bitsPerPixel * (regionLeft + filled)) / 8;
            int lastByte = (this.bitsPerPixel * regionRight - 1) / 8;
            int rowBytes = (lastByte - startByte + 1);
            int stripIndex = 0;
            if (regionTop > 0) {
                stripIndex = this.stripTable.findIndex(regionTop);
            }
            int row = regionTop;
            while ((filled < pixelCount) && (row < regionBottom)) {
                // Moves to the next strip at that strip's first row, but only while the region's
                // right edge matches the construction region's.
                if ((row == this.stripTable.offsetAt(stripIndex + 1)) && (this.right == regionRight)) {
                    stripIndex++;
                }
                // Rows before stripEnd belong to a failed strip: samples are filled with
                // background up to stripEnd's row, and row is recomputed from filled. Top 10,
                // width 4, stripEnd 16 and filled 8 give skipCount 24, fill 16 samples and give
                // row 16.
                if (row < this.stripEnd) {
                    int skipCount = (regionWidth * (this.stripEnd - regionTop));
                    int[] cursor = new int[]{filled};
                    fillBackground(samples, pixelCount, skipCount, cursor);
                    filled = cursor[0];
                    row = filled / regionWidth + regionTop;
                    continue;
                }
                // copyRange runs only for regions starting at the construction region's left edge.
                if (regionLeft == this.left) {
                    this.rowFilter.copyRange(regionLeft, row);
                }
                // Strip offset, plus the rows into the strip times bytesPerRow, plus startByte:
                // offset 1000, strip starting at row 16, row 18, 8 bytes per row and startByte 0
                // give 1016.
                long stripPos = stripOffsets[stripIndex] + (long) (row - this.stripTable.offsetAt(stripIndex)) * bytesPerRow + startByte;
                int rows = 1;
                // A region covering every byte of a row is read as one run to the strip's end or
                // the region's bottom; otherwise one row is read per pass.
                if ((startByte == 0) && (lastByte == rightByteIndex)) {
                    rows = MathHelper.Min(this.stripTable.offsetAt(stripIndex + 1) - row, regionBottom - row);
                }
                // Sample count expected once these rows are consumed; the inner loop keeps reading
                // until filled reaches it.
                long endIndex = (long) (row + rows - regionTop) * regionWidth;
                long regionBytes = (long) rows * rowBytes;
                // For photometric value 3, the byte count is multiplied by samplesPerPixel as an
                // unsigned 16-bit value.
                long readLength = super.getTiffInfo().photometric == 3
                        ? regionBytes * (super.getTiffInfo().samplesPerPixel & 0xFFFF)
                        : regionBytes;
                BoundedStreamReader reader = new BoundedStreamReader(this.dataSource, stripPos, readLength);
                while (true) {
                    // Cancellation is checked only when a current token exists.
                    if (token != null && token.isInterruptRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    CacheKey2 result = reader.readAll();
                    // Any nonzero result length is a failure here. Without recovery it throws
                    // DecodeException; with recovery, the rest of the failed strip is filled with
                    // background at once and the run ends.
                    if (result.length != 0) {
                        if ((decodeOptions == null) || (decodeOptions.getDataRecoveryMode() == 0)) {
                            throw new DecodeException(StringHelper.concat(new String[]{
                                    "Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: ", result.name}));
                        }
                        this.stripEnd = this.stripTable.offsetAt(stripIndex + 1);
                        int skipCount = regionWidth * (this.stripEnd - regionTop);
                        int[] cursor = new int[]{filled};
                        fillBackground(samples, pixelCount, skipCount, cursor);
                        filled = cursor[0];
                    }
                    else {
                        int[] cursor = new int[]{filled};
                        // result.offset bytes are decoded into samples from the current filled
                        // position.
                        this.rowFilter.readBytes(result.bytes, result.offset, samples, pixelCount, cursor);
                        filled = cursor[0];
                        if (filled < endIndex) {
                            continue;
                        }
                    }
                    // Moves past the rows of this run and leaves the retry loop.
                    row += rows;
                    break;
                }
            }
        }
        return samples;
    }

    /**
     * Fills only int[] samples; a 64-bit request throws NotImplementedException before any memory
     * is reserved.
     */
    private Object readUpsampledRegion(Rectangle2 region) {
        if (this.is16Bit) {
            throw new NotImplementedException("Upsampling 16-bit TIFF image data is not supported at the moment.");
        }
        int regionWidth = region.getWidth();
        int regionLeft = region.getLeft();
        int regionHeight = region.getHeight();
        int regionRight = region.getRight();
        int regionTop = region.getTop();
        int regionBottom = region.getBottom();
        int pixelCount = regionWidth * regionHeight;
        // Holds samplesPerPixel as an unsigned 16-bit value; it scales offsets into the decoded
        // buffer.
        int bitsPerSample = getTiffInfo().samplesPerPixel & 0xFFFF;
        int subsampleX = getTiffInfo().subsampling[0] & 0xFFFF;
        int subsampleY = getTiffInfo().subsampling[1] & 0xFFFF;
        // Units per image row, rounded up: width 10 and horizontal factor 4 give 3.
        int stripUnits = (int) ((getTiffInfo().width + subsampleX - 1) / subsampleX);
        // Unit columns holding the region's first and last pixel: left 5, right 11 and factor 4
        // give 1 and 2.
        int firstUnit = regionLeft / subsampleX;
        int lastUnit = MathHelper.Max(regionLeft, regionRight - 1) / subsampleX;
        // Reserves 4 bytes per pixel plus any extra a BufferSizer processor reports.
        long byteCount = pixelCount * 4L;
        BufferSizer sizer = TypeHelper.tryCast(rowProcessor, BufferSizer.class);
        if (sizer != null) {
            byteCount += sizer.getExtraBytes(pixelCount);
        }
        imageInfo.reserveMemory(byteCount);
        int filled = 0;
        int[] samples = new int[pixelCount];
        if (this.currentTop == regionTop) {
            int[] cursor = new int[]{0};
            this.rowFilter.readElements(samples, pixelCount, cursor);
            filled = cursor[0];
        }
        if (filled < pixelCount) {
            int startByte = (this.bitsPerPixel * (regionLeft + filled)) / 8;
            int lastByte = (this.bitsPerPixel * regionRight - 1) / 8;
            int rowBytes = (lastByte - startByte + 1);
            int stripIndex = 0;
            if (regionTop > 0) {
                stripIndex = this.stripTable.findIndex(regionTop);
            }
            int row = regionTop;
            while ((filled < pixelCount) && (row < regionBottom)) {
                if ((row == this.stripTable.offsetAt(stripIndex + 1)) && (this.right == regionRight)) {
                    stripIndex++;
                }
                // Failed-strip rows are filled with background, and row is recomputed from filled,
                // as on the raw path.
                if (row < this.stripEnd) {
                    int skipCount = (regionWidth * (this.stripEnd - regionTop));
                    int[] cursor = new int[]{filled};
                    fillBackground(samples, pixelCount, skipCount, cursor);
                    filled = cursor[0];
                    row = filled / regionWidth + regionTop;
                    continue;
                }
                if (regionLeft == this.left) {
                    this.rowFilter.copyRange(regionLeft, row);
                }
                // Unit row holding the current row: factor 2 and row 5 give 2.
                int unitRow = row / subsampleY;
                long stripBase = stripOffsets[stripIndex];
                // Rows are limited to the current unit row and the region's bottom: vertical
                // factor 2 and row 5 give one row. Full-width regions instead run to the strip
                // end, capped at the region's bottom.
                int rows = MathHelper.Min(MathHelper.Max(regionTop, regionBottom - 1) + 1 - row, (unitRow + 1) * subsampleY - row);
                boolean fullWidth = false;
                if ((startByte == 0) && (lastByte == rightByteIndex)) {
                    rows = MathHelper.Min(this.stripTable.offsetAt(stripIndex + 1) - row, regionBottom - row);
                    fullWidth = true;
                }
                // The run is rounded out to whole units: units 1 to 2 with factor 4 give
                // decodedWidth 8, and unit rows 2 to 2 with factor 2 give decodedHeight 2.
                int lastUnitRow = (row + rows - 1) / subsampleY;
                int decodedWidth = (lastUnit - firstUnit + 1) * subsampleX;
                int decodedHeight = (lastUnitRow - unitRow + 1) * subsampleY;
                PixelDecoder pixelDecoder = SubsamplingBase.createDecoder(imageInfo.getDirectory(), decodedWidth, decodedHeight, getContext());
                int sampleBytes = pixelDecoder.getUnitSize();
                // Strip offset plus the unit index (unitRow times units per row, plus firstUnit)
                // times the unit size, minus the strip's first row times bytesPerRow: offset 1000,
                // unit row 2, 3 units per row, firstUnit 1, unit size 6 and a strip starting at
                // row 0 give 1042.
                long srcPos = stripBase + ((long) unitRow * stripUnits + firstUnit) * sampleBytes - (long) this.stripTable.offsetAt(stripIndex) * bytesPerRow;
                long decodedBytes = (long) decodedWidth * decodedHeight * sampleBytes;
                long endIndex = (long) (row + rows - regionTop) * regionWidth;
                long rowLength = (long) rows * rowBytes;
                BoundedStreamReader reader = new BoundedStreamReader(this.dataSource, srcPos, decodedBytes);
                while (true) {
                    CacheKey2 result = reader.readAll();
                    if (result.length != 0) {
                        // Without recovery, a failure throws DecodeException; with recovery, the
                        // rest of the strip is filled with background and the run ends.
                        if ((decodeOptions == null) || (decodeOptions.getDataRecoveryMode() == 0)) {
                            throw new DecodeException(StringHelper.concat(new String[]{
                                    "Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: ", result.name}));
                        }
                        this.stripEnd = this.stripTable.offsetAt(stripIndex + 1);
                        int skipCount = regionWidth * (this.stripEnd - regionTop);
                        int[] cursor = new int[]{filled};
                        fillBackground(samples, pixelCount, skipCount, cursor);
                        filled = cursor[0];
                    }
                    else {
                        ByteBuffer2 srcBuffer = pixelDecoder.decode(result.bytes);
                        // Full-width runs move all rows as one block; other runs move one region
                        // row per pass through a scratch array.
                        long copyLength = fullWidth
                                ? rowLength
                                : rowBytes;
                        int copyRows = fullWidth ? 1 : rows;
                        // The decoded buffer goes to the filter as is only when it holds exactly
                        // the requested bytes.
                        boolean direct = fullWidth && srcBuffer.getLength() == copyLength;
                        ByteBuffer2 dstBuffer = direct
                                ? srcBuffer
                                : new ByteArray(new byte[(int) copyLength]);
                        if (direct) {
                            int[] cursor = new int[]{filled};
                            this.rowFilter.readInto(dstBuffer, dstBuffer.getLength(), samples, pixelCount, cursor);
                            filled = cursor[0];
                        }
                        else {
                            for (int r = 0; r < copyRows; r++) {
                                // Offset of region row r in the decoded buffer: row within the
                                // unit block times decodedWidth, plus the left offset from the
                                // first unit column, times bitsPerSample. Row 5, unit row 2,
                                // factor 2, width 8, left 5, firstUnit 1, factor 4 and value 3
                                // give 27; the scratch buffer's full capacity is copied.
                                ByteBufferView.copyBytes(srcBuffer, (int) (((row + r - (long) unitRow * subsampleY) * decodedWidth + regionLeft - (long) firstUnit * subsampleX) * bitsPerSample),
                                        dstBuffer, 0L, dstBuffer.getCapacity());
                                int[] cursor = new int[]{filled};
                                this.rowFilter.readInto(dstBuffer, dstBuffer.getLength(), samples, pixelCount, cursor);
                                filled = cursor[0];
                            }
                        }
                        // Stays on this run until filled reaches endIndex; a failure goes straight
                        // to the next rows.
                        if (filled < endIndex) {
                            continue;
                        }
                    }
                    row += rows;
                    break;
                }
            }
        }
        return samples;
    }
}
