/*
 * Decodes a rectangular region of a strip-organized TIFF image into a raw byte array, reading
 * strip bytes straight from the data reader at offsets computed from the strip offsets and the row
 * width in bytes. decodeRegion picks one of two paths: a direct copy of row bytes, or a path that
 * decodes subsampled units with a pixel decoder and cuts the requested rows and columns out of
 * them. Both paths first let the scanline filter supply elements when the region starts at the
 * previous region's top. They then read strip data through the filter until the region's pixel
 * count is filled. currentTop and stripEnd persist across calls, so this resuming and the
 * recovery-mode skipping of failed strips depend on the order in which regions are requested.
 */
package com.belvovio.viewer.internal.imaging.stripdecode;

import com.belvovio.viewer.internal.drawing3.RawDataProcessor;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.core.api.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.core.api.imaging.errors.codec.DecodeException;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBufferView;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey2;
import com.belvovio.viewer.internal.core.api.imaging.internal.decoders.ByteDecoderBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.drawing3.internal.streams.BoundedStreamReader;
import com.belvovio.viewer.internal.drawing3.internal.streams.RangeIndex;
import com.belvovio.viewer.internal.drawing3.internal.streams.ScanlineFilter;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.PixelDecoder;
import com.belvovio.viewer.internal.c.a.i.internal.subsampling.SubsamplingBase;
import com.belvovio.viewer.internal.c.a.i.internal.render.ImageHeader;
import com.belvovio.viewer.internal.core.api.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.core.api.imaging.threading.CancellationTokens;

/**
 * Geometry is computed once in the constructor; only currentTop and stripEnd change, and they
 * carry state from one decodeRegion call to the next.
 */
public class StripByteDecoder extends ByteDecoderBase {
    private final int bitsPerPixel;
    private final long[] stripOffsets;
    private final ImageHeader imageInfo;
    /**
     * Built from rows per strip, strip count and image height; offsetAt(i) is used as the first
     * row of strip i, and findIndex maps a row to its strip.
     */
    private final RangeIndex stripTable;
    private final ScanlineFilter rowFilter;
    /**
     * Bytes in one full image row, rounded up to a whole byte: 12 bits per pixel and width 5 give
     * (60 + 7) / 8 = 8.
     */
    private final int bytesPerRow;
    /**
     * Index of the byte holding the last bit of a full row: 12 bits and width 5 give (60 - 1) / 8
     * = 7; lastByte equal to this, together with startByte 0, marks a full-width read.
     */
    private final int rightByteIndex;
    /**
     * Source region fixed at construction; its left edge decides whether copyRange runs, and its
     * right edge decides whether the strip index advances.
     */
    private final Rectangle2 region = new Rectangle2();
    /**
     * Top row of the last decoded region; a request with the same top lets the filter supply
     * elements before any new read.
     */
    private int currentTop;
    /**
     * First row after the latest strip that failed in recovery mode; it starts at 0, so no rows
     * are skipped until a failure sets it.
     */
    private int stripEnd;

    public StripByteDecoder(ImageHeader imageInfo, DataReader dataSource, RawDataSettings2 settings,
                            RawDataProcessor processor, Rectangle2 sourceRegion) {
        super(dataSource, settings, processor, imageInfo);
        this.imageInfo = imageInfo;
        // The caller's rectangle is copied into the field, and the filter gets its own copy.
        sourceRegion.copyTo(this.region);
        // strip offsets (TIFF tag 273)
        this.stripOffsets = imageInfo.getDirectory().getTagValues(273);
        this.stripTable = new RangeIndex(imageInfo.getRowsPerStrip(), this.stripOffsets.length, imageInfo.getHeight());
        this.rowFilter = imageInfo.createScanlineFilter(this.rowSource, getTiffInfo(), sourceRegion.copy());
        this.bitsPerPixel = getTiffInfo().bitsPerPixel;
        this.bytesPerRow = (bitsPerPixel * imageInfo.getWidth() + 7) / 8;
        this.rightByteIndex = (bitsPerPixel * imageInfo.getWidth() - 1) / 8;
    }

    @Override
    protected byte[] decodeRegion(Rectangle2 area) {
        int top = area.getTop();
        byte[] bytes;
        // The unit-decoding path is taken only for photometric value 6 with a compression value
        // other than 7 and 6; every other case reads row bytes directly.
        if (getTiffInfo().photometric == 6
                && (imageInfo.getCompression() != 7 && imageInfo.getCompression() != 6)) {
            bytes = readUpsampledStrips(area.copy());
        }
        else {
            bytes = readStrips(area.copy());
        }
        // Recorded after the read, so a following call with the same top resumes from what the
        // filter already holds.
        this.currentTop = top;

        return bytes;
    }

    /**
     * Returns a buffer from allocateBuffer filled with the region's row bytes; filled counts
     * region pixels consumed so far, and outIndex is the write position in the output.
     */
    private byte[] readStrips(Rectangle2 area) {
        int regionWidth = area.getWidth();
        int regionHeight = area.getHeight();
        int regionLeft = area.getLeft();
        int regionRight = area.getRight();
        int regionTop = area.getTop();
        int regionBottom = area.getBottom();
        int pixelCount = regionWidth * regionHeight;
        int filled = 0;
        byte[] bytes = allocateBuffer(area.copy());
        int outIndex = 0;
        // readElements advances the cursor by the pixels the filter can supply without reading,
        // and decoding continues from there.
        if (this.currentTop == regionTop) {
            int[] cursor = new int[]{0};
            this.rowFilter.readElements(pixelCount, cursor);
            filled = cursor[0];
        }
        CancellationToken token = CancellationTokens.getCurrent();
        if (filled < pixelCount) {
            // startByte skips pixels already filled: 8 bits per pixel, left 10 and 3 filled give
            // byte 13; lastByte is the byte of the region's last bit, so right 20 gives 19 and
            // rowBytes 7.
            int startByte = (this.bitsPerPixel * (regionLeft + filled)) / 8;
            int lastByte = (this.bitsPerPixel * regionRight - 1) / 8;
            int rowBytes = (lastByte - startByte + 1);
            int stripIndex = 0;
            // stripIndex stays 0 for top 0; other tops are located through the strip table.
            if (regionTop > 0) {
                stripIndex = this.stripTable.findIndex(regionTop);
            }
            int row = regionTop;
            while ((filled < pixelCount) && (row < regionBottom)) {
                // Moves to the next strip when the row reaches that strip's first row, but only
                // while the region's right edge matches the source region's.
                if ((row == this.stripTable.offsetAt(stripIndex + 1)) && (this.region.getRight() == regionRight)) {
                    stripIndex++;
                }
                // Rows below stripEnd belong to a strip that failed in recovery mode. No bytes are
                // written for them, but they count as read, and reading goes on at stripEnd.
                if (row < this.stripEnd) {
                    filled += (this.stripEnd - row) * regionWidth;
                    outIndex += (this.stripEnd - row) * rowBytes * this.rowFilter.getPlaneCount();
                    row = this.stripEnd;
                    continue;
                }
                // copyRange runs only for regions that start at the source region's left edge.
                if (regionLeft == this.region.getLeft()) {
                    this.rowFilter.copyRange(regionLeft, row);
                }
                // Strip offset, plus the rows into the strip times bytesPerRow, plus startByte:
                // offset 1000, strip starting at row 16, row 18, 8 bytes per row and startByte 0
                // give 1016.
                long stripPos = stripOffsets[stripIndex] + (long) (row - this.stripTable.offsetAt(stripIndex)) * bytesPerRow + startByte;
                int rows = 1;
                // When the region covers every byte of a row, rows are contiguous in the strip and
                // are read as one run to the strip's end or the region's bottom; otherwise one row
                // is read per pass.
                if ((startByte == 0) && (lastByte == rightByteIndex)) {
                    rows = MathHelper.Min(this.stripTable.offsetAt(stripIndex + 1) - row, regionBottom - row);
                }
                // Filled count expected once these rows are consumed; the inner loop keeps taking
                // results until filled reaches it.
                long endIndex = (long) (row + rows - regionTop) * regionWidth;
                // The read length covers rowBytes for each row and each plane of the filter.
                long readLength = (long) rows * rowBytes * this.rowFilter.getPlaneCount();
                BoundedStreamReader reader = new BoundedStreamReader(this.dataSource, stripPos, readLength);
                // Each pass checks for cancellation, then takes one reader result: length 0
                // carries data, length 1 ends this run, and any other length is a strip failure.
                while (true) {
                    if (token.isInterruptRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    CacheKey2 result = reader.readAll();
                    if (result.length != 0) {
                        if (result.length != 1) {
                            // With no options or recovery mode 0, a strip failure stops decoding
                            // with DecodeException; otherwise stripEnd moves to the next strip's
                            // first row, and the next iteration skips up to it.
                            if ((decodeOptions == null) || (decodeOptions.getDataRecoveryMode() == 0)) {
                                throw new DecodeException(StringHelper.concat(new String[]{
                                        "Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: ", result.name}));
                            }
                            this.stripEnd = this.stripTable.offsetAt(stripIndex + 1);
                        }
                    }
                    else {
                        // result.offset is used as the byte count: those bytes are fed through the
                        // filter, which advances filled, and are then appended to the output at
                        // outIndex.
                        int[] cursor = new int[]{filled};
                        this.rowFilter.readBytes(result.bytes, result.offset, pixelCount, cursor);
                        filled = cursor[0];
                        System.arraycopy(result.bytes, 0, bytes, outIndex, result.offset);
                        outIndex += result.offset;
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
        return bytes;
    }

    /**
     * Decodes each run with a pixel decoder sized to the whole units covering the region, then
     * copies the region's rows from the decoded buffer; outPos is the output write position.
     */
    private byte[] readUpsampledStrips(Rectangle2 area) {
        int regionWidth = area.getWidth();
        int regionLeft = area.getLeft();
        int regionHeight = area.getHeight();
        int regionRight = area.getRight();
        int regionTop = area.getTop();
        int regionBottom = area.getBottom();
        int pixelCount = regionWidth * regionHeight;
        int filled = 0;
        // Subsampling factors are read as unsigned 16-bit values.
        int subsampleX = getTiffInfo().subsampling[0] & 0xFFFF;
        int subsampleY = getTiffInfo().subsampling[1] & 0xFFFF;
        // Units per image row, rounded up: width 10 and horizontal factor 4 give 3.
        int stripUnits = (int) ((getTiffInfo().width + subsampleX - 1) / subsampleX);
        // Unit columns holding the region's first and last pixel: left 5, right 11 and factor 4
        // give 1 and 2; Max keeps lastUnit at the left column when the width is 0.
        int firstUnit = regionLeft / subsampleX;
        int lastUnit = MathHelper.Max(regionLeft, regionRight - 1) / subsampleX;
        byte[] bytes = allocateBuffer(area.copy());
        long outPos = 0L;
        if (this.currentTop == regionTop) {
            int[] cursor = new int[]{0};
            this.rowFilter.readElements(pixelCount, cursor);
            filled = cursor[0];
        }
        CancellationToken token = CancellationTokens.getCurrent();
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
                if ((row == this.stripTable.offsetAt(stripIndex + 1)) && (this.region.getRight() == regionRight)) {
                    stripIndex++;
                }
                if (row < this.stripEnd) {
                    filled += (this.stripEnd - row) * regionWidth;
                    // Skipped rows advance the output position by rowBytes each, leaving those
                    // bytes unwritten.
                    outPos += (long) (this.stripEnd - row) * rowBytes;
                    row = this.stripEnd;
                    continue;
                }
                if (regionLeft == this.region.getLeft()) {
                    this.rowFilter.copyRange(regionLeft, row);
                }
                // Unit row holding the current row: vertical factor 2 and row 5 give 2.
                int unitRow = row / subsampleY;
                long stripBase = stripOffsets[stripIndex];
                // Rows are limited to the current unit row and the region's bottom. Full-width
                // regions instead run to the strip end, capped at the region's bottom.
                int rows = MathHelper.Min(MathHelper.Max(regionTop, regionBottom - 1) + 1 - row, (unitRow + 1) * subsampleY - row);
                boolean fullWidth = false;
                if ((startByte == 0) && (lastByte == rightByteIndex)) {
                    rows = MathHelper.Min(this.stripTable.offsetAt(stripIndex + 1) - row, regionBottom - row);
                    fullWidth = true;
                }
                // The run is rounded out to whole units: row 5, one row and factor 2 give unit
                // rows 2 to 2 and decodedHeight 2; units 1 to 2 with factor 4 give decodedWidth 8.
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
                // The reader is limited to decodedWidth times decodedHeight times the unit size.
                long decodedBytes = (long) decodedWidth * decodedHeight * sampleBytes;
                long endIndex = (long) (row + rows - regionTop) * regionWidth;
                long rowLength = (long) rows * rowBytes;
                BoundedStreamReader reader = new BoundedStreamReader(this.dataSource, srcPos, decodedBytes);
                while (true) {
                    if (token.isInterruptRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    CacheKey2 result = reader.readAll();
                    if (result.length != 0) {
                        if (result.length != 1) {
                            if ((decodeOptions == null) || (decodeOptions.getDataRecoveryMode() == 0)) {
                                throw new DecodeException(StringHelper.concat(new String[]{
                                        "Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: ", result.name}));
                            }
                            this.stripEnd = this.stripTable.offsetAt(stripIndex + 1);
                        }
                    }
                    else {
                        ByteBuffer2 srcBuffer = pixelDecoder.decode(result.bytes);
                        // Full-width runs move all rows as one block in one pass; other runs move
                        // one region row per pass.
                        long copyLength = fullWidth
                                ? rowLength
                                : rowBytes;
                        int copyRows = fullWidth
                                ? 1
                                : rows;
                        // The decoded buffer is used in place only when it holds exactly the
                        // requested bytes; otherwise rows go through a scratch array of copyLength
                        // bytes.
                        boolean direct = fullWidth && srcBuffer.getLength() == copyLength;
                        ByteBuffer2 dstBuffer = direct
                                ? srcBuffer
                                : new ByteArray(new byte[(int) copyLength]);
                        if (direct) {
                            long sourceLength = srcBuffer.getLength();
                            int[] cursor = new int[]{filled};
                            this.rowFilter.readInto(dstBuffer, dstBuffer.getLength(), pixelCount, cursor);
                            filled = cursor[0];
                            // The decoded buffer's valid bytes are appended, since on this path
                            // their count equals the requested row bytes.
                            ByteBufferView.copyToArray(srcBuffer, 0L, bytes, outPos, sourceLength);
                            outPos += sourceLength;
                        }
                        else {
                            for (int r = 0; r < copyRows; r++) {
                                // Offset of region row r in the decoded buffer: the row within the
                                // unit block times decodedWidth, plus the region's left offset
                                // from the first unit column, times samplesPerPixel. Row 5, unit
                                // row 2, factor 2, width 8, left 5, firstUnit 1, factor 4 and 3
                                // samples give ((1 * 8) + 1) * 3 = 27.
                                ByteBufferView.copyBytes(srcBuffer, (int) (((row + r - (long) unitRow * subsampleY) * decodedWidth + regionLeft - (long) firstUnit * subsampleX) * (getTiffInfo().samplesPerPixel & 0xFFFFL)),
                                        dstBuffer, 0L, copyLength);
                                int[] cursor = new int[]{filled};
                                this.rowFilter.readInto(dstBuffer, dstBuffer.getLength(), pixelCount, cursor);
                                filled = cursor[0];
                                ByteBufferView.copyToArray(dstBuffer, 0L, bytes, outPos, copyLength);
                                outPos += copyLength;
                            }
                        }
                        // Stays on this run until filled reaches endIndex; a nonzero result length
                        // goes straight to the next rows.
                        if (filled < endIndex) {
                            continue;
                        }
                    }
                    row += rows;
                    break;
                }
            }
        }
        return bytes;
    }
}
