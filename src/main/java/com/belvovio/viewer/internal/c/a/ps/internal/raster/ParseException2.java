/*
 * Reads RLE-compressed PSD/PSB channel data one region at a time. onBufferAllocated loads the
 * table of per-row compressed byte counts that sits at the data offset. It then builds one
 * RleRowReader per channel, placing each channel's data after the summed counts of the channels
 * before it. All readers share the owner's rleTable as a cache window over that table.
 * prevRowIndex and rleTableLength record which table offset sits at index 0 and how many bytes are
 * valid, and every decodeRle call passes this state in and out through one-element arrays.
 * onBufferAllocated must run before readRegion, because it creates the readers.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.c.a.ps.core.exceptions.ImageFormatException;
import com.belvovio.viewer.internal.c.a.ps.geometry.Rectangle;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.memory.allocation.ArrayAllocator;
import com.belvovio.viewer.internal.c.a.ps.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.rle.RleDecoder;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;

public final class ParseException2 extends PsdRasterImage {
    private long size;
    /**
     * Besides sizing the count table, this is the distance from the data offset to the first byte
     * of channel 0's compressed data.
     */
    private final int bufferSize;
    /**
     * Cache window over the count table, refilled on demand by decodeRle16/decodeRle32 and shared
     * by every channel reader.
     */
    private byte[] rleTable;
    /**
     * Offset within the whole count table that rleTable[0] holds; it starts at 0 because the first
     * load reads from the table start.
     */
    private int prevRowIndex;
    /**
     * Number of bytes at the start of rleTable that hold loaded table data.
     */
    private int rleTableLength;
    private RleRowReader[] rowReaders;
    /**
     * Width of one count entry: 2 for header version 1, 4 for version 2.
     */
    private int bytesPerSample;

    public ParseException2(StreamContainer2 stream, long dataOffset, PsdHeader header, ScanlineFiller scanlineFiller,
                           Rectangle cropRectangle, Rectangle outputRect, ImageLoadOptions loadOptions) {
        super(stream, dataOffset, header, scanlineFiller, cropRectangle, outputRect, loadOptions);
        // Any version other than 1 or 2 is rejected here, so decodeRle only ever receives a width
        // of 2 or 4.
        switch (header.getVersion()) {
            case 1:
                bytesPerSample = 2;
                break;
            case 2:
                bytesPerSample = 4;
                break;
            default:
                throw new ImageException("Unsupported PSD/PSB Header version");
        }
        // size of the RLE byte count table of all channels
        bufferSize = getHeader().getHeight() * getHeader().getChannelCount() * bytesPerSample;
    }


    @Override
    public long getEndPosition() {
        return size;
    }

    @Override
    protected void readRegion(Point2 area, Point2 size, int ch, byte[] buffer, int count, int[] outRead, int[] outReadFrom) {
        // ch must be a channel index below the header's channel count, since it indexes the array
        // built in onBufferAllocated.
        rowReaders[ch].readRegion(area, size, buffer, count, outRead, outReadFrom);
    }

    @Override
    protected void onBufferAllocated() {

        rowReaders = new RleRowReader[getHeader().getChannelCount()];
        rleTable = (byte[]) ArrayAllocator.getAllocator(0).allocateArray(Byte.class, bufferSize);
        // Shifting right then left clears the lowest bit, rounding down to an even length so only
        // whole 2-byte entries are loaded; 13 becomes 12. A result of 0 means nothing usable could
        // be loaded.
        int alignedRleTableSize = (rleTable.length >> 1) << 1;
        if (alignedRleTableSize == 0) {
            throw new ImageException("The RLE header buffer allocated is too small. Cannot continue execution.");
        }
        // read rle table
        synchronized (getStream().getSyncRoot()) {
            // The count table begins exactly at the data offset. Holding the stream's lock keeps
            // this seek and the following reads together.
            getStream().seek(getDataOffset(), 0);

            // A short read is treated as a failure rather than retried.
            if (getStream().read(rleTable, 0, alignedRleTableSize) != alignedRleTableSize) {
                throw new ImageException("Cannot load rle table header.");
            }
            rleTableLength = alignedRleTableSize;

            // create row references
            int dataOffset = 0;
            int tableOffset = 0;
            // Byte length of one channel's count table (height entries), not a pixel row;
            // decodeRle uses it to stop a reload at the end of one channel's entries. For 3 rows
            // at version 1 this is 6.
            int width = getHeader().getHeight() * bytesPerSample;
            for (int r = 0; r < getHeader().getChannelCount(); r++) {
                // tableOffset still points at channel r-1's entries, so summing height counts
                // gives the previous channel's compressed size and moves tableOffset onto channel
                // r. With 3 rows at version 1, channel 1 starts at table offset 6 and at
                // dataOffset equal to channel 0's summed counts.
                if (r > 0) {
                    int[] index = new int[]{tableOffset};
                    int[] fileBufferStartRowIndex = new int[]{prevRowIndex};
                    int[] rleTableValidBytes = new int[]{rleTableLength};
                    int rowSize =
                            RleRowReader.decodeRle(getHeader().getHeight(), index, width, fileBufferStartRowIndex,
                                    rleTable, getStream(), getDataOffset(), bytesPerSample, rleTableValidBytes);
                    tableOffset = index[0];
                    // Writing the window state back lets later decodeRle calls reuse the loaded
                    // bytes instead of seeking again.
                    prevRowIndex = fileBufferStartRowIndex[0];
                    rleTableLength = rleTableValidBytes[0];
                    dataOffset += rowSize;
                }
                // Channel 0 keeps both offsets at 0 because its entries and data come first.
                RleRowReader reader = new RleRowReader(this, dataOffset, tableOffset, width, bytesPerSample);
                rowReaders[r] = reader;
            }
        }
    }

    /**
     * Decodes one channel front to back with a single RleDecoder. currentRow and rowOffset record
     * how far decoding has reached, so a request that continues forward reuses the decoder, and
     * any other request restarts from the channel start.
     */
    private static class RleRowReader {

        private final ParseException2 owner;
        private final int rowBytes;
        private final long dataStart;
        private final int tableIndex;
        /**
         * Stream position of the compressed data for currentRow when the decoder was last created.
         */
        private long dataPosition;
        private int bytesPerSample;
        private RleDecoder stream;
        /**
         * Bytes of currentRow already decoded, always below the owner's bytes per row after a
         * read.
         */
        private int rowOffset;
        private int currentRow;

        public RleRowReader(ParseException2 dataLoader, int dataIndex, int tableIndex, int rowBytes, int bytesPerSample) {
            this.rowBytes = rowBytes;
            this.tableIndex = tableIndex;
            this.owner = dataLoader;
            // The whole count table comes first, then each channel's compressed data back to back.
            // The start is therefore data offset + table size + compressed bytes of the earlier
            // channels.
            this.dataStart = dataLoader.getDataOffset() + dataLoader.bufferSize + dataIndex;
            this.dataPosition = this.dataStart;
            this.bytesPerSample = bytesPerSample;
        }

        /**
         * Sums rowsToRead consecutive counts starting at table offset tableIndex[0] and leaves
         * tableIndex[0] after the last one added. rleTableOffset is the stream position of the
         * table start, used when the window must be reloaded.
         */
        public static int decodeRle(int rowsToRead, int[] tableIndex, int rowBytes, int[] fileBufferStartRowIndex,
                                    byte[] rleTable, StreamContainer2 baseStream, long rleTableOffset, int bytesPerSample,
                                    int[] rleTableValidBytes) {
            if (bytesPerSample == 4) {
                return decodeRle32(rowsToRead, tableIndex, rowBytes, fileBufferStartRowIndex, rleTable, baseStream, rleTableOffset,
                        rleTableValidBytes);
            } else if (bytesPerSample == 2) {
                return decodeRle16(rowsToRead, tableIndex, rowBytes, fileBufferStartRowIndex, rleTable, baseStream, rleTableOffset,
                        rleTableValidBytes);
            } else {
                throw new ImageFormatException("Usupported RLE format");
            }
        }

        private static int decodeRle16(int rowsToRead, int[] tableIndex, int rowBytes,
                                       int[] fileBufferStartRowIndex, byte[] rleTable, StreamContainer2 baseStream,
                                       long rleTableOffset, int[] rleTableValidBytes) {
            int rowDataSize = 0;
            int alignedBufferSize = (rleTable.length >> 1) << 1;
            for (int i = 0; i < rowsToRead; i++) {
                int currentIndex = tableIndex[0];
                // Position of the wanted entry inside the loaded window; it is negative when the
                // entry lies before the window.
                int relativeIndex = currentIndex - fileBufferStartRowIndex[0];
                // The 2-byte entry must lie fully inside the valid bytes, otherwise the window is
                // reloaded starting at this entry.
                if (relativeIndex < 0 || relativeIndex + 1 >= rleTableValidBytes[0]) {
                    // data out of buffer - reload buffer
                    baseStream.seek(rleTableOffset + currentIndex, 0);
                    // A reload reads at most up to the end of the current channel's entries and no
                    // more than the buffer holds. With rowBytes 6 and index 8, 6 - 8 % 6 = 4 bytes
                    // are read.
                    int rowRemainings = rowBytes - tableIndex[0] % rowBytes;
                    int maxPossibleBytesToRead = MathUtils.min(alignedBufferSize, rowRemainings);
                    if (baseStream.read(rleTable, 0, maxPossibleBytesToRead) != maxPossibleBytesToRead) {
                        throw new ImageException("Cannot load rle table header.");
                    }
                    rleTableValidBytes[0] = maxPossibleBytesToRead;
                    // After a reload the window begins at the current entry, which is why
                    // relativeIndex becomes 0.
                    fileBufferStartRowIndex[0] = currentIndex;
                    relativeIndex = 0;
                }
                // Each count is read big-endian from the window.
                rowDataSize += BigEndianBytes.readShort(rleTable, relativeIndex);
                tableIndex[0] += 2;
            }
            return rowDataSize;
        }

        private static int decodeRle32(int rowsToRead, int[] tableIndex, int rowBytes,
                                       int[] fileBufferStartRowIndex,
                                       byte[] rleTable, StreamContainer2 baseStream, long rleTableOffset,
                                       int[] rleTableValidBytes) {
            // The sum is kept in a long so it can be checked against the int range before being
            // added.
            long rowDataSize = 0;
            int alignedBufferSize = (rleTable.length >> 1) << 1;
            for (int i = 0; i < rowsToRead; i++) {
                int currentIndex = tableIndex[0];
                int relativeIndex = currentIndex - fileBufferStartRowIndex[0];
                if (relativeIndex < 0 || relativeIndex + 1 >= rleTableValidBytes[0]) {
                    // data out of buffer - reload buffer
                    baseStream.seek(rleTableOffset + currentIndex, 0);
                    int rowRemainings = rowBytes - tableIndex[0] % rowBytes;
                    int maxPossibleBytesToRead = MathUtils.min(alignedBufferSize, rowRemainings);
                    if (baseStream.read(rleTable, 0, maxPossibleBytesToRead) != maxPossibleBytesToRead) {
                        throw new ImageException("Cannot load rle table header.");
                    }
                    rleTableValidBytes[0] = maxPossibleBytesToRead;
                    fileBufferStartRowIndex[0] = currentIndex;
                    relativeIndex = 0;
                }
                int value = BigEndianBytes.readInt(rleTable, relativeIndex);
                // The entry that would overflow is not added, and tableIndex stays on it, so the
                // caller gets the partial sum.
                if (rowDataSize + value > (long) Integer.MAX_VALUE) {
                    // stop before the sum overflows an int
                    return (int) rowDataSize;
                }
                rowDataSize += value;
                tableIndex[0] += 4;
            }
            return (int) rowDataSize;
        }

        /**
         * Decodes the next chunk for a request into buffer starting at index 0. outCurrentOffset
         * receives where the requested bytes begin in buffer, and outNumDecompressedBytes receives
         * how many bytes are valid.
         */
        public final void readRegion(Point2 rectangleXY, Point2 RectangleWH,
                                     byte[] buffer, int count, int[] outCurrentOffset, int[] outNumDecompressedBytes) {
            // Byte offset of column x within a row; x = 3 gives 3 at 8 bits per pixel and 0 at 1
            // bit per pixel.
            int rowPosition =
                    ((rectangleXY.getX() * owner.getHeader().getBitsPerPixel()) / 8);
            // The decoder only moves forward, so a request on another row, or earlier in the same
            // row than already decoded, forces a restart from the channel's first row.
            if (currentRow != rectangleXY.getY()
                    || rectangleXY.getY() == currentRow && rowPosition < rowOffset) {
                // reset stream position
                dataPosition = dataStart;
                // Skipping y rows means summing the counts of rows 0..y-1 of this channel and
                // moving dataPosition past that many compressed bytes.
                int skipRows = rectangleXY.getY();
                if (skipRows > 0) {
                    // skip rle data
                    // 1. read bytes information to skip (run counters)
                    // 2. convert into bytes to skip count

                    int currentIndex = tableIndex;
                    int[] index = new int[]{currentIndex};
                    int[] fileBufferStartRowIndex = new int[]{owner.prevRowIndex};
                    int[] rleTableValidBytes = new int[]{owner.rleTableLength};
                    int rowSize =
                            decodeRle(skipRows, index, rowBytes, fileBufferStartRowIndex,
                                    owner.rleTable, owner.getStream(), owner.getDataOffset(), bytesPerSample,
                                    rleTableValidBytes);
                    currentIndex = index[0];
                    owner.prevRowIndex = fileBufferStartRowIndex[0];
                    owner.rleTableLength = rleTableValidBytes[0];
                    dataPosition += rowSize;
                }
                rowOffset = 0;
                currentRow = rectangleXY.getY();
                // Clearing the decoder makes the next block build a new one at the recomputed
                // position.
                stream = null;
            }
            // The decoder is limited to the summed compressed sizes of rows currentRow through the
            // last row, so it cannot read into the next channel's data. With height 10 and
            // currentRow 4, six counts are summed.
            if (stream == null) {
                // read rle table for current row
                int currentIndex = tableIndex + currentRow * bytesPerSample;
                int rowCount = owner.getHeader().getHeight() - currentRow;
                int[] index = new int[]{currentIndex};
                int[] fileBufferStartRowIndex = new int[]{owner.prevRowIndex};
                int[] rleTableValidBytes = new int[]{owner.rleTableLength};
                int rowSize =
                        decodeRle(rowCount, index, rowBytes, fileBufferStartRowIndex,
                                owner.rleTable, owner.getStream(), owner.getDataOffset(), bytesPerSample,
                                rleTableValidBytes);
                currentIndex = index[0];
                owner.prevRowIndex = fileBufferStartRowIndex[0];
                owner.rleTableLength = rleTableValidBytes[0];

                // The decoder reads from the shared stream at its current position, so the seek
                // must come first.
                owner.getStream().seek(dataPosition, 0);
                stream = new RleDecoder(owner.getStream(), rowSize);
            }
            int bytesPerRow = owner.getBytesPerRow();
            int sizeToSkip = (rectangleXY.getX() * owner.getHeader().getBitsPerPixel()) / 8;
            // With 8 bits per pixel, bytesPerRow 10, RectangleWH (5, 2), y 0 and rowOffset 0, this
            // is 39 / 8 - 0 + 1 + 1 * 10 = 15 bytes.
            int sizeToRead =
                    ((RectangleWH.getX() - 1) * owner.getHeader().getBitsPerPixel() + owner.getHeader().getBitsPerPixel()
                            - 1)
                            / 8
                            - rowOffset + 1 + (RectangleWH.getY() - rectangleXY.getY() - 1) * bytesPerRow;
            // After the reset check, currentRow equals y and rowOffset is at most sizeToSkip, so
            // this is never negative. It counts the bytes of the current row still to discard
            // before column x.
            int skipOffset = sizeToSkip - rowOffset;
            // read row of desired size
            int numRead;
            boolean skipping;
            do {
                skipping = false;
                // Each chunk is capped at count bytes as well as at what remains of the request.
                int maxPossibleBytesToRead = MathUtils.min(sizeToRead, count);
                numRead = stream.read(buffer, 0, maxPossibleBytesToRead);
                // A zero-byte read means the compressed stream ended before the request was
                // satisfied.
                if (numRead == 0) {
                    throw new ImageException("The stream has no more information in the compressed data. Possibly the data is corrupt.");
                }
                sizeToRead -= numRead;

                // Row bookkeeping wraps at bytesPerRow: with bytesPerRow 10, rowOffset 7 and
                // numRead 5, the total is 12, giving rowOffset 2 and one completed row.
                int totalReadRowBytes = rowOffset + numRead;
                int rowOffset = totalReadRowBytes % bytesPerRow;
                int rowsCompleted = totalReadRowBytes / bytesPerRow;
                this.rowOffset = rowOffset;
                currentRow += rowsCompleted;
                // A chunk lying entirely before column x is dropped, and the next read overwrites
                // buffer from index 0.
                if (skipOffset >= numRead) {
                    // the requested data starts beyond this chunk, keep reading
                    skipOffset -= numRead;
                    skipping = true;
                }
            }
            while (skipping);
            // On exit skipOffset is below numRead, so the requested bytes start at
            // buffer[skipOffset].
            outCurrentOffset[0] = skipOffset;
            outNumDecompressedBytes[0] = numRead;
        }
    }
}
