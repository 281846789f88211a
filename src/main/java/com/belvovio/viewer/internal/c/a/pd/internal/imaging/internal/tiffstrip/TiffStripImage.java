/*
 * Decodes a rectangular region of a strip-organised TIFF page into int or long pixels and hands
 * them to the sink. The constructor fixes the strip offsets, strip table, row byte width and a
 * scanline decoder bound to the initial region. decodeRegion then reads strips directly or, for
 * photometric 6 data outside compression 6 and 7, through a codec that upsamples chroma blocks.
 * Two fields carry state between calls: lastRow remembers the previous region's top so leftover
 * decoded rows can be reused, and stripEndRow marks rows of a broken strip that later passes fill
 * with the background color. A bad strip throws unless data recovery mode is enabled.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiffstrip;

import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.decoding.ColorConverter2;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.decoding.ColorConverter3;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.decoding.StripReader2;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.decoding.StripTable;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.codecs.Codec;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.codecs.CodecFactory;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.budget.MemoryBudget;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.shaded.vendor.pdf.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.raster.RasterSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ColorChannels;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.RawImageData;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2.TiffColorConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff4.TiffDirectory;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.CodedException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.LongImageSink;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams6.ByteDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;

public class TiffStripImage extends RasterSource {
    private final ByteDataReader stream;
    private final long[] stripOffsets;
    private final PixelProcessor sink;
    private final StripTable stripTable;
    private final int rowBytes;
    private final ColorConverter3 scanlineDecoder;
    private final ImageDataOptions options;
    private int backgroundArgb = ColorChannels.getDefaultBackground();
    private final TiffDirectory page;
    private final ColorConverter2 colorConverter;
    /**
     * Despite its name, this holds the bits per pixel, and every byte position below is this bit
     * count times a pixel column divided by 8.
     */
    private final int width;
    /**
     * regionLeft and regionRight record the constructor's region; a later region sharing its left
     * edge restarts the decoder row, and one sharing its right edge may advance to the next strip.
     */
    private final int regionRight;
    private final int regionLeft;
    /**
     * Index of the last byte holding pixel data in a full row; a read whose byte span runs from 0
     * to this index covers whole rows and can take several rows at once.
     */
    private final int lastByteColumn;
    /**
     * Top of the last decoded region; it is 0 before the first decode, so a first region at top 0
     * also asks the decoder for leftover rows.
     */
    private int lastRow;
    /**
     * First row of the strip after one that failed in recovery mode; rows before it are filled
     * with background instead of being read again. It starts at 0, so no row is skipped until a
     * failure occurs.
     */
    private int stripEndRow;
    private final boolean is16Bit;

    public TiffStripImage(TiffDirectory page, ByteDataReader stream,
                          PixelProcessor sink, Rectangle2 region,
                          MemoryManager memoryManager) {
        super(page.getFrame(), memoryManager);
        regionLeft = region.getLeft();
        regionRight = region.getRight();
        this.sink = sink;
        this.stream = stream;
        this.page = page;

        // Decided once from the sink and page; it fixes the output array type (long or int), the
        // memory estimate and whether the sink is cast to LongImageSink.
        is16Bit = RasterSource.isHighPrecision(this.sink, this.page);

        // 273 is the StripOffsets tag
        stripOffsets = page.getFrame().getTagValues(
                273);
        stripTable = new StripTable(page.getRowsPerStrip(),
                stripOffsets.length, page.getImageHeight());
        int[][] lut = TiffColorConverter.createGrayOrPaletteLut(getImageInfo());

        scanlineDecoder = page.createScanlineDecoder(
                getImageInfo(), lut, region, is16Bit);

        width = getImageInfo().bitsPerPixel;

        // Rows are padded to whole bytes: 1 bit per pixel over 10 pixels gives (10+7)/8 = 2 row
        // bytes, and lastByteColumn is (10-1)/8 = 1.
        rowBytes = (width * page.getImageWidth() + 7) / 8;
        options = page.getDataOptions();
        lastByteColumn = (width * page.getImageWidth() - 1) / 8;

        // The default background is replaced by the configured color only when data recovery mode
        // is nonzero, the same mode in which broken strips get filled.
        if (options != null && options.getDataRecoveryMode() != 0) {
            backgroundArgb = options.getDataBackgroundColor().toArgb();
        }

        // The profile converter exists only when options are absent or request profile conversion,
        // and releaseManagedResources disposes it.
        if (options == null || options.getUseIccProfileConversion()) {
            colorConverter = createColorConverter(
                    getImageInfo(), region, options);
        } else {
            colorConverter = null;
        }
    }

    @Override
    public void decodeRegion(Rectangle2 region) {
        final int top = region.getTop();
        Object data;
        // Chroma-subsampled data is upsampled before conversion
        if (getImageInfo().photometric == 6 &&
                page.getCompression() != 7 &&
                page.getCompression() != 6) {
            data = readUpsampled(region);
        } else {
            data = readStrips(region);
        }
        // The 16-bit path skips color conversion and sends long values through
        // LongImageSink.process64, so the sink must implement that interface whenever is16Bit is
        // true.
        if (is16Bit) {
            long[] values64 = TypeHelper.cast(
                    data, long[].class);
            if (page.needsPixelCorrection()) {
                page.correctPixels(values64, 0, values64.length);
            }
            // Recording the top before handing pixels to the sink lets the next region with the
            // same top reuse the decoder's remaining rows.
            lastRow = top;
            ((LongImageSink)sink)
                    .process64(region, values64, region.getLocation(),
                            new Point2(region.getRight(), region.getBottom()));
        } else {
            int[] ints = TypeHelper.cast(
                    data, int[].class);
            // Conversion runs only when the options allow it and the converter reports it can
            // convert; the load context is then marked as color converted.
            if (((options == null || options
                    .getUseIccProfileConversion())) && colorConverter != null
                    && colorConverter.canConvert()) {
                colorConverter.convert(ints, region);
                getLoadContext().markColorConverted();
            }
            if (page.needsPixelCorrection()) {
                page.correctPixels(ints, 0, ints.length);
            }
            lastRow = top;
            sink.process(region, ints, region.getLocation(),
                    new Point2(region.getRight(), region.getBottom()));
        }
    }

    @Override
    public long getEstimatedSize() {
        // Returns 16 in 16-bit mode and 8 otherwise, twice the bytes per output pixel.
        return (is16Bit ? 8 : 4) * 2;
    }

    @Override
    protected void releaseManagedResources() {
        if (colorConverter != null) {
            colorConverter.dispose();
        }
        super.releaseManagedResources();
    }

    private void fillBackground(Object data, int start, int end,
                                int[] position) {
        // Writes up to fillCount minus the current position but never past start; with start 100,
        // fillCount 60 and position 20, min(80, 40) = 40 entries are filled and the position ends
        // at 60. A fillCount at or below the position writes nothing.
        int count = MathUtils.min(start - position[0],
                end - position[0]);
        int[] ints = TypeHelper.tryCast(data, int[].class);
        if (ints != null) {
            int fill = backgroundArgb;
            for (int k = 0; k < count; k++) {
                ints[position[0]++] = fill;
            }
        } else {
            long[] longs = TypeHelper.tryCast(
                    data, long[].class);
            if (longs != null)
            {
                // Long buffers get the background widened to a 64-bit color once, then written the
                // same number of times as in the int case.
                long fill64 = ColorChannels.toArgb64(backgroundArgb);
                for (int k = 0; k < count; k++)
                {
                    longs[position[0]++] = fill64;
                }
            }
        }
    }

    private Object readStrips(Rectangle2 region) {
        final int width = region.getWidth();
        final int left = region.getLeft();
        final int height = region.getHeight();
        final int right = region.getRight();
        final int top = region.getTop();
        final int bottom = region.getBottom();
        final int pixelCount = width * height;
        // The estimate is a long: 8 bytes per pixel in 16-bit mode, or 4 bytes plus the sink's
        // MemoryBudget extra otherwise, reserved before the array is created.
        long bytes;
        if (is16Bit) {
            bytes = (long)pixelCount * 8;
        } else {
            bytes = (long)pixelCount * 4;
            MemoryBudget budget = TypeHelper.tryCast(
                    sink, MemoryBudget.class);
            if (budget != null) {
                bytes += budget.estimateExtraBytes(pixelCount);
            }
        }
        page.ensureMemory(bytes);
        Object data;
        int pixelsDone = 0;
        if (is16Bit) {
            data = new long[pixelCount];
        } else {
            data = new int[pixelCount];
        }
        // Rows left over from the previous region are reused
        if (lastRow == top) {
            final int[] position = new int[]
                    {0};
            scanlineDecoder.fillFromPreviousRows(data, pixelCount, position);
            pixelsDone = position[0];
        }
        final CancellationToken token = CancellationToken2.getCurrent();
        if (pixelsDone < pixelCount) {
            long size, offset;
            // Byte span of the region in each row: at 24 bits per pixel, left 10 and right 20 with
            // nothing reused give startByte 30, endByte (480-1)/8 = 59 and 30 bytes. Reused pixels
            // are added to left before the conversion.
            int startByte = this.width * (left + pixelsDone) / 8;
            int endByte = (this.width * right - 1) / 8;
            final int byteCount = endByte - startByte + 1;
            int stripIndex = 0;
            // Strip 0 is used for top 0; otherwise the strip table maps the top row to its strip.
            if (top > 0) {
                stripIndex = stripTable.getStripIndex(top);
            }
            int row = top;
            while (pixelsDone < pixelCount && row < bottom) {
                // The strip index advances only when the row reaches the next strip's first row
                // and the region ends at the constructor's right edge.
                if (row == stripTable.getStripStartRow(
                                (stripIndex + 1))
                        && regionRight == right) {
                    stripIndex++;
                }
                // Rows of a strip that failed earlier are not read again; the background fills
                // through the end of that strip and row is recomputed from the new pixel count.
                if (row < stripEndRow) {
                    final int fillCount = width * (stripEndRow - top);
                    final int[] position = new int[]
                            {pixelsDone};
                    fillBackground(data, pixelCount, fillCount, position);
                    pixelsDone = position[0];
                    row = (pixelsDone / width) + top;
                    continue;
                }
                // The decoder is restarted at the current row only for regions starting at the
                // constructor's left edge.
                if (left == regionLeft) {
                    scanlineDecoder.beginRow(left,
                            row);
                }
                // Unsigned strip offset, plus whole rows already passed in this strip, plus the
                // region's first byte: offset 1000, row 5 in a strip starting at row 0, 60 row
                // bytes and startByte 30 give 1330.
                offset = (stripOffsets[stripIndex] & 0xFFFFFFFFL)
                        + (long)(row - stripTable.getStripStartRow(
                        stripIndex))
                        * rowBytes + startByte;
                int rows = 1;
                // When the span covers entire rows the read runs to the end of the strip or the
                // region bottom, whichever comes first; otherwise one row is read per pass.
                if (startByte == 0 && endByte == lastByteColumn) {
                    rows = MathUtils.min(
                            stripTable.getStripStartRow(stripIndex +
                                    1) - row, bottom - row);
                }
                // The decoder's size factor scales the raw byte count for these rows.
                size = (long)rows * byteCount * scanlineDecoder.getSizeFactor();
                int endRow = row + rows - top;
                // Pixel index that ends this pass: with top 0, row 0, 16 rows and width 100 it is
                // 1600.
                long endPixel = (long)endRow * width;
                final StripReader2 reader = new StripReader2(stream, offset, size);
                while (true) {
                    // Cancellation is checked before each chunk, so a long strip can be
                    // interrupted midway.
                    if (token != null && token.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    final RawImageData raw = reader.readNext();
                    // A height of 0 from readNext marks a good chunk whose data and width go to
                    // the decoder; chunks are read until endPixel is reached, and any other height
                    // carries an error name.
                    if (raw.height == 0) {
                        final int[] position = new int[]
                                {pixelsDone};
                        scanlineDecoder.decodeBytes(raw.data,
                                raw.width, data,
                                pixelCount, position);
                        pixelsDone = position[0];
                        if (pixelsDone < endPixel) {
                            continue;
                        }
                        row += rows;
                        break;
                    }
                    // Without recovery mode, any failing chunk aborts the whole decode, reporting
                    // the strip index and the reader's details.
                    if ((options == null || options
                            .getDataRecoveryMode() == 0)) {
                        throw new CodedException(StringUtils.concat(new String[]{
                                "Failed to decode the image strip ", Int32Helper.toString(stripIndex), ". Details: ",
                                raw.name}));
                    }
                    // A broken strip is filled with the background color
                    stripEndRow = stripTable.getStripStartRow(
                            stripIndex + 1);
                    // Recovery fills from the current position to the end of the failed strip,
                    // counted from the region top; row advances only by this pass's rows, so the
                    // stripEndRow check fills any remainder.
                    final int stripFillCount = width *
                            (stripEndRow - top);
                    final int[] position = new int[]
                            {pixelsDone};
                    fillBackground(data, pixelCount, stripFillCount, position);
                    pixelsDone = position[0];
                    row += rows;
                    break;
                }
            }
        }
        return data;
    }

    /**
     * Follows readStrips for photometric 6 data, but reads whole subsampling blocks, decodes them
     * with a codec built for each pass and copies the region's bytes out; only int output is
     * produced, and 16-bit mode throws NotImplementedException.
     */
    private Object readUpsampled(Rectangle2 region) {
        if (is16Bit) {
            throw new NotImplementedException(
                    "Upsampling 16-bit TIFF image data is not supported at the moment.");
        }
        final int width = region.getWidth();
        final int left = region.getLeft();
        final int height = region.getHeight();
        final int right = region.getRight();
        final int top = region.getTop();
        final int bottom = region.getBottom();
        final int pixelCount = width * height;
        // Samples per pixel act as bytes per pixel when offsets into the upsampled block are
        // computed.
        final int bytesPerPixel = getImageInfo().samplesPerPixel &
                0xFFFF;
        final int subsampleH = getImageInfo().subsampling[0] &
                0xFFFF;
        final int subsampleV = getImageInfo().subsampling[1] &
                0xFFFF;
        // Blocks per image row round up, so an image 101 pixels wide with horizontal subsampling 2
        // has 51 blocks; firstBlock and lastBlock bound the block columns the region touches.
        final int blocksAcross = (int) ((getImageInfo().imageWidth + subsampleH - 1) /
                subsampleH);
        final int firstBlock = left / subsampleH;
        final int lastBlock = MathUtils.max(left, right - 1) /
                subsampleH;
        long bytes = (long)pixelCount * 4;
        final MemoryBudget budget = TypeHelper.tryCast(sink,
                MemoryBudget.class);
        if (budget != null) {
            bytes += budget.estimateExtraBytes(pixelCount);
        }
        page.ensureMemory(bytes);
        final int[] data = new int[pixelCount];
        int pixelsDone = 0;
        if (lastRow == top) {
            final int[] position = new int[]
                    {0};
            scanlineDecoder.fillFromPreviousRows(data, pixelCount, position);
            pixelsDone = position[0];
        }
        if (pixelsDone < pixelCount) {
            int startByte = this.width * (left + pixelsDone) / 8;
            int endByte = (this.width * right - 1) / 8;
            final int byteCount = endByte - startByte + 1;
            int stripIndex = 0;
            if (top > 0) {
                stripIndex = stripTable.getStripIndex(top);
            }
            int row = top;
            while (pixelsDone < pixelCount && row < bottom) {
                if (row == stripTable.getStripStartRow(
                                (stripIndex + 1))
                        && regionRight == right) {
                    stripIndex++;
                }
                if (row < stripEndRow) {
                    final int fillCount = width * (stripEndRow - top);
                    final int[] position = new int[]
                            {pixelsDone};
                    fillBackground(data, pixelCount, fillCount, position);
                    pixelsDone = position[0];
                    row = (pixelsDone / width) + top;
                    continue;
                }
                if (left == regionLeft) {
                    scanlineDecoder.beginRow(left,
                            row);
                }
                final int blockRow = row / subsampleV;
                final long offset = stripOffsets[stripIndex] & 0xFFFFFFFFL;
                // A pass normally stays inside one block row: at row 5 with vertical subsampling
                // 2, blockRow is 2 and (2+1)*2-5 = 1 row is read, unless the region ends sooner.
                int rows = MathUtils.min(
                        (MathUtils.max(top, bottom - 1) + 1) - row,
                        (blockRow + 1) * subsampleV -
                                row);
                final int lastBlockRow;
                boolean fullStrip = false;
                // For full-width spans the pass instead runs to the strip end or region bottom,
                // and fullStrip lets the decoded buffer be used directly.
                if (startByte == 0 && endByte == lastByteColumn) {
                    rows = MathUtils.min(stripTable.getStripStartRow(
                            stripIndex + 1) - row, bottom - row);
                    fullStrip = true;
                }
                lastBlockRow = (row + rows - 1) / subsampleV;
                // Codec dimensions are whole blocks: block columns from firstBlock to lastBlock
                // times the horizontal factor, and block rows from blockRow to lastBlockRow times
                // the vertical factor.
                int blockWidthPixels = (lastBlock - firstBlock + 1) *
                                subsampleH;
                int blockHeightPixels = (lastBlockRow - blockRow + 1) *
                                subsampleV;
                Codec codec = CodecFactory.create(page.getFrame(),
                        blockWidthPixels, blockHeightPixels, getLoadContext());
                int sampleSize = codec.getSampleSize();
                // Block data are addressed by block row and column from the strip offset, each
                // block taking the codec's sample size, less the strip's starting row times
                // rowBytes.
                long blockOffset = (offset + (long)blockRow * blocksAcross * sampleSize + (long)firstBlock * sampleSize -
                        (long)stripTable.getStripStartRow(stripIndex) *
                        rowBytes);
                long size = (long)blockWidthPixels * blockHeightPixels * sampleSize;
                long endPixel = (long)(row + rows - top) * width;
                long rowSize = (long)rows * byteCount;
                final StripReader2 reader = new StripReader2(stream, blockOffset, size);
                while (true) {
                    final RawImageData raw = reader.readNext();
                    if (raw.height == 0) {
                        final ByteBuffer2 rawBytes = codec.decode(raw.data);
                        // Full-strip passes convert rowSize bytes once; other passes convert
                        // byteCount bytes per row for each of the pass's rows.
                        long copyBytes = fullStrip ? rowSize : byteCount;
                        int copyRows = fullStrip ? 1 : rows;
                        // The decoded buffer goes straight to the decoder only when its length
                        // matches exactly; otherwise a fresh buffer of copyBytes is filled from
                        // the block.
                        boolean direct = fullStrip && rawBytes.getLength() == copyBytes;
                        final ByteBuffer2 buffer = direct ? rawBytes : new ByteArrayStream(new byte[(int)copyBytes]);
                        if (direct) {
                            final int[] position = new int[]
                                    {pixelsDone};
                            scanlineDecoder.decodeBuffer(buffer, buffer.getLength(), data, pixelCount, position);
                            pixelsDone = position[0];
                        } else {
                            // Copy each row of the region out of the upsampled block
                            for (int k = 0; k < copyRows; k++) {
                                // Source offset in the block is the row within the block row times
                                // block width, plus left minus the first block's first column, all
                                // times bytes per pixel. Row 5, blockRow 2, vertical factor 2,
                                // block width 20, left 10, firstBlock 5, horizontal factor 2 and 3
                                // bytes per pixel give ((1*20)+0)*3 = 60.
                                ByteRegionBuffer.copy(rawBytes,
                                        (int)((((row + k - (long)blockRow * subsampleV) * blockWidthPixels + left - (long)firstBlock * subsampleH) * bytesPerPixel)),
                                        buffer, 0,
                                        buffer.getCapacity());
                                final int[] position = new int[]
                                        {pixelsDone};
                                scanlineDecoder.decodeBuffer(buffer, buffer.getLength(), data, pixelCount, position);
                                pixelsDone = position[0];
                            }
                        }
                        if (pixelsDone < endPixel) {
                            continue;
                        }
                        row += rows;
                        break;
                    }
                    // Errors are handled as in readStrips: abort without recovery mode, otherwise
                    // fill the rest of the failed strip with background.
                    if (options == null || options
                            .getDataRecoveryMode() == 0) {
                        throw new CodedException(StringUtils.concat(new String[]{
                                "Failed to decode the image strip ", Int32Helper.toString(stripIndex), ". Details: ",
                                raw.name}));
                    }
                    stripEndRow = stripTable.getStripStartRow(
                            stripIndex + 1);
                    int fillCount = width *
                            (stripEndRow - top);
                    final int[] position = new int[]
                            {pixelsDone};
                    fillBackground(data, pixelCount, fillCount, position);
                    pixelsDone = position[0];
                    row += rows;
                    break;
                }
            }
        }
        return data;
    }
}
