/*
 * Reads a rectangular area of a strip-organized image and returns the raw bytes read for it, while
 * feeding the same data to a row processor. readSourceData picks one of two paths from the
 * context's color mode and the header's mode. One path reads rows directly at computed byte
 * addresses. The other unpacks tile-sized blocks with an Unpacker and cuts the area's rows out of
 * them. Both walk strips through the offset table and check the current cancellation token before
 * each chunk. A failed strip either throws or, in data recovery mode, sets recoveryRow so that a
 * later pass over those rows skips them.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiffimage;

import com.belvovio.viewer.internal.drawing7.DefaultState;
import com.belvovio.viewer.internal.drawing7.ArrayBase;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.c.a.ps.exceptions.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.ps.exceptions.imaging.DecodeException;
import com.belvovio.viewer.internal.c.a.ps.io.streams.sources.DataSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationSource;
import com.belvovio.viewer.internal.c.a.ps.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ReadChunk;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.OffsetTable;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.PixelSource;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels2.StreamChunkReader;
import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.buffer.BytePixelBuffer;
import com.belvovio.viewer.internal.c.a.ps.internal.processing.ColorConvertingProcessor;
import com.belvovio.viewer.internal.c.a.ps.internal.packbits.StripDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.SubsampledLayout;
import com.belvovio.viewer.internal.c.a.ps.internal.subsampling.Unpacker;
import com.belvovio.viewer.internal.c.a.ps.internal.bytearrays.ByteArraySource;

/**
 * The image reader for the stripped data raster
 */
public class StripImageReader extends ColorConvertingProcessor {
    private final StripDecoder header;
    /**
     * Copy of the target area given at construction; strips advance and setRegion runs only when
     * the requested area shares this area's right or left edge.
     */
    private final Rectangle2 lastRegion = new Rectangle2();
    /**
     * Per-strip base addresses, read from the header's tags under key 273; each is masked to an
     * unsigned 32-bit value before use.
     */
    private final long[] stripOffsets;
    /**
     * Maps rows to strips: indexOf gives the strip holding a row, and offsetAt(n) is used as the
     * first row of strip n, so offsetAt(n + 1) marks where strip n ends.
     */
    private final OffsetTable stripIndex;
    private final int rowBytes;
    private final int rowWidth;
    private final int lastByteIndex;
    private final PixelSource rowProcessor;
    /**
     * First row still to read after a strip failed in recovery mode; rows below it are skipped. It
     * starts at 0 and is never reset, so it persists across calls.
     */
    private int recoveryRow;
    /**
     * Top row of the previous readSourceData call; it starts at 0, so a first request at row 0
     * also takes the fill step.
     */
    private int previousTop;

    /**
     * Create a new instance of the reader
     *
     * @param header     The decoder of the stripped data rater
     * @param source     The byte source
     * @param palette    The source palette
     * @param context    The context for a source
     * @param targetArea The target area
     */
    public StripImageReader(StripDecoder header, DataSource source, ArrayBase palette, DefaultState context, Rectangle2 targetArea) {
        super(source, palette, context, header);
        this.header = header;
        targetArea.copyTo(this.lastRegion);
        stripOffsets = header.getTags().getLongs(273);
        stripIndex = new OffsetTable(header.getStripCount(), stripOffsets.length, header.getRowsPerStrip());
        rowProcessor = header.decodeStrip(this.targetFormat, this.getContext(), targetArea.copy());
        rowWidth = this.getContext().bitsPerPixel;
        // rowBytes rounds the bit count rowWidth * bitsPerSample up to whole bytes, and
        // lastByteIndex is the index of the byte holding its last bit; for 12 bits these are 2 and
        // 1.
        rowBytes = (rowWidth * header.getBitsPerSample() + 7) / 8;
        lastByteIndex = (rowWidth * header.getBitsPerSample() - 1) / 8;
    }

    @Override
    protected byte[] readSourceData(Rectangle2 area) {
        int rowIndex = area.getTop();
        byte[] data;

        // Only color mode 6 combined with a header mode other than 6 or 7 takes the tile-unpacking
        // path; every other case reads rows directly.
        if ((getContext().colorMode == 6) && (header.getMode() != 7) && (header.getMode() != 6))
            data = createConverter(area.copy());
        else
            data = getLineStride(area.copy());

        // Recorded after the read, because both paths compare it with the new top to decide
        // whether to call fill.
        previousTop = rowIndex;
        return data;
    }

    private byte[] getLineStride(Rectangle2 area) {
        int areaWidth = area.getWidth();
        int sliceSize = areaWidth * area.getHeight();
        int currentIndex = 0;
        int rowIndex = area.getTop();
        int stripNumber = 0;
        int buffer1Position = 0;

        byte[] buffer = allocateBuffer(area.copy());

        // When the area starts at the same top as the last call, fill may advance the pixel count
        // first; if it reaches sliceSize, no strip is read.
        if (previousTop == rowIndex) {
            int[] sliceWriterRef = new int[]{currentIndex};
            rowProcessor.fill(sliceSize, sliceWriterRef);
            currentIndex = sliceWriterRef[0];
        }

        CancellationToken token = CancellationSource.getCurrent();

        if (currentIndex < sliceSize) {
            // Converts bit positions to byte positions within a row, starting from the first pixel
            // not yet written; with rowWidth 4, left 3 and right 10 the range is bytes 1 to 4, so
            // readBufferSize is 4.
            int stripStartByte = (rowWidth * (area.getLeft() + currentIndex)) / 8;
            int stripEndByte = (rowWidth * area.getRight() - 1) / 8;
            int readBufferSize = stripEndByte - stripStartByte + 1;

            // Row 0 always lies in strip 0, so the lookup is skipped there.
            if (rowIndex > 0)
                stripNumber = stripIndex.indexOf(rowIndex);

            while ((currentIndex < sliceSize) && (rowIndex < area.getBottom())) {
                // Moves to the next strip once the row reaches that strip's first row, but only
                // while the area's right edge matches the stored region.
                if (rowIndex == stripIndex.offsetAt(stripNumber + 1) && lastRegion.getRight() == area.getRight())
                    stripNumber++;
                if (rowIndex < recoveryRow) {
                    // The rows of the failed strip stay empty but count as read.
                    currentIndex += (recoveryRow - rowIndex) * areaWidth;
                    // The output position skips the same rows, at readBufferSize times the stride
                    // bytes per row, so later rows still land at their own offsets.
                    buffer1Position += (recoveryRow - rowIndex) * readBufferSize * rowProcessor.getStride();
                    rowIndex = recoveryRow;
                    continue;
                }

                if (area.getLeft() == lastRegion.getLeft())
                    rowProcessor.setRegion(area.getLeft(), rowIndex);

                int maxRow = 1;
                // Address = unsigned strip offset + (rows into the strip) * rowBytes + the area's
                // starting byte; with offset 1000, a strip starting at row 16, row 20, rowBytes 8
                // and start byte 0, this is 1032.
                long address = (stripOffsets[stripNumber] & 0xFFFFFFFFL) + (rowIndex - stripIndex.offsetAt(stripNumber)) * (long) rowBytes + stripStartByte;
                // Only when the area covers whole rows are the bytes of consecutive rows
                // contiguous. In that case one read can span to the strip's end or the area's
                // bottom, for example min(32-20, 40-20) = 12 rows.
                if ((stripStartByte == 0) && (stripEndByte == lastByteIndex))
                    maxRow = MathUtils.min(stripIndex.offsetAt(stripNumber + 1) - rowIndex, area.getBottom() - rowIndex);

                // maxLength is the pixel count reached once these maxRow rows are written, counted
                // from the area's top; stripLength is the byte count requested for them.
                long maxLength = ((long) (rowIndex + maxRow - area.getTop())) * areaWidth;
                long stripLength = (long) maxRow * readBufferSize * rowProcessor.getStride();

                StreamChunkReader reader = new StreamChunkReader(sourcePalette, address, stripLength);
                boolean end;

                do {
                    if (token.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    ReadChunk chunk = reader.read().next();
                    end = true;

                    // status 0 carries data, 1 stops reading, any other value is a failure
                    if (chunk.status != 0) {
                        if (chunk.status != 1) {
                            if (converterContext == null || converterContext.getDataRecoveryMode() == 0)
                                throw new DecodeException(StringFormatter.concat(new String[]{"Failed to decode the image strip ", IntFormatter.format(stripNumber), ". Details: ", chunk.details}));

                            recoveryRow = stripIndex.offsetAt(stripNumber + 1);
                        }
                        // Because end is already true, continue ends the chunk loop, and the outer
                        // loop moves past these rows with rowIndex += maxRow.
                        continue;
                    }

                    int[] sliceWriterRef = new int[]{currentIndex};
                    rowProcessor.writeRows(chunk.data, chunk.length, sliceSize, sliceWriterRef);
                    currentIndex = sliceWriterRef[0];

                    // The raw chunk bytes are also appended to the returned buffer, in the same
                    // order the row processor consumed them.
                    System.arraycopy(chunk.data, 0, buffer, buffer1Position, chunk.length);
                    buffer1Position += chunk.length;

                    // Keeps reading chunks until the row processor has written every pixel of
                    // these rows.
                    if (currentIndex < maxLength)
                        end = false;
                } while (!end);

                rowIndex += maxRow;
            }
        }

        // Rows skipped in recovery, or left unread after an early stop, keep whatever
        // allocateBuffer put there.
        return buffer;
    }

    private byte[] createConverter(Rectangle2 area) {
        int areaWidth = area.getWidth();
        int sliceSize = areaWidth * area.getHeight();
        int currentPixel = 0;
        int column2 = area.getLeft() + currentPixel;
        int column1 = area.getLeft() + currentPixel;
        // Tile dimensions come from the context's blockSize as unsigned 16-bit values; tilesInRow
        // rounds up, so an image width of 100 with tiles 16 wide gives 7.
        int tileWidth = getContext().blockSize[0] & 0xFFFF;
        int tileHeight = getContext().blockSize[1] & 0xFFFF;
        int tilesInRow = (int) ((getContext().imageWidth + tileWidth - 1) / tileWidth);
        int tileColumn1 = column2 / tileWidth;
        // The max keeps the last tile column at least the first when right - 1 falls left of left.
        int tileColumn2 = MathUtils.max(column1, area.getRight() - 1) / tileWidth;
        int tileBlock = 0;
        int rowIndex = area.getTop();
        int width = 0;
        byte[] buffer = allocateBuffer(area.copy());
        long bufferPosition = 0;

        if (previousTop == rowIndex) {
            int[] sliceWriterRef = new int[]{currentPixel};
            rowProcessor.fill(sliceSize, sliceWriterRef);
            currentPixel = sliceWriterRef[0];
        }

        CancellationToken token = CancellationSource.getCurrent();

        if (currentPixel < sliceSize) {
            int stripStartByte = (rowWidth * (area.getLeft() + currentPixel)) / 8;
            int stripEndByte = (rowWidth * area.getRight() - 1) / 8;
            int readBufferSize = stripEndByte - stripStartByte + 1;

            // In this method width holds the current strip number, not a pixel width.
            if (rowIndex > 0)
                width = stripIndex.indexOf(rowIndex);

            while ((currentPixel < sliceSize) && (rowIndex < area.getBottom())) {
                if (rowIndex == stripIndex.offsetAt(width + 1) && lastRegion.getRight() == area.getRight())
                    width++;

                if (rowIndex < recoveryRow) {
                    // The rows of the failed strip stay empty but count as read.
                    currentPixel += (recoveryRow - rowIndex) * areaWidth;
                    // Unlike the row path, skipped rows advance the output by readBufferSize bytes
                    // each, with no stride factor.
                    bufferPosition += (long) (recoveryRow - rowIndex) * readBufferSize;
                    rowIndex = recoveryRow;
                    continue;
                }

                if (area.getLeft() == lastRegion.getLeft())
                    rowProcessor.setRegion(area.getLeft(), rowIndex);

                tileBlock = rowIndex / tileHeight;
                long tileIndex = stripOffsets[width] & 0xFFFFFFFFL;
                // Without whole-row reads, a pass stops at the area's bottom or at the end of the
                // current tile row, whichever comes first.
                int maxRow = MathUtils.min(MathUtils.max(area.getTop(), area.getBottom() - 1) + 1 - rowIndex, (tileBlock + 1) * tileHeight - rowIndex);
                boolean singleTile = false;

                if ((stripStartByte == 0) && (stripEndByte == lastByteIndex)) {
                    maxRow = MathUtils.min(stripIndex.offsetAt(width + 1) - rowIndex, area.getBottom() - rowIndex);
                    singleTile = true;
                }

                int tileRange = (rowIndex + maxRow - 1) / tileHeight;
                // Pixel width and height of the block of tiles this pass covers; tile columns 1 to
                // 2 with 16-pixel tiles give a width of 32.
                int tileWidthCount = (tileColumn2 - tileColumn1 + 1) * tileWidth;
                int tileHeightCount = (tileRange - tileBlock + 1) * tileHeight;
                Unpacker buff = SubsampledLayout.createUnpacker(header.getTags(), tileWidthCount, tileHeightCount, getOptions());
                int pixelSize = buff.getBlockSize();
                // Offset of the first tile of this pass: the strip base plus the tile index times
                // the unpacker's block size, minus the strip's first row times rowBytes.
                long compressedOffset = tileIndex + ((long) tileBlock * tilesInRow + tileColumn1) * pixelSize - (long) stripIndex.offsetAt(width) * rowBytes;
                long compressedSize = (long) tileWidthCount * tileHeightCount * pixelSize;
                long endPixel = (long) (rowIndex + maxRow - area.getTop()) * areaWidth;
                long uncompressedSize = (long) maxRow * readBufferSize;
                boolean end;

                StreamChunkReader reader = new StreamChunkReader(sourcePalette, compressedOffset, compressedSize);

                do {
                    if (token.isInterrupted()) {
                        throw new OperationInterruptedException("The operation has been interrupted.");
                    }

                    end = true;
                    ReadChunk chunk = reader.read().next();

                    // status 0 carries data, 1 stops reading, any other value is a failure
                    if (chunk.status != 0) {
                        if (chunk.status != 1) {
                            if (converterContext == null || converterContext.getDataRecoveryMode() == 0)
                                throw new DecodeException(StringFormatter.concat(new String[]{"Failed to decode the image strip ", IntFormatter.format(width), ". Details: ", chunk.details}));

                            recoveryRow = stripIndex.offsetAt(width + 1);
                        }
                        continue;
                    }

                    ByteSource source = buff.unpack(chunk.data);
                    // For whole-row reads one write covers all maxRow rows; otherwise each of the
                    // maxRow rows is copied on its own with one row's bytes.
                    long curSize = singleTile ? uncompressedSize : readBufferSize;
                    int curHeight = singleTile ? 1 : maxRow;
                    boolean fullRows = singleTile && source.size() == curSize;

                    ByteSource extra = fullRows ?
                            source :
                            new ByteArraySource(new byte[(int) curSize]);

                    // Unpacked data is used as is only when its size matches the expected bytes
                    // exactly; otherwise rows are copied into the scratch array.
                    if (fullRows) {
                        long length = source.sizeInBytes();

                        int[] sliceWriterRef = new int[]{currentPixel};
                        rowProcessor.writeRowsFrom(extra, extra.size(), sliceSize, sliceWriterRef);
                        currentPixel = sliceWriterRef[0];

                        BytePixelBuffer.copy(source, 0, buffer, bufferPosition, length);
                        bufferPosition += length;
                    } else {
                        for (int j = 0; j < curHeight; j++) {
                            // Byte offset of the area's left column in row j within the unpacked
                            // block; with tileHeight 16, tileBlock 1, row 18, j 0, a 32-pixel
                            // block width, left 20, first tile column 1 and 3 samples per pixel,
                            // ((2*32)+20-16)*3 = 204.
                            long pos = ((rowIndex + j - (long) tileBlock * tileHeight) * tileWidthCount + area.getLeft() - (long) tileColumn1 * tileWidth) * (getContext().samplesPerPixel & 0xFFFFL);
                            BytePixelBuffer.copy(source, (int) pos, extra, 0, curSize);

                            int[] sliceWriterRef = new int[]{currentPixel};
                            rowProcessor.writeRowsFrom(extra, extra.size(), sliceSize, sliceWriterRef);
                            currentPixel = sliceWriterRef[0];

                            BytePixelBuffer.copy(extra, 0, buffer, bufferPosition, curSize);
                            bufferPosition += curSize;
                        }
                    }

                    // As in the row path, chunks keep being read until the pixels up to the end of
                    // these rows are written.
                    if (currentPixel < endPixel)
                        end = false;
                } while (!end);

                rowIndex += maxRow;
            }
        }

        return buffer;
    }
}
