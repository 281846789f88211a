/*
 * Decodes a rectangular region of a strip-organised TIFF page into ARGB pixels and hands them to a
 * pixel sink, one flush call per region. The constructor derives per-row byte geometry, a strip
 * table mapping rows to strips, a predictor that turns raw bytes into pixels, and an optional
 * alpha matte. flush picks one of two readers: readUpsampled for YCbCr data whose chroma is
 * subsampled, readStrips otherwise. Each reader walks the region row by row, reading byte ranges
 * from the strip offsets. The readers share the fields stripEnd and lastRow across calls, so
 * successive flushes depend on each other.
 */
package com.belvovio.viewer.internal.c.a.cd.g.striped;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.thirdparty.imaging.core.exceptions.decoding.InvalidValueException;
import com.belvovio.viewer.internal.thirdparty.imaging.core.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.thirdparty.imaging.core.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.exceptions2.NotImplementedException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.PixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.LongPixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ArgbUtil;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CacheEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowWriter;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterStream;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.SegmentTable;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.ConfigurableCodec;
import com.belvovio.viewer.internal.tiff.raster.TiffDefaultRasterImage;
import com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory.TiffColorConverterBase;
import com.belvovio.viewer.internal.c.a.cd.g.resources.LongConverter;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.flatarray.ByteArray;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.SampledCodec;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.BaseTileRenderer;

public class StripedPageReader extends BaseTileRenderer {
    private final SegmentTable stripTable;
    private final RowWriter predictor;
    private final TiffStreamReader stream;
    private final PixelSink output;
    /**
     * Bytes in one full image row, rounded up: 24 bits per pixel and width 10 give (240 + 7) / 8 =
     * 30.
     */
    private final int rowBytes;
    private final long[] stripOffsets;
    private final ContextOptions alphaInfo;
    private final TiffDefaultRasterImage tileInfo;
    private final boolean wideSamples;
    private final ConfigurableCodec alphaMatte;
    private final int bitsPerSample;
    /**
     * The constructor's region bounds; readers compare them with the region passed to each call to
     * decide whether to advance the strip index and reset the predictor range.
     */
    private final int regionRight;
    private final int regionLeft;
    /**
     * Index of the last byte in a row that holds pixel bits; with 240 bits per row it is 239 / 8 =
     * 29, so a byte span of 0..lastByteColumn is a full-width row.
     */
    private final int lastByteColumn;
    /**
     * Fill value for pixels of strips that failed to decode; it stays white unless the alpha
     * layout has a non-zero level.
     */
    private int backgroundColor = ArgbUtil.getWhite();
    /**
     * First row past a strip that failed to decode; rows before it are filled with background
     * instead of being read again. It starts at 0, so nothing is skipped until a failure.
     */
    private int stripEnd;
    /**
     * Top row of the region last flushed (initially 0); a reader asks the predictor to fill
     * leading elements only when its region starts at this row.
     */
    private int lastRow;

    public StripedPageReader(
            TiffDefaultRasterImage tileInfo,
            TiffStreamReader stream,
            PixelSink output,
            Rectangle2 region,
            MemoryManager manager) {
        super(tileInfo.getOptions(), manager);
        this.regionLeft = region.getLeft();
        this.regionRight = region.getRight();
        this.output = output;
        this.stream = stream;
        this.tileInfo = tileInfo;
        this.wideSamples = BaseTileRenderer.hasSixteenBitSamples(this.output, this.tileInfo);
        // Tag 273 is StripOffsets in the TIFF tag set, one offset per strip.
        this.stripOffsets = tileInfo.getOptions().getLongArray(273);
        // Maps rows to strips: findSegment gives the strip holding a row, and getOffset(i) gives
        // the first row of strip i, so getOffset(i + 1) is where the next strip starts.
        this.stripTable = new SegmentTable(
                tileInfo.getImageHeight(),
                stripOffsets.length,
                tileInfo.getRowsPerStrip3());
        int[][] lutTables = TiffColorConverterBase.buildLookupTable(getTileCache());
        this.predictor = tileInfo.createColorConverter(getTileCache(), lutTables, region, wideSamples);

        this.bitsPerSample = getTileCache().bitsPerPixel;
        this.rowBytes = (bitsPerSample * tileInfo.getImageWidth() + 7) / 8;
        this.alphaInfo = tileInfo.getStripLayout();
        this.lastByteColumn = (bitsPerSample * tileInfo.getImageWidth() - 1) / 8;

        // A non-zero level also makes both readers tolerate strip decode failures and fill them
        // with this colour instead of throwing.
        if (alphaInfo != null && alphaInfo.getLevel() != 0) {
            backgroundColor = alphaInfo.getSettings().toArgb();
        }

        // The matte is null only when a layout exists and is disabled; a null layout still gets a
        // renderer.
        this.alphaMatte = alphaInfo != null && !alphaInfo.isEnabled()
                ? null
                : createTileRenderer(getTileCache(), region, alphaInfo);
    }

    @Override
    public void flush(Rectangle2 bounds) {
        // Captured before reading so lastRow records the region's top, not its bottom.
        int newRow = bounds.getTop();
        Object patch;
        // Photometric 6 is YCbCr in TIFF; such data goes through the upsampling reader unless the
        // sample count is 6 or 7.
        if (getTileCache().photometric == 6 && tileInfo.getSamplesPerPixel() != 7 && tileInfo.getSamplesPerPixel() != 6) {
            patch = readUpsampled(bounds);
        } else {
            patch = readStrips(bounds);
        }

        if (wideSamples) {
            // Wide samples can only reach this point from readStrips, because readUpsampled throws
            // for them, so the patch is a long array.
            long[] patch16 = TypeHelper.cast(patch, long[].class);

            if (tileInfo.isAlphaChannelOnly()) {
                tileInfo.blendWithBackgroundWide(patch16, 0, patch16.length);
            }

            lastRow = newRow;
            ((LongPixelSink)output).writePixels(bounds, patch16, bounds.getLocation(),
                    new Point2(bounds.getRight(), bounds.getBottom()));
        } else {
            int[] patch32 = TypeHelper.cast(patch, int[].class);
            // The matte is applied only to 32-bit pixels, and only when the layout permits it and
            // the renderer reports it is ready.
            if ((alphaInfo == null || alphaInfo.isEnabled())
                    && alphaMatte != null && alphaMatte.isReady()) {
                alphaMatte.apply(patch32, bounds);
                getCurrent().collectGarbageIfLow();
            }

            if (tileInfo.isAlphaChannelOnly()) {
                tileInfo.blendWithBackground(patch32, 0, patch32.length);
            }

            lastRow = newRow;
            output.writePixels(bounds, patch32, bounds.getLocation(),
                    new Point2(bounds.getRight(), bounds.getBottom()));
        }
    }

    @Override
    public long getMaxSize() {
        // Eight bytes per pixel for wide samples and four otherwise, doubled: 16 or 8.
        return (wideSamples ? 8L : 4L) * 2;
    }

    @Override
    protected void releaseManagedResources() {
        if (alphaMatte != null) {
            alphaMatte.dispose();
        }
        super.releaseManagedResources();
    }

    /**
     * Writes backgroundColor from position[0] up to the smaller of offset and size, advancing
     * position[0] in place so the caller reads the new element count. With size 40, offset 30 and
     * position 25 it writes 5 pixels and leaves position at 30. A count of zero or less writes
     * nothing, as does a target that is neither an int nor a long array.
     */
    private void fillBackground(Object dataTarget, int size, int offset, int[] position) {
        int count = MathOps.min(offset - position[0], size - position[0]);

        int[] data32 = TypeHelper.tryCast(dataTarget, int[].class);
        if (data32 != null) {
            int alpha = backgroundColor;
            for (int i = 0; i < count; i++) {
                data32[position[0]++] = alpha;
            }
            return;
        } 
        
        long[] data64 = TypeHelper.tryCast(dataTarget, long[].class);
        if (data64 != null) {
            long alpha = ArgbUtil.expandToLong(backgroundColor);
            for (int i = 0; i < count; i++) {
                data64[position[0]++] = alpha;
            }
        }
    }

    /**
     * Fills an int or long array of width × height pixels for the region in row-major order. It
     * keeps reading strip bytes through the predictor until the element count reaches the region
     * size or the row passes the region bottom.
     */
    private Object readStrips(Rectangle2 region) {
        int regionWidth = region.getWidth();
        int regionLeft = region.getLeft();
        int regionHeight = region.getHeight();
        int regionRight = region.getRight();
        int regionTop = region.getTop();
        int regionBottom = region.getBottom();

        // Memory is reserved before allocation: 8 bytes per pixel for wide samples, or 4 plus
        // whatever a LongConverter output reports for the same count.
        int count = regionWidth * regionHeight;
        long rentedBytes;
        if (wideSamples) {
            rentedBytes = count * 8L;
        } else {
            rentedBytes = count * 4L;
            LongConverter sink64 = TypeHelper.tryCast(output, LongConverter.class);
            if (sink64 != null) {
                rentedBytes += sink64.convert(count);
            }
        }
        tileInfo.reserveMemory(rentedBytes);

        Object data;
        if (wideSamples) {
            data = new long[count];
        } else {
            data = new int[count];
        }

        int elements = 0;
        // Only a region starting at lastRow lets the predictor supply leading elements; elements
        // then becomes how many it wrote.
        if (lastRow == regionTop) {
            int[] position2 = new int[]{0};
            predictor.fill(data, count, position2);
            elements = position2[0];
        }

        CancellationToken token = ThreadCancellationToken.getCurrent();
        int newRow = regionTop;
        if (elements < count) {
            // Byte columns of the region within a row: 24 bits per pixel, left 4 and right 8 give
            // ofsL = 12 and ofsR = (192 - 1) / 8 = 23, so 12 bytes per row.
            int ofsL = bitsPerSample * (regionLeft + elements) / 8;
            int ofsR = (bitsPerSample * regionRight - 1) / 8;
            int segmentWidth = ofsR - ofsL + 1;
            int index = 0;
            // A region starting at row 0 begins in strip 0 without a lookup.
            if (regionTop > 0) {
                index = stripTable.findSegment(regionTop);
            }

            while (elements < count && newRow < regionBottom) {
                // Steps to the next strip when the row reaches that strip's first row, but only
                // when the region's right edge matches the constructor's.
                if (newRow == stripTable.getOffset(index + 1) && this.regionRight == regionRight) {
                    index++;
                }

                // Rows below stripEnd belong to a failed strip and are filled with background up
                // to that strip's end within the region.
                if (newRow < stripEnd) {
                    int[] skip = new int[]{elements};
                    int fromSkip = regionWidth * (stripEnd - regionTop);
                    fillBackground(data, count, fromSkip, skip);
                    elements = skip[0];
                    // Recomputes the row from the element count: 25 elements, width 10 and top 4
                    // give row 6.
                    newRow = elements / regionWidth + regionTop;
                } else {
                    if (regionLeft == this.regionLeft) {
                        predictor.setRange(regionLeft, newRow);
                    }
                    // The strip offset is masked to an unsigned 32-bit value, then advanced by the
                    // row's distance from the strip's first row times rowBytes, plus the left byte
                    // column.
                    long offset = (stripOffsets[index] & 4294967295L)
                            + (long)(newRow - stripTable.getOffset(index)) * rowBytes + ofsL;
                    int segmentHeight = 1;
                    // A read spanning the whole row takes the rest of the strip at once, capped at
                    // the region bottom; any narrower read takes a single row.
                    if (ofsL == 0 && ofsR == lastByteColumn)
                        segmentHeight = MathOps.min(stripTable.getOffset(index + 1) - newRow, regionBottom - newRow);
                    // Element count the read loop must reach before this segment counts as done:
                    // all rows up to newRow + segmentHeight in the region.
                    long rowOffset = (long)(newRow + segmentHeight - regionTop) * regionWidth;
                    long length = (long)segmentHeight * segmentWidth * predictor.getCount();
                    RasterStream segmentStream = new RasterStream(stream, offset, length);

                    CacheEntry pos;
                    do {
                        // Cancellation is checked before every read, so a long region can be
                        // stopped between reads.
                        if (token != null && token.isCancellationRequested()) {
                            throw new OperationInterruptedException("The operation has been interrupted.");
                        }

                        pos = segmentStream.readAll();
                        // A non-zero length in the returned entry is treated as a decode failure,
                        // and its name becomes the message details.
                        if (pos.length != 0) {
                            if (alphaInfo == null || alphaInfo.getLevel() == 0) {
                                throw new InvalidValueException(Strings.concat(new String[]{
                                        "Failed to decode the image strip ",
                                        IntFormatter.format(index),
                                        ". Details: ",
                                        pos.name}));
                            } else {
                                // Marks the rest of this strip as failed and fills it within the
                                // region, so the outer loop skips those rows.
                                stripEnd = stripTable.getOffset(index + 1);
                                int[] skip = new int[]{elements};
                                int fromSkip = regionWidth * (stripEnd - regionTop);
                                fillBackground(data, count, fromSkip, skip);
                                elements = skip[0];
                                break;
                            }
                        } else {
                            int[] pos2 = new int[]{elements};
                            // The predictor converts the bytes and advances the element count
                            // through pos2.
                            predictor.readBytesInto(pos.data, pos.offset, data, count, pos2);
                            elements = pos2[0];
                        }
                    } while(elements < rowOffset);

                    // Moves past the rows just read; a full-width read may cover many rows.
                    newRow += segmentHeight;
                }
            }
        }

        return data;
    }

    /**
     * Reads a region of YCbCr data whose chroma is subsampled into 32-bit pixels. Each read covers
     * whole subsampling blocks; the codec expands them, then the region's bytes pass to the
     * predictor.
     */
    private Object readUpsampled(Rectangle2 region) {
        if (wideSamples) {
            throw new NotImplementedException2("Upsampling 16-bit TIFF image data is not supported at the moment.");
        } else {
            int regionWidth = region.getWidth();
            int regionLeft = region.getLeft();
            int regionHeight = region.getHeight();
            int regionRight = region.getRight();
            int regionTop = region.getTop();
            int regionBottom = region.getBottom();
            int count = regionWidth * regionHeight;

            // The channel count and subsampling factors are read as unsigned 16-bit values.
            int planeCount = getTileCache().channelCount & '\uffff';
            int xSubsampling = getTileCache().ycbcrSubsampling[0] & '\uffff';
            int ySubsampling = getTileCache().ycbcrSubsampling[1] & '\uffff';

            // Number of subsampling blocks across the image, rounded up: width 10 with a
            // horizontal factor of 2 gives 5.
            int blocks = (int) ((getTileCache().width + xSubsampling - 1) / xSubsampling);
            int colOffset = regionLeft / xSubsampling;
            // First and last block columns the region touches: left 4, right 8 and factor 2 give 2
            // and 3.
            int maxColOffset = MathOps.max(regionLeft, regionRight - 1) / xSubsampling;
            
            long rentedBytes = count * 4L;
            LongConverter sink64 = TypeHelper.tryCast(output, LongConverter.class);
            if (sink64 != null) {
                rentedBytes += sink64.convert(count);
            }
            tileInfo.reserveMemory(rentedBytes);
            
            int elements = 0;
            int[] data = new int[count];
            if (lastRow == regionTop) {
                int[] position = new int[]{0};
                predictor.fill(data, count, position);
                elements = position[0];
            }

            int newRow = regionTop;
            if (elements < count) {
                int ofsL = this.bitsPerSample * (regionLeft + elements) / 8;
                int ofsR = (this.bitsPerSample * regionRight - 1) / 8;
                int segmentWidth = ofsR - ofsL + 1;
                int index = 0;
                if (regionTop > 0) {
                    index = stripTable.findSegment(regionTop);
                }

                while(elements < count && newRow < regionBottom) {
                    if (newRow == stripTable.getOffset(index + 1) && this.regionRight == regionRight) {
                        index++;
                    }

                    if (newRow < stripEnd) {
                        int[] position = new int[]{elements};
                        int fromSkip = regionWidth * (stripEnd - regionTop);
                        fillBackground(data, count, fromSkip, position);
                        elements = position[0];
                        newRow = elements / regionWidth + regionTop;
                    } else {
                        if (regionLeft == this.regionLeft) {
                            predictor.setRange(regionLeft, newRow);
                        }

                        // Block row that holds newRow: row 5 with a vertical factor of 2 lies in
                        // block row 2.
                        int loRow = newRow / ySubsampling;
                        long start = stripOffsets[index] & 4294967295L;
                        // Rows read this pass end at the current block row's end or the region
                        // bottom: row 5, factor 2, bottom 20 gives min(15, 1) = 1.
                        int bottom = MathOps.min(MathOps.max(regionTop, regionBottom - 1) + 1 - newRow,
                                (loRow + 1) * ySubsampling - newRow);
                        boolean pStrip = ofsL == 0 && ofsR == lastByteColumn;
                        // Full-width reads take the rest of the strip, capped at the region
                        // bottom, instead of one block.
                        if (pStrip) {
                            bottom = MathOps.min(stripTable.getOffset(index + 1) - newRow, regionBottom - newRow);
                        }
                        
                        // The tile covers whole blocks: block columns 2..3 with factor 2 give a
                        // tile 4 pixels wide, and its height spans the block rows from loRow to
                        // bottomLoRow.
                        int bottomLoRow = (newRow + bottom - 1) / ySubsampling;
                        int tileWidth = (maxColOffset - colOffset + 1) * xSubsampling;
                        int tileHeight = (bottomLoRow - loRow + 1) * ySubsampling;
                        
                        SampledCodec interpolator = ChromaSubsampling.createCodec(
                                tileInfo.getOptions(),
                                tileWidth,
                                tileHeight,
                                getCurrent());
                        // Bytes per block, taken from the codec built for this tile's size.
                        int tileSamples = interpolator.getBlockSize();
                        
                        long offset = start + (loRow * blocks + colOffset) * tileSamples -
                                stripTable.getOffset(index) * rowBytes;
                        long length = (long)tileWidth * tileHeight * tileSamples;
                        // rowOffset is the element target for this pass; rowLen is the byte length
                        // of all its rows at the region's width.
                        long rowOffset = (long)(newRow + bottom - regionTop) * regionWidth;
                        long rowLen = (long)bottom * segmentWidth;
                        
                        RasterStream segmentStream = new RasterStream(stream, offset, length);

                        CacheEntry pos;
                        do {
                            pos = segmentStream.readAll();
                            if (pos.length != 0) {
                                if (alphaInfo == null || alphaInfo.getLevel() == 0) {
                                    throw new InvalidValueException(Strings.concat(new String[]{
                                            "Failed to decode the image strip ", 
                                            IntFormatter.format(index),
                                            ". Details: ",
                                            pos.name}));
                                }

                                stripEnd = stripTable.getOffset(index + 1);
                                int[] position = new int[]{elements};
                                int fromSkip = regionWidth * (stripEnd - regionTop);
                                fillBackground(data, count, fromSkip, position);
                                elements = position[0];
                                break;
                            }

                            // Expands the read blocks into interleaved per-pixel samples.
                            ByteBuffer2 interleaved = interpolator.expand(pos.data);
                            ByteBuffer2 dst;
                            long dstLen;
                            int rows;
                            if (pStrip) {
                                dstLen = rowLen;
                                rows = 1;
                            } else {
                                dstLen = segmentWidth;
                                rows = bottom;
                            }

                            // The expanded buffer is handed over unchanged only for a full-width
                            // read whose length matches exactly; otherwise rows are copied into a
                            // buffer sized for the chosen layout.
                            boolean writeDirect = pStrip && interleaved.getLength() == dstLen;
                            if (writeDirect) {
                                dst = interleaved;
                            } else {
                                dst = new ByteArray(new byte[(int)dstLen]);
                            }

                            if (writeDirect) {
                                int[] position = new int[]{elements};
                                predictor.readBufferInto(dst, dst.getLength(), data, count, position);
                                elements = position[0];
                            } else {
                                for(int row = 0; row < rows; ++row) {
                                    // Source start for each row: the row inside the tile times the
                                    // tile width, plus the region's left edge minus the tile's
                                    // first pixel column, all times the channel count.
                                    ByteRegionBuffer.copyRange(
                                            interleaved,
                                            (int)(((long)(newRow + row - loRow * ySubsampling) * 
                                                    tileWidth + regionLeft - 
                                                    colOffset * xSubsampling) * planeCount),
                                            dst,
                                            0L,
                                            dst.getLongLength());
                                    int[] position = new int[]{elements};
                                    predictor.readBufferInto(dst, dst.getLength(), data, count, position);
                                    elements = position[0];
                                }
                            }
                        } while(elements < rowOffset);

                        newRow += bottom;
                    }
                }
            }

            return data;
        }
    }
}
