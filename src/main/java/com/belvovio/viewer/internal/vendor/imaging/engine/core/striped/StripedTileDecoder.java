/*
 * Decodes a rectangle of a strip-organized TIFF raster into a byte array, reading each strip's
 * bytes from the stream at positions computed from the StripOffsets values and a row-to-strip
 * table. decodeTile picks one of two paths: a direct path that reads raw row bytes, and a
 * subsampled path that reads tile blocks, expands them through a chroma codec and cuts out the
 * wanted rows. Both paths walk rows from the rect's top to its bottom, pass each chunk through the
 * shared row reader and append it to the output. Two values kept between calls, the previous top
 * row and the first row after a failed strip, change how later tiles are decoded.
 */
package com.belvovio.viewer.internal.vendor.imaging.engine.core.striped;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.vendor.imaging.engine.errors.values.InvalidValueException;
import com.belvovio.viewer.internal.vendor.imaging.engine.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.vendor.imaging.engine.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.BytePixelSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CacheEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RowReader;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.RasterStream;
import com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding.SegmentTable;
import com.belvovio.viewer.internal.imaging.engine.base.support.tilerendering.DecodingTileRenderer;
import com.belvovio.viewer.internal.tiff.raster.TiffDefaultRasterImage;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.cancellation.ThreadCancellationToken;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.SampledCodec;
import com.belvovio.viewer.internal.c.a.cd.g.subsampling.ChromaSubsampling;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteRegionBuffer;
import com.belvovio.viewer.internal.flatarray.ByteArray;

/**
 * Per-image geometry is computed once in the constructor; only skipToRow and lastTop change after
 * construction.
 */
public class StripedTileDecoder extends DecodingTileRenderer {
    private final TiffDefaultRasterImage rasterImage;
    /**
     * Copy of the tile rectangle given at construction; later rects are compared to its left and
     * right edges to decide whether to reposition the row reader and whether to advance the strip
     * index.
     */
    private final Rectangle2 cachedRect = new Rectangle2();
    private final long[] stripOffsets;
    /**
     * Maps rows to strips: getOffset(i) is used as the first row of strip i, and findSegment gives
     * the strip holding a row.
     */
    private final SegmentTable stripTable;
    private final int rowBytes;
    private final int bitsPerPixel;
    private final int lastByteIndex;
    private final RowReader rowReader;
    /**
     * First row after a strip that failed to decode; rows above it are skipped. It is zero until a
     * failure and persists across tiles.
     */
    private int skipToRow;
    /**
     * Top row of the previously decoded tile, used to detect a request that starts at the same
     * row.
     */
    private int lastTop;
    
    public StripedTileDecoder(TiffDefaultRasterImage rasterImage, TiffStreamReader streamReader, RawDataSettings2 imageRect, BytePixelSink imageWriter, Rectangle2 tileRect) {
        super(streamReader, imageRect, imageWriter, rasterImage);
        this.rasterImage = rasterImage;
        tileRect.copyTo(this.cachedRect);
        // 273 is the TIFF StripOffsets tag
        this.stripOffsets = rasterImage.getOptions().getLongValues(273);
        this.stripTable = new SegmentTable(rasterImage.getImageHeight(), this.stripOffsets.length, rasterImage.getRowsPerStrip());
        this.rowReader = rasterImage.createRowReader(this.secondaryInfo, this.getTileCache(), tileRect.copy());
        this.bitsPerPixel = this.getTileCache().bitsPerSample;
        // Bytes per full image row, rounded up to a whole byte: 24 bits at width 5 gives (120 + 7)
        // / 8 = 15, and 1 bit at width 10 gives 17 / 8 = 2.
        this.rowBytes = (this.bitsPerPixel * rasterImage.getImageWidth() + 7) / 8;
        // Index of the byte holding the last bit of a row: 119 / 8 = 14 and 9 / 8 = 1 for the same
        // two cases. A read spanning byte 0 through this index covers whole rows.
        this.lastByteIndex = (this.bitsPerPixel * rasterImage.getImageWidth() - 1) / 8;
    }
    
    @Override
    protected byte[] decodeTile(Rectangle2 tileRect) {
        int top = tileRect.getTop();
        byte[] result;
        // Compression value 6 takes the subsampled path unless samples per pixel is 6 or 7; every
        // other case reads raw strip rows.
        if (this.getTileCache().compression == 6 && this.rasterImage.getSamplesPerPixel() != 7 && this.rasterImage.getSamplesPerPixel() != 6) {
            result = this.decodeSubsampled(tileRect.copy());
        } else {
            result = this.decodeStrips(tileRect.copy());
        }
        // Recorded after decoding so the next call can compare its top row against it.
        this.lastTop = top;
        return result;
    }
    
    private byte[] decodeStrips(Rectangle2 rect) {
        int width = rect.getWidth();
        int height = rect.getHeight();
        int left = rect.getLeft();
        int right = rect.getRight();
        int top = rect.getTop();
        int bottom = rect.getBottom();
        int length = width * height;
        int bytesOffset = 0;
        byte[] result = this.allocateBuffer(rect.copy());
        int outputOffset = 0;
        // When this tile starts on the same row as the last one, the row reader fills first and
        // the count it reports is treated as already produced; if that reaches length, no strip is
        // read.
        if (this.lastTop == top) {
            int[] i = new int[]{bytesOffset};
            this.rowReader.fill(length, i);
            bytesOffset = i[0];
        }
        // Cancellation is checked before each read chunk, not just once per tile.
        CancellationToken currentToken = ThreadCancellationToken.getCurrent();
        if (bytesOffset < length) {
            // Byte range of the wanted columns within a row, shifted by any count already
            // produced: for 24 bits, left 4 and right 10 give startByte 12, endByte 29 and
            // bytesPerRow 18.
            int startByte = this.bitsPerPixel * (left + bytesOffset) / 8;
            int endByte = (this.bitsPerPixel * right - 1) / 8;
            int bytesPerRow = endByte - startByte + 1;
            int stripIndex = 0;
            // Row 0 is in strip 0, so the lookup is needed only for later tops.
            if (top > 0) {
                stripIndex = this.stripTable.findSegment(top);
            }
            int y = top;
            while (bytesOffset < length && y < bottom) {
                // Crossing into the next strip bumps the index only when the right edge matches
                // the cached rectangle's.
                if (y == this.stripTable.getOffset(stripIndex + 1) && this.cachedRect.getRight() == right) {
                    ++stripIndex;
                }
                // Rows below skipToRow belong to a strip that failed. They are not read and stay
                // empty, but count as produced, and y goes on at skipToRow.
                if (y < this.skipToRow) {
                    bytesOffset += (this.skipToRow - y) * width;
                    outputOffset += (this.skipToRow - y) * bytesPerRow * this.rowReader.getCount();
                    y = this.skipToRow;
                    continue;
                }
                // The row reader is repositioned to each row only for tiles whose left edge
                // matches the cached rectangle.
                if (left == this.cachedRect.getLeft()) {
                    this.rowReader.setRange(left, y);
                }
                if (stripIndex < 0 || stripIndex >= this.stripOffsets.length) {
                    throw new InvalidValueException(Strings.concat(new String[]{"Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: strip index is out of range."}));
                }
                // The stored offset is read as unsigned 32-bit, then advanced by whole rows into
                // the strip and across to the first wanted byte: strip start row 16, y 18,
                // rowBytes 15 and startByte 3 give base + 33.
                long offset = (this.stripOffsets[stripIndex] & 0xFFFFFFFFL) + (long)(y - this.stripTable.getOffset(stripIndex)) * this.rowBytes + startByte;
                int stripHeight = 1;
                // whole rows: read up to the end of the strip at once
                if (startByte == 0 && endByte == this.lastByteIndex) {
                    // Whole-row reads run to the strip's end or the tile's bottom, whichever comes
                    // first: next strip at row 32, y 18 and bottom 40 give 14 rows. Partial-width
                    // reads go one row at a time.
                    stripHeight = MathOps.min(this.stripTable.getOffset(stripIndex + 1) - y, bottom - y);
                }
                // Pixel count reached once these rows are done; the chunk loop stops when the row
                // reader's count gets there.
                long targetEnd = (long)(y + stripHeight - top) * width;
                long bufferSize = (long)stripHeight * bytesPerRow * this.rowReader.getCount();
                RasterStream reader = new RasterStream(this.streamReader, offset, bufferSize);
                while (true) {
                    if (currentToken != null && currentToken.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    CacheEntry res = reader.readAll().copy();
                    // The entry's length acts as a status: 0 is a data chunk whose first offset
                    // bytes go to the output, 1 ends this strip, and anything else is a failure
                    // named by res.name.
                    if (res.length == 0) {
                        int[] i2 = new int[]{bytesOffset};
                        this.rowReader.readBytesInto(res.data, res.offset, length, i2);
                        bytesOffset = i2[0];
                        System.arraycopy(res.data, 0, result, outputOffset, res.offset);
                        outputOffset += res.offset;
                        if ((long)bytesOffset >= targetEnd) break;
                        continue;
                    }
                    if (res.length == 1) break;
                    // With no render context or error mode 0, a failed strip aborts the tile;
                    // otherwise its remaining rows are skipped by setting skipToRow to the next
                    // strip's first row.
                    if (this.renderContext == null || this.renderContext.getErrorMode() == 0) {
                        throw new InvalidValueException(Strings.concat(new String[]{"Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: ", res.name}));
                    }
                    this.skipToRow = this.stripTable.getOffset(stripIndex + 1);
                    break;
                }
                y += stripHeight;
            }
        }
        return result;
    }
    
    /**
     * Walks rows like decodeStrips, but each step reads a block area of tiles covering the wanted
     * columns and rows, expands it with a codec, and copies rows out of the expanded buffer.
     */
    private byte[] decodeSubsampled(Rectangle2 rect) {
        int width = rect.getWidth();
        int left = rect.getLeft();
        int height = rect.getHeight();
        int right = rect.getRight();
        int top = rect.getTop();
        int bottom = rect.getBottom();
        int length = width * height;
        int byteOffset = 0;
        // Tile dimensions are read as unsigned 16-bit values; a zero would divide by zero below,
        // so it is rejected.
        int tileWidth = this.getTileCache().tileSizes[0] & 0xFFFF;
        int tileHeight = this.getTileCache().tileSizes[1] & 0xFFFF;
        if (tileWidth == 0 || tileHeight == 0) {
            throw new InvalidValueException("Invalid tile size.");
        }
        // Tiles per tile row, rounded up: stride 100 and tile width 16 give (100 + 15) / 16 = 7.
        int perStripWidth = (int) ((this.getTileCache().tileRowStride + tileWidth - 1) / tileWidth);
        int firstTile = left / tileWidth;
        // Tile columns the rect touches: left 20, right 50 and width 16 give tiles 1 to 3. The max
        // keeps lastTile from falling below firstTile when right is not past left.
        int lastTile = MathOps.max(left, right - 1) / tileWidth;
        byte[] result = this.allocateBuffer(rect.copy());
        long outputOffset = 0L;
        if (this.lastTop == top) {
            int[] i = new int[]{byteOffset};
            this.rowReader.fill(length, i);
            byteOffset = i[0];
        }
        CancellationToken currentToken = ThreadCancellationToken.getCurrent();
        if (byteOffset < length) {
            int startByte = this.bitsPerPixel * (left + byteOffset) / 8;
            int endByte = (this.bitsPerPixel * right - 1) / 8;
            int bytesPerRow = endByte - startByte + 1;
            int stripIndex = 0;
            if (top > 0) {
                stripIndex = this.stripTable.findSegment(top);
            }
            int currentRow = top;
            while (byteOffset < length && currentRow < bottom) {
                if (currentRow == this.stripTable.getOffset(stripIndex + 1) && this.cachedRect.getRight() == right) {
                    ++stripIndex;
                }
                if (currentRow < this.skipToRow) {
                    byteOffset += (this.skipToRow - currentRow) * width;
                    outputOffset += (long) (this.skipToRow - currentRow) * bytesPerRow;
                    currentRow = this.skipToRow;
                    continue;
                }
                if (left == this.cachedRect.getLeft()) {
                    this.rowReader.setRange(left, currentRow);
                }
                int startRow = currentRow / tileHeight;
                if (stripIndex < 0 || stripIndex >= this.stripOffsets.length) {
                    throw new InvalidValueException(Strings.concat(new String[]{"Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: strip index is out of range."}));
                }
                long location = this.stripOffsets[stripIndex] & 0xFFFFFFFFL;
                // Rows up to the region's last row or the end of this tile row: tile height 8, row
                // 10 and bottom 30 give min(20, 6) = 6.
                int stripHeight = MathOps.min(MathOps.max(top, bottom - 1) + 1 - currentRow, (startRow + 1) * tileHeight - currentRow);
                boolean wholeRows = false;
                // whole rows: the expanded data can be handed over in one piece
                if (startByte == 0 && endByte == this.lastByteIndex) {
                    // Whole rows instead run to the strip's end or the bottom, possibly spanning
                    // several tile rows.
                    stripHeight = MathOps.min(this.stripTable.getOffset(stripIndex + 1) - currentRow, bottom - currentRow);
                    wholeRows = true;
                }
                int endRow = (currentRow + stripHeight - 1) / tileHeight;
                // The codec covers tile columns firstTile to lastTile and tile rows startRow to
                // endRow; three tile columns of 16 and two tile rows of 8 give a 48 by 16 area.
                int imageWidth = (lastTile - firstTile + 1) * tileWidth;
                int imageHeight = (endRow - startRow + 1) * tileHeight;
                SampledCodec codec = ChromaSubsampling.createCodec(this.rasterImage.getOptions(), imageWidth, imageHeight, this.getCurrent());
                int blockSize = codec.getBlockSize();
                // Moves from the strip base by blockSize per tile, row-major with perStripWidth
                // tiles per tile row, and back by rowBytes for each row before the strip's first
                // row.
                long tileOffset = location + (startRow * perStripWidth + firstTile) * blockSize - this.stripTable.getOffset(stripIndex) * this.rowBytes;
                long readSize = (long)imageWidth * imageHeight * blockSize;
                long endBlock = (long)(currentRow + stripHeight - top) * width;
                long finalDestRowSize = (long)stripHeight * bytesPerRow;
                RasterStream reader = new RasterStream(this.streamReader, tileOffset, readSize);
                while (true) {
                    if (currentToken != null && currentToken.isCancellationRequested()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }
                    CacheEntry res = reader.readAll().copy();
                    // Same status convention as in decodeStrips; a data chunk is expanded by the
                    // codec before copying.
                    if (res.length == 0) {
                        ByteBuffer2 expanded = codec.expand(res.data);
                        long rowLen = wholeRows ? finalDestRowSize : bytesPerRow;
                        int count = wholeRows ? 1 : stripHeight;
                        // The expanded buffer is copied whole only for a whole-row read whose size
                        // equals the wanted bytes. Otherwise rows are cut into a fresh buffer of
                        // rowLen bytes, once for a whole-row read and once per row for a partial
                        // one.
                        boolean sameBuffers = wholeRows && expanded.size() == rowLen;
                        ByteBuffer2 destRow = sameBuffers ? expanded : new ByteArray(new byte[(int)rowLen]);
                        if (sameBuffers) {
                            long expandedSize = expanded.longSize();
                            int[] i = new int[]{byteOffset};
                            this.rowReader.readBytesInto(destRow, destRow.size(), length, i);
                            byteOffset = i[0];
                            ByteRegionBuffer.copyToBytes(expanded, 0L, result, outputOffset, expandedSize);
                            outputOffset += expandedSize;
                        } else {
                            for (int i = 0; i < count; ++i) {
                                // Source index is the row within the block area times its width
                                // plus the column within it, scaled by pixelStride: row 12 with
                                // startRow 1 and tile height 8 is block row 4, so with width 48,
                                // left 20 and firstTile 1 the pixel index is 4 * 48 + 4 = 196.
                                ByteRegionBuffer.copyRange(expanded,
                                        (int)((((long)(currentRow + i) - startRow * tileHeight) * imageWidth + left - firstTile * tileWidth)
                                        * (this.getTileCache().pixelStride & 0xFFFFL)), destRow, 0L, rowLen);
                                int[] fixedOffset = new int[]{byteOffset};
                                this.rowReader.readBytesInto(destRow, destRow.size(), length, fixedOffset);
                                byteOffset = fixedOffset[0];
                                ByteRegionBuffer.copyToBytes(destRow, 0L, result, outputOffset, rowLen);
                                outputOffset += rowLen;
                            }
                        }
                        // Stops once the row reader's count covers every pixel through the last
                        // row of this step.
                        if ((long)byteOffset >= endBlock) break;
                        continue;
                    }
                    if (res.length == 1) break;
                    if (this.renderContext == null || this.renderContext.getErrorMode() == 0) {
                        throw new InvalidValueException(Strings.concat(new String[]{"Failed to decode the image strip ", IntFormatter.format(stripIndex), ". Details: ", res.name}));
                    }
                    // With a nonzero error mode, the rest of the failed strip is skipped, as in
                    // decodeStrips.
                    this.skipToRow = this.stripTable.getOffset(stripIndex + 1);
                    break;
                }
                currentRow += stripHeight;
            }
        }
        return result;
    }
}
