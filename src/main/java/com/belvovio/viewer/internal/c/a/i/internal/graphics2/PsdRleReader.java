/*
 * Reads PSD/PSB RLE-compressed channel data that follows a table of per-row compressed byte counts
 * at streamOffset. afterAllocate loads the start of that table and sums earlier channels' counts
 * to find each channel's data start, then builds one decoder per channel. readRows hands each
 * request to its channel's decoder, which seeks to the row by summing the counts of preceding rows
 * and decodes forward. A decoder keeps its position, so a request at or past that point in its
 * current row continues without seeking. The table window (rleBuffer, lastRunLength, tableSize) is
 * shared by all decoders and reloaded whenever a needed entry lies outside it.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.core.engine.imaging.exceptions.formats.PsdFormatException;
import com.belvovio.viewer.internal.c.a.i.internal.compression.RleStreamReader;
import com.belvovio.viewer.internal.c.a.i.internal.jpegheader.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;
import com.belvovio.viewer.internal.core.engine.imaging.internal.memory2.AllocatorFactory;

/**
 * Represents a PSD rle data reader.
 */
public final class PsdRleReader extends RasterImageBase {
    /**
     * Size of the whole count table; for example, 1,000 rows × 4 channels × 2 bytes = 8,000.
     * Compressed data starts this many bytes after streamOffset.
     */
    private final int rowDataSize;
    /**
     * Table offset, relative to streamOffset, of the first byte held in rleBuffer; decodeRuns
     * moves it whenever it reloads the window.
     */
    private int lastRunLength;
    private byte[] rleBuffer;
    private int tableSize;
    private RleRowDecoder[] rowDecoders;
    private final int bytesPerSample;

    public PsdRleReader(OffsetStream stream, long streamOffset, PsdHeader header, ItemCollection3 colorMap,
                        StreamSource2 streamSource, StreamSource2 streamSource2, LoadOptions2 loadOptions) {
        super(stream, streamOffset, header, colorMap, streamSource, streamSource2, loadOptions);

        // Version 1 stores each row count in 2 bytes and version 2 in 4; any other version is
        // rejected.
        switch (header.getVersion()) {
            case 1:
                this.bytesPerSample = 2;
                break;
            case 2:
                this.bytesPerSample = 4;
                break;
            default:
                throw new PsdFormatException("Unsupported PSD/PSB Header version");
        }

        // Computed in long so a product beyond int range is rejected rather than wrapped.
        long tableBytes = (long) getHeader().getHeight() * getHeader().getChannels() * this.bytesPerSample;
        if (tableBytes < 0 || tableBytes > Integer.MAX_VALUE) {
            throw new PsdFormatException("Invalid PSD/PSB header dimensions");
        }

        this.rowDataSize = (int) tableBytes;
    }

    @Override
    public long getLength() {
        return 0;
    }

    @Override
    protected void readRows(Point2 point, Point2 point2, int channel, byte[] buffer, int count, int[] resultOffset, int[] result) {
        this.rowDecoders[channel].decodeRow(point, point2, buffer, count, resultOffset, result);
    }

    @Override
    protected void afterAllocate() {
        short channels = getHeader().getChannels();
        this.rowDecoders = new RleRowDecoder[channels];
        this.rleBuffer = (byte[]) AllocatorFactory.getSharedAllocator(0).allocate(byte.class, this.rowDataSize);

        // Rounded down to an even length so the window ends on an entry boundary; a one-byte
        // buffer gives zero and is rejected.
        int rleBufferLength = (this.rleBuffer.length / 2) * 2;
        if (rleBufferLength == 0) {
            throw new PsdFormatException("The RLE header buffer allocated is too small. Cannot continue execution.");
        }

        synchronized (getStream().getSyncRoot()) {
            getStream().seek(getStreamOffset(), 0);
            if (getStream().read(this.rleBuffer, 0, rleBufferLength) != rleBufferLength) {
                throw new PsdFormatException("Cannot load rle table header.");
            }

            this.tableSize = rleBufferLength;
            int offset = 0;
            int index = 0;
            // width holds one channel's table size in bytes (height × bytesPerSample); decodeRuns
            // uses it to keep each reload inside one channel's table.
            int width = getHeader().getHeight() * this.bytesPerSample;
            int[] newIndex = {0};
            int[] newOffset = {0};
            int[] newTableSize = {0};
            for (int i = 0; i < channels; i++) {
                // Summing the previous channel's row counts moves index to this channel's first
                // entry and adds that channel's compressed size to offset. For example, channel 0
                // rows of 10, 12 and 8 bytes with 2-byte entries give channel 1 offset 30 and
                // index 6.
                if (i > 0) {
                    newIndex[0] = index;
                    newOffset[0] = this.lastRunLength;
                    newTableSize[0] = this.tableSize;
                    offset += RleRowDecoder.decodeRuns(getHeader().getHeight(), newIndex, width, newOffset, this.rleBuffer, getStream(),
                            getStreamOffset(), this.bytesPerSample, newTableSize);
                    index = newIndex[0];
                    this.lastRunLength = newOffset[0];
                    this.tableSize = newTableSize[0];
                }
                RleRowDecoder decoder = new RleRowDecoder(this, offset, index, width, this.bytesPerSample);
                this.rowDecoders[i] = decoder;
            }
        }
    }

    private static class RleRowDecoder {
        private final int rowStride;
        private final int rleStart;
        /**
         * Absolute start of this channel's compressed data: streamOffset, then the whole table,
         * then earlier channels' data.
         */
        private final long rowStreamStart;
        private final PsdRleReader owner;
        private final int bytesPerSample;
        /**
         * Position of currentRow's compressed data, where the next reader is opened; a null reader
         * forces that reopening.
         */
        private long streamPos;
        private RleStreamReader reader;
        private int rowOffset;
        private int currentRow;

        RleRowDecoder(PsdRleReader owner, int rleOffset, int rleStart, int rowStride, int bytesPerSample) {
            this.rowStride = rowStride;
            this.rleStart = rleStart;
            this.owner = owner;
            this.rowStreamStart = owner.getStreamOffset() + owner.rowDataSize + rleOffset;
            this.streamPos = this.rowStreamStart;
            this.bytesPerSample = bytesPerSample;
        }

        // Sums the compressed byte counts of the given number of rows from the RLE table,
        // reloading the table buffer from the stream when the next entry is not buffered.
        static int decodeRuns(int rowIndex, int[] indexRef, int width, int[] originRef, byte[] table, OffsetStream stream,
                              long offset, int bytesPerSample, int[] tableSizeRef) {
            // Both helpers move the shared window through originRef and tableSizeRef, so callers
            // copy those values back into the owner afterwards.
            if (bytesPerSample == 4) {
                return decodeRunsFourByte(rowIndex, indexRef, width, originRef, table, stream, offset, tableSizeRef);
            }

            if (bytesPerSample == 2) {
                return decodeRunsTwoByte(rowIndex, indexRef, width, originRef, table, stream, offset, tableSizeRef);
            }

            throw new InvalidOperationException2("Unsupported RLE format");
        }

        private static int decodeRunsTwoByte(int rowIndex, int[] indexRef, int width, int[] originRef, byte[] table,
                                             OffsetStream stream, long offset, int[] tableSizeRef) {
            int sum = 0;
            int tableLength = (table.length / 2) * 2;
            for (; rowIndex > 0; rowIndex--) {
                // Position of the wanted entry inside the buffered window; when it falls outside,
                // the window is reloaded starting at that entry.
                int index = indexRef[0] - originRef[0];
                if (index < 0 || index + 1 >= tableSizeRef[0]) {
                    stream.seek(offset + indexRef[0], 0);
                    // A reload stops at the end of the current channel's table; with width 2,000
                    // and indexRef 1,950, at most 50 bytes are read.
                    int min = MathHelper.Min(tableLength, width - indexRef[0] % width);
                    if (stream.read(table, 0, min) != min) {
                        throw new PsdFormatException("Cannot load rle table header.");
                    }
                    originRef[0] = indexRef[0];
                    index = 0;
                    tableSizeRef[0] = min;
                }
                sum += ByteConverter2.readShort(table, index);
                indexRef[0] += 2;
            }
            if (sum < 0) {
                throw new PsdFormatException("Cannot load rle table header.");
            }
            return sum;
        }

        private static int decodeRunsFourByte(int rowIndex, int[] indexRef, int width, int[] originRef, byte[] table,
                                              OffsetStream stream, long offset, int[] tableSizeRef) {
            int sum = 0;
            int tableLength = (table.length / 2) * 2;
            for (; rowIndex > 0; rowIndex--) {
                int index = indexRef[0] - originRef[0];
                // Same windowing as the two-byte variant, with int entries 4 bytes apart.
                if (index < 0 || index + 1 >= tableSizeRef[0]) {
                    stream.seek(offset + indexRef[0], 0);
                    int min = MathHelper.Min(tableLength, width - indexRef[0] % width);
                    if (stream.read(table, 0, min) != min) {
                        throw new PsdFormatException("Cannot load rle table header.");
                    }
                    originRef[0] = indexRef[0];
                    index = 0;
                    tableSizeRef[0] = min;
                }
                sum += ByteConverter2.readInt(table, index);
                indexRef[0] += 4;
            }
            if (sum < 0) {
                throw new PsdFormatException("Cannot load rle table header.");
            }
            return sum;
        }

        public void decodeRow(Point2 startPoint, Point2 endPoint, byte[] buffer, int count, int[] resultOffset,
                              int[] result) {
            // Byte offset of the start column within a row; x 10 at 16 bits gives 20.
            int startX = (startPoint.getX() * owner.getHeader().getBitDepth() / 8);
            // Moving to another row, or back before bytes already read in this row, restarts at
            // the channel's data start; streamPos then skips the compressed sizes of all earlier
            // rows.
            if (currentRow != startPoint.getY() || (startPoint.getY() == currentRow && startX < rowOffset)) {
                streamPos = rowStreamStart;
                int rowIndex = startPoint.getY();
                if (rowIndex > 0) {
                    int[] index = {rleStart};
                    int[] originRef = {owner.lastRunLength};
                    int[] tableSizeRef = {owner.tableSize};
                    int num = decodeRuns(rowIndex, index, rowStride, originRef, owner.rleBuffer,
                            owner.getStream(), owner.getStreamOffset(), bytesPerSample, tableSizeRef);
                    owner.lastRunLength = originRef[0];
                    owner.tableSize = tableSizeRef[0];
                    streamPos += num;
                }
                rowOffset = 0;
                currentRow = startPoint.getY();
                reader = null;
            }

            if (reader == null) {
                // Sums the counts from currentRow to the last row to get num3, the compressed
                // bytes left in the channel, which the new RleStreamReader receives after seeking
                // to streamPos.
                int index2 = currentRow * bytesPerSample + rleStart;
                int rowIndex2 = owner.getHeader().getHeight() - currentRow;
                int[] index = {index2};
                int[] originRef = {owner.lastRunLength};
                int[] tableSizeRef = {owner.tableSize};
                int num3 = decodeRuns(rowIndex2, index, rowStride, originRef, owner.rleBuffer,
                        owner.getStream(), owner.getStreamOffset(), bytesPerSample, tableSizeRef);
                owner.lastRunLength = originRef[0];
                owner.tableSize = tableSizeRef[0];

                owner.getStream().seek(streamPos, 0);
                reader = new RleStreamReader(new OffsetStream(owner.getStream().getBaseStream()), num3);
            }

            // This local rowStride is the decoded row size, used to turn bytes read into rows
            // advanced.
            int rowStride = owner.getRowSize();
            // Counts bytes from rowOffset through the last byte of the end column, plus whole rows
            // for extra rows. One row ending at x 100 with rowOffset 0 gives 799 / 8 + 1 = 100 at
            // 8 bits, or 99 / 8 + 1 = 13 at 1 bit.
            int remainingPixels = ((endPoint.getX() - 1) * owner.getHeader().getBitDepth() + owner.getHeader().getBitDepth() - 1) / 8
                    - rowOffset + (1 + (endPoint.getY() - startPoint.getY() - 1) * rowStride);
            int skipBytes = startX - rowOffset;
            int offset;
            int num;

            // Reads chunks until the requested start lies within the last chunk read.
            do {
                offset = 0;

                // Each read is capped at count and at what remains; zero bytes means the
                // compressed data ended early.
                num = reader.read(buffer, 0, MathHelper.Min(remainingPixels, count));
                if (num == 0) {
                    throw new PsdFormatException("The stream has no more information in the compressed data. Possibly the data is corrupted.");
                }

                remainingPixels -= num;
                // rowOffset and currentRow follow the reader across row boundaries so a later call
                // can continue without seeking.
                int total = rowOffset + num;
                int remainder = total % rowStride;
                int rows = total / rowStride;
                rowOffset = remainder;
                currentRow += rows;

                // A chunk lying wholly before the start, including one ending exactly at it, is
                // discarded and another is read. With skip 30 and count 16, the first chunk leaves
                // 14, and the second chunk returns resultOffset 14.
                if (skipBytes >= num) {
                    skipBytes -= num;
                    offset = 1;
                }
            } while (offset != 0);

            resultOffset[0] = skipBytes;
            result[0] = num;
        }
    }
}
