/*
 * Reads channel rows of RLE-compressed raster data. The section starts with a table of compressed
 * byte counts, one entry per row per channel, followed by the compressed rows of every channel in
 * order. initializeRleTables loads the table and builds one row decoder per channel, each knowing
 * where its compressed data begins. readRow passes each request to that channel's decoder. All
 * decoders share the table buffer and its cache window.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.ByteConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2.RleStreamReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.exceptions.ColorSectionException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.StreamSource2;

/**
 * Reader of RLE raster data
 */
public final class RleDataReader extends RasterReader {
    /**
     * Byte size of the whole count table: height times channels times bytesPerSample.
     */
    private final int bufferSize;
    /**
     * Table position of the first byte held in headerBuffer. Together with cachedLength it marks
     * the loaded window, which every channel's decoder shares and updates.
     */
    private int cachedOffset;
    private int cachedLength;
    private byte[] headerBuffer;
    private RleRowDecoder[] rowDecoders;
    /**
     * Width of one table entry: 2 bytes for version 1 (PSD) and 4 bytes for version 2 (PSB).
     */
    private int bytesPerSample;

    /**
     * @param stream          The source stream.
     * @param startOffset     The start offset of raster data.
     * @param header          The image header.
     * @param options         The raster options.
     * @param imageDataOptions The image data options.
     */
    public RleDataReader(OffsetStream stream, long startOffset, PsdHeader header, RasterOptions options,
                         StreamSource2 diff1Source, StreamSource2 diff128Source, ImageDataOptions imageDataOptions) {
        // Only header versions 1 and 2 are accepted, and the version fixes the entry width used by
        // every later table read.
        super(stream, startOffset, header, options, diff1Source, diff128Source, imageDataOptions);
        switch (header.getVersion()) {
            case 1:
                this.bytesPerSample = 2;
                break;
            case 2:
                this.bytesPerSample = 4;
                break;
            default:
                throw new ColorSectionException("Unsupported PSD/PSB Header version");
        }

        int height = getHeader().getHeight();
        int channels = getHeader().getChannels();
        // The product is computed as a long so that overflow can be caught; for example, height
        // 1000 with 3 channels at version 1 gives a 6000-byte table.
        long size = (long) height * channels * bytesPerSample;
        if (height < 0 || channels < 0 || size > Integer.MAX_VALUE) {
            throw new ColorSectionException("Invalid PSD/PSB Header dimensions");
        }

        this.bufferSize = (int) size;
    }

    /**
     * Gets the data offset.
     */
    @Override
    public long getDataOffset() {
        return 0;
    }

    /**
     * initializeRleTables must have run first, because it creates the per-channel decoders used
     * here.
     */
    @Override
    protected void readRow(Point2 position, Point2 end, int channel, byte[] buffer, int bufferSize, int[] skipped,
                                int[] consumed) {
        rowDecoders[channel].decodeRow(position.Clone(), end.Clone(), buffer, bufferSize, skipped, consumed);
    }

    @Override
    protected void initializeRleTables() {
        this.rowDecoders = new RleRowDecoder[getHeader().getChannels()];
        // The buffer is sized to hold the whole table. A zero length, which comes from zero height
        // or zero channels, is rejected because no table could be read.
        headerBuffer = (byte[]) ArrayFactory.getAllocator(0).newArray(byte.class, this.bufferSize);
        int lengthToLoad = (headerBuffer.length / 2) * 2;
        if (lengthToLoad == 0) {
            throw new ColorSectionException("The RLE header buffer allocated is too small. Cannot continue execution.");
        }

        // The seek and the reads run under the stream's lock, so no other user can move the shared
        // position in between.
        synchronized (getStream().getSyncRoot()) {
            getStream().seek(getStartOffset(), 0);
            if (getStream().read(headerBuffer, 0, lengthToLoad) != lengthToLoad) {
                throw new ColorSectionException("Cannot load rle table header.");
            }

            cachedLength = lengthToLoad;
            int channelDataOffset = 0;
            int pos = 0;
            int rowSize = getHeader().getHeight() * bytesPerSample;

            for (int channel = 0; channel < getHeader().getChannels(); channel++) {
                // For each channel after the first, the previous channel's entries are summed into
                // channelDataOffset and pos moves to this channel's first entry. For example, with
                // height 2 at version 1, channel 0 counts of 5 and 7 give channel 1 a data offset
                // of 12 and table position 4.
                if (channel > 0) {
                    int[] pos_ref = new int[] { pos };
                    int[] cachedOffset_ref = new int[] { cachedOffset };
                    int[] cachedLength_ref = new int[] { cachedLength };
                    channelDataOffset += RleRowDecoder.decodeRuns(getHeader().getHeight(), pos_ref, 
                        rowSize, cachedOffset_ref, this.headerBuffer, getStream(), this.getStartOffset(), bytesPerSample, cachedLength_ref);
                    pos = pos_ref[0];
                    cachedOffset = cachedOffset_ref[0];
                    cachedLength = cachedLength_ref[0];
                }

                RleRowDecoder decoder = new RleRowDecoder(this, channelDataOffset, pos, rowSize, bytesPerSample);
                rowDecoders[channel] = decoder;
            }
        }
    }

    /**
     * Decodes the rows of one channel. It keeps a decompressing stream open across calls and
     * tracks where that stream stands in currentRow and bufferPos, so consecutive requests
     * continue instead of starting over.
     */
    private static class RleRowDecoder {
        private final RleDataReader reader;
        private final int rowBytes;
        private final long baseOffset;
        private final int tableIndex;
        private RleStreamReader stream;
        private int bufferPos;
        private int currentRow;
        private long currentOffset;
        private int rleVersion;

        RleRowDecoder(RleDataReader reader, int channelOffset, int tableIndex, int rowSize, int rleVersion) {
            this.rowBytes = rowSize;
            this.tableIndex = tableIndex;
            this.reader = reader;
            // File offset of this channel's compressed data, which lies past the whole count table
            // and past the data of all earlier channels.
            this.baseOffset = this.reader.getStartOffset() + this.reader.bufferSize + channelOffset;
            this.currentOffset = baseOffset;
            this.rleVersion = rleVersion;
        }

        /**
         * Sums rowCount table entries starting at pos[0], advancing pos[0] by the entry width each
         * time. headerBuffer is reloaded whenever an entry falls outside the cached window.
         */
        static int decodeRuns(int rowCount, int[] pos, int rowBytes, int[] cachedOffset, byte[] buffer,
                                   OffsetStream stream, long dataOffset, int bytesPerSample, int[] 
                                       cachedLength) {
            if (bytesPerSample == 4) {
                return decodeLongRuns(rowCount, pos, rowBytes, cachedOffset, buffer, stream, dataOffset,
                    cachedLength);
            }

            if (bytesPerSample == 2) {
                return decodeShortRuns(rowCount, pos, rowBytes, cachedOffset, buffer, stream, dataOffset,
                    cachedLength);
            }

            throw new ArgumentException2("Usupported RLE format");
        }

        private static int decodeShortRuns(int rowCount, int[] pos, int rowBytes, int[] cachedOffset, byte[] buffer,
                                                OffsetStream stream, long dataOffset, int[] cachedLength) {
            int length = 0;
            int lengthToLoad = (buffer.length / 2) * 2;
            while (rowCount > 0) {
                int index = pos[0] - cachedOffset[0];
                // On a miss the loaded length is the smaller of the buffer size and the bytes left
                // in the current channel's table; for example, rowBytes 200 and pos 250 load at
                // most 150 bytes.
                if (index < 0 || index + 1 >= cachedLength[0]) {
                    stream.seek(dataOffset + pos[0], 0);
                    int toLoad = MathUtils.min(lengthToLoad, rowBytes - pos[0] % rowBytes);
                    if (stream.read(buffer, 0, toLoad) != toLoad) {
                        throw new ColorSectionException("Cannot load rle table header.");
                    }

                    cachedOffset[0] = pos[0];
                    cachedLength[0] = toLoad;
                    index = 0;
                }

                int x = ByteConverter2.readShort(buffer, index);
                length += x;
                pos[0] += 2;
                rowCount--;
            }

            return length;
        }

        private static int decodeLongRuns(int rowCount, int[] pos, int rowBytes, int[] cachedOffset, byte[] buffer,
                                               OffsetStream stream, long dataOffset, int[] cachedLength) {
            int length = 0;
            int lengthToLoad = (buffer.length / 2) * 2;
            while (rowCount > 0) {
                int index = pos[0] - cachedOffset[0];
                if (index < 0 || index + 1 >= cachedLength[0]) {
                    stream.seek(dataOffset + pos[0], 0);
                    int toLoad = MathUtils.min(lengthToLoad, rowBytes - pos[0] % rowBytes);
                    if (stream.read(buffer, 0, toLoad) != toLoad) {
                        throw new ColorSectionException("Cannot load rle table header.");
                    }

                    cachedOffset[0] = pos[0];
                    cachedLength[0] = toLoad;
                    index = 0;
                }

                int x = ByteConverter2.readInt(buffer, index);
                length += x;
                pos[0] += 4;
                rowCount--;
            }

            return length;
        }

        public void decodeRow(Point2 position, Point2 end, byte[] buffer, int bufferSize, int[] skipped,
                                   int[] consumed) {
            // Byte offset of the first wanted pixel within its row; for example, x 10 gives 20 at
            // 16 bits per channel and 1 at 1 bit.
            int startOffset = (position.getX() * reader.getHeader().getBitsPerChannel()) / 8;
            // The open stream only moves forward. A request for another row, or for an earlier
            // byte of the current row, restarts at baseOffset plus the compressed lengths of rows
            // 0 to y-1; for example, counts 5 and 7 put row 2 at baseOffset + 12.
            if (this.currentRow != position.getY() || position.getY() == this.currentRow && startOffset < bufferPos) {
                this.currentOffset = baseOffset;
                int dy = position.getY();
                if (dy > 0) {
                    int[] tableIndex_ref = new int[] { tableIndex };
                    int[] cachedOffset_ref = new int[] { this.reader.cachedOffset };
                    int[] cachedLength_ref = new int[] { this.reader.cachedLength };
                    int length = decodeRuns(dy, tableIndex_ref, rowBytes, 
                        cachedOffset_ref, this.reader.headerBuffer, this.reader.getStream(), this.reader.getStartOffset(), rleVersion, cachedLength_ref);
                    this.reader.cachedOffset = cachedOffset_ref[0];
                    this.reader.cachedLength = cachedLength_ref[0];
                    this.currentOffset += length;
                }

                this.bufferPos = 0;
                this.currentRow = position.getY();
                this.stream = null;
            }

            if (stream == null) {
                // This is the table position of the current row's entry. The reader is limited to
                // the summed lengths of this row and every later row of the channel.
                int tableOffset = currentRow * rleVersion + tableIndex;
                int dy = reader.getHeader().getHeight() - currentRow;
                
                int[] tableIndex_ref = new int[] { tableOffset };
                int[] cachedOffset_ref = new int[] { this.reader.cachedOffset };
                int[] cachedLength_ref = new int[] { this.reader.cachedLength };
                int compressedLength = decodeRuns(dy, tableIndex_ref, 
                    rowBytes, cachedOffset_ref, this.reader.headerBuffer, this.reader.getStream(), this.reader.getStartOffset(), rleVersion, cachedLength_ref);
                this.reader.cachedOffset = cachedOffset_ref[0];
                this.reader.cachedLength = cachedLength_ref[0];
                // Positions the shared stream at the start of the current row's compressed bytes
                // before the decompressing reader is built over its base stream.
                this.reader.getStream().seek(this.currentOffset, 0);
                this.stream = new RleStreamReader(new OffsetStream(this.reader.getStream().getBaseStream()),
                                                  compressedLength);
            }

            int stride = reader.getBytesPerRow();
            // Index of the byte holding the last wanted pixel, with end.x exclusive; for example,
            // end.x 10 gives 9 at 8 bits and 1 at 1 bit.
            int rawExpectedLength = ((end.getX() - 1) * reader.getHeader().getBitsPerChannel() + reader.getHeader().getBitsPerChannel() - 1) / 8;
            // Bytes to read from bufferPos through that last byte of the final wanted row; for
            // example, one row with end.x 10 at 8 bits and bufferPos 0 gives 10.
            int length = 1 + (end.getY() - position.getY() - 1) * stride + rawExpectedLength - bufferPos;
            int skip = startOffset - bufferPos;
            while (true) {
                // Each chunk fills the caller's buffer from index 0 and is limited by both the
                // remaining length and bufferSize.
                int read = stream.read(buffer, 0, MathUtils.min(length, bufferSize));
                if (read == 0) {
                    throw new ColorSectionException("The stream has no more information in the compressed data. " +
                            "Possibly the data is corrupt.");
                }

                length -= read;
                // Tracks the uncompressed position across row boundaries; for example, stride 100,
                // bufferPos 90 and 30 bytes read give bufferPos 20 and one more row.
                int l = read + bufferPos;
                int tail = l % stride;
                int nstrides = l / stride;
                bufferPos = tail;
                this.currentRow += nstrides;
                // While skip is still at least the bytes read the chunk is dropped. Otherwise
                // skipped and consumed tell the caller where the useful bytes start and how many
                // were read.
                if (skip >= read) {
                    skip -= read;
                } else {
                    // For example, skip 10 with 8 bytes read loops on with skip 2, while skip 5
                    // with 8 bytes read returns with buffer bytes 5 to 7 as the wanted ones.
                    skipped[0] = skip;
                    consumed[0] = read;
                    return;
                }
            }
        }
    }
}
