package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.core.api.codepages.ByteStream;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.core.api.codepages.engine.errors.UnsupportedFormatException;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.codec.deflate.RleStream;
import com.belvovio.viewer.internal.core.api.codepages.exceptions.imaging.ImageException;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;

/**
 * Rle(compressed) data reader.
 */
public final class RlePixelReader extends PsdRasterReader {
    /**
     * Size of the row-length table for all channels: height × channels × entry size. For example,
     * 100 rows, 3 channels and version 1 give 600 bytes.
     */
    private final int fullRleTableBytes;
    /**
     * The base offset.
     */
    private final long baseOffset = 0L;
    /**
     * The RLE row data readers.
     */
    private RleRowDecoder[] rowDecoders;
    private int lastCachedDataPosition;
    private int lastCachedDataCount;
    private byte[] tableCache;
    private int bytesPerEntry;

    public RlePixelReader(ByteStream stream, long dataOffset, PsdHeader header,
                          PixelRowWriter converter, ProviderStreamSource firstSource,
                          ProviderStreamSource secondSource, ContextOptions options) {
        super(stream, dataOffset, header, converter, firstSource, secondSource, options);

        // Version 1 table entries take 2 bytes and version 2 entries take 4 bytes.
        switch (header.getVersion()) {
            case 1:
                this.bytesPerEntry = 2;
                break;
            case 2:
                this.bytesPerEntry = 4;
                break;
            default:
                throw new ImageException("Unsupported PSD/PSB Header version");
        }
        long tableBytes = (long) this.getHeader().getHeight() * this.getHeader().getChannels() * this.bytesPerEntry;
        if (tableBytes < 0 || tableBytes > Integer.MAX_VALUE) {
            throw new ImageException("The RLE table size is out of range.");
        }
        this.fullRleTableBytes = (int) tableBytes;
    }

    @Override
    public long getDataLength() {
        return this.baseOffset;
    }

    @Override
    protected void decodeRow(Point2 startPoint, Point2 endPoint, int planeIndex,
                             byte[] buffer, int requested,
                             int[] outOffset, int[] count) {
        this.rowDecoders[planeIndex].decodeRegion(startPoint.copy(),
                endPoint.copy(), buffer, requested, outOffset, count);
    }

    @Override
    protected void onBufferAllocated() {
        // one RLE row decoder per channel
        this.rowDecoders = new RleRowDecoder[this.getHeader().getChannels()];

        // load rle tables header

        // allocated size
        this.tableCache = (byte[]) AllocatorFactory.getAllocator(0).allocateArray(byte.class, this.fullRleTableBytes);
        // keep an even number of bytes
        int rleTableBufferLength = this.tableCache.length / 2 * 2;
        // Zero happens only when the table is smaller than 2 bytes, for example when there are no
        // channels or no rows.
        if (rleTableBufferLength == 0) {
            throw new ImageException("The RLE header buffer allocated is too small. Cannot continue execution.");
        }

        synchronized (this.getStream().getSyncRoot()) {
            this.getStream().seek(this.getDataOffset(), 0);
            if (this.getStream().read(this.tableCache, 0, rleTableBufferLength) != rleTableBufferLength) {
                throw new ImageException("Cannot load rle table header.");
            }

            // The cache holds table bytes from lastCachedDataPosition for lastCachedDataCount
            // bytes; it starts at table offset 0.
            this.lastCachedDataCount = rleTableBufferLength;

            int currentDataPosition = 0;
            int tableOffset = 0;
            // Table bytes for one channel: height × entry size.
            int rleTableBytesPerWidth = this.getHeader().getHeight() * this.bytesPerEntry;

            for (int channel = 0; channel < this.getHeader().getChannels(); channel++) {
                // Summing one channel's height entries also moves tableOffset to the next
                // channel's part of the table.
                if (channel > 0) {
                    int[] inOutTableOffset = new int[]{tableOffset};
                    int[] inOutCacheStart = new int[]{this.lastCachedDataPosition};
                    int[] inOutCacheCount = new int[]{this.lastCachedDataCount};

                    currentDataPosition += RleRowDecoder.countRleBytes(this.getHeader().getHeight(), inOutTableOffset, rleTableBytesPerWidth,
                            inOutCacheStart, this.tableCache, this.getStream(), this.getDataOffset(), this.bytesPerEntry, inOutCacheCount);

                    tableOffset = inOutTableOffset[0];
                    this.lastCachedDataPosition = inOutCacheStart[0];
                    this.lastCachedDataCount = inOutCacheCount[0];
                }

                RleRowDecoder rleStream = new RleRowDecoder(this,
                        currentDataPosition, tableOffset, rleTableBytesPerWidth, this.bytesPerEntry);
                this.rowDecoders[channel] = rleStream;
            }
        }
    }

    /**
     * RLE stream class doing decompression as needs
     */
    private static class RleRowDecoder {
        /**
         * Decodes one channel forward only. row_i and row_i_w_offset track how far the RleStream
         * has decompressed.
         */
        private final RlePixelReader owner;
        private final long startDataPosition;
        private final int rleTableBytesPerWidth;
        private final int rleTableOffset;
        private long dataPosition;
        private RleStream stream;
        /**
         * The decompressed bytes counted from width start
         */
        private int row_i_w_offset;
        private int row_i;
        private int depth;

        /**
         * Initializes the decoder with its RLE table offset, table row width and entry size.
         *
         * @param owner                 The owning reader.
         * @param dataOffset            Offset of the channel data after the RLE table.
         * @param rleTableOffset        Offset of the channel in the RLE table.
         * @param rleTableBytesPerWidth RLE table bytes per channel.
         * @param bytesPerEntry         The table entry bytes length.
         */
        RleRowDecoder(RlePixelReader owner, int dataOffset, int rleTableOffset, int rleTableBytesPerWidth, int bytesPerEntry) {
            this.rleTableBytesPerWidth = rleTableBytesPerWidth;
            this.rleTableOffset = rleTableOffset;
            this.owner = owner;
            // Compressed data starts after the whole table; dataOffset is the total compressed
            // size of the earlier channels.
            this.startDataPosition = this.owner.getDataOffset() + this.owner.fullRleTableBytes + dataOffset;
            this.dataPosition = this.startDataPosition;

            // Holds the table entry size, not the pixel depth.
            this.depth = bytesPerEntry;
        }

        /**
         * Counts RLE bytes for number of rows
         *
         * @param yOffset                  The number of rows.
         * @param inOutTableOffset         RLE table offset.
         * @param tableBytesPerWidth       Rle table bytes count per full width
         * @param inOutCacheStart          Start offset of cached bytes.
         * @param rleTableCache            Rle table cache buffer.
         * @param stream                   The input stream.
         * @param baseOffset               The base offset.
         * @param depth                    The table entry bytes length.
         * @param inOutCacheCount          Start count of cached bytes.
         * @return The sum of the RLE byte counts of the rows
         */
        static int countRleBytes(int yOffset, int[] inOutTableOffset, int tableBytesPerWidth, int[] inOutCacheStart,
                                 byte[] rleTableCache, ByteStream stream, long baseOffset, int depth, int[] inOutCacheCount) {
            if (depth == 4) {
                return countRle32(yOffset, inOutTableOffset, tableBytesPerWidth, inOutCacheStart, rleTableCache, stream, baseOffset, inOutCacheCount);
            } else if (depth == 2) {
                return countRle16(yOffset, inOutTableOffset, tableBytesPerWidth, inOutCacheStart, rleTableCache, stream, baseOffset, inOutCacheCount);
            } else {
                throw new UnsupportedFormatException("Usupported RLE format");
            }
        }


        /**
         * Counts RLE bytes for number of rows.
         *
         * @param yOffset                   The number of rows.
         * @param inOutTableOffset          RLE table offset.
         * @param tableBytesPerWidth        Rle table bytes count per full width
         * @param inOutCacheStart           Start offset of cached bytes.
         * @param rleTableCache             Rle table cache buffer.
         * @param stream                    The input stream.
         * @param baseOffset                The base offset.
         * @param inOutCacheCount           Start count of cached bytes.
         * @return The sum of the RLE byte counts of the rows
         */
        private static int countRle16(int yOffset, int[] inOutTableOffset, int tableBytesPerWidth, int[] inOutCacheStart,
                                      byte[] rleTableCache, ByteStream stream, long baseOffset, int[] inOutCacheCount) {
            int result = 0;
            // Refill size, rounded down to an even number of bytes.
            int palallelReadSize = rleTableCache.length / 2 * 2;
            for (; yOffset > 0; yOffset--) {
                // table offset
                int offset_i = inOutTableOffset[0] - inOutCacheStart[0];
                // Refill when either byte of the entry lies outside the cached window.
                if (offset_i < 0 || offset_i + 1 >= inOutCacheCount[0]) {
                    // read new portion in more possible size
                    stream.seek(baseOffset + inOutTableOffset[0], 0);

                    // bytes up to end of the row
                    int toReadNow = MathOps.min(palallelReadSize, tableBytesPerWidth - (inOutTableOffset[0] % tableBytesPerWidth));

                    if (stream.read(rleTableCache, 0, toReadNow) != toReadNow) {
                        throw new ImageException("Cannot load rle table header.");
                    }

                    // reset offset
                    offset_i = 0;
                    inOutCacheStart[0] = inOutTableOffset[0];
                    inOutCacheCount[0] = toReadNow;
                }

                result += ByteConverter2.readInt16(rleTableCache, offset_i);
                inOutTableOffset[0] += 2;
            }
            return result;
        }

        /**
         * Counts RLE bytes for number of rows.
         *
         * @param yOffset                   The number of rows.
         * @param inOutTableOffset          RLE table offset.
         * @param tableBytesPerWidth        table bytes count per full width
         * @param inOutCacheStart           Start offset of cached bytes.
         * @param rleTableCache             Rle table cache buffer.
         * @param stream                    The input stream.
         * @param baseOffset                The base offset.
         * @param inOutCacheCount           Start count of cached bytes.
         * @return The sum of the RLE byte counts of the rows
         */
        private static int countRle32(int yOffset, int[] inOutTableOffset, int tableBytesPerWidth, int[] inOutCacheStart,
                                      byte[] rleTableCache, ByteStream stream, long baseOffset, int[] inOutCacheCount) {
            int result = 0;
            int palallelReadSize = rleTableCache.length / 2 * 2;
            for (; yOffset > 0; yOffset--) {
                // table offset
                int offset_i = (inOutTableOffset[0]) - inOutCacheStart[0];
                // A 4-byte entry needs bytes offset_i through offset_i + 3 inside the window.
                if (offset_i < 0 || offset_i + 3 >= inOutCacheCount[0]) {
                    // read new portion in more possible size
                    stream.seek(baseOffset + inOutTableOffset[0], 0);
                    // bytes up to end of the row
                    int toReadNow = MathOps.min(palallelReadSize, tableBytesPerWidth - (inOutTableOffset[0] % tableBytesPerWidth));
                    if (stream.read(rleTableCache, 0, toReadNow) != toReadNow) {
                        throw new ImageException("Cannot load rle table header.");
                    }

                    // reset offset
                    offset_i = 0;
                    inOutCacheStart[0] = inOutTableOffset[0];
                    inOutCacheCount[0] = toReadNow;
                }

                result += ByteConverter2.readInt32(rleTableCache, offset_i);
                inOutTableOffset[0] += 4;
            }
            return result;
        }

        /**
         * Decode bytes from offset up to 'requested'
         * correct row and buffer index in members
         *
         * @param startPoint          Start row inc
         * @param endPoint            End row exc
         * @param buffer              The buffer.
         * @param bytesCount          Bytes to decode
         * @param bufferOffset        Out Offset of decoded bytes in buffer
         * @param decodedBytesCount   Out count of decoded bytes
         */
        public void decodeRegion(Point2 startPoint, Point2 endPoint, byte[] buffer, int bytesCount,
                                 int[] bufferOffset, int[] decodedBytesCount) {
            // bytes from width start to start
            int startX = (startPoint.getX() * this.owner.getHeader().getDepth() / 8);

            // Only a request that continues forward on the current row reuses the stream. A
            // different row, or a start before the decoded part of this row, restarts from the
            // channel's first row.
            if ((this.row_i != startPoint.getY()) || (startPoint.getY() == this.row_i && startX < this.row_i_w_offset)) {
                // we need to decompress from beggining
                // seek to start row
                this.dataPosition = this.startDataPosition;
                int height = startPoint.getY();
                if (height > 0) {
                    // Read the relevant row lengths

                    // This will update dataPosition for needed rows skipping
                    int[] inOutTableOffset = new int[]{this.rleTableOffset};
                    int[] inOutCacheStart = new int[]{this.owner.lastCachedDataPosition};
                    int[] inOutCacheCount = new int[]{this.owner.lastCachedDataCount};

                    // Skips the first height rows by summing their compressed lengths.
                    int dataOffset = RleRowDecoder.countRleBytes(height, inOutTableOffset, rleTableBytesPerWidth,
                            inOutCacheStart, this.owner.tableCache, this.owner.getStream(), this.owner.getDataOffset(), this.depth, inOutCacheCount);

                    // All decoders share the owner's tableCache, so the window bounds are written
                    // back.
                    this.owner.lastCachedDataPosition = inOutCacheStart[0]; //table cache should be updated
                    this.owner.lastCachedDataCount = inOutCacheCount[0]; //table cache should be updated

                    this.dataPosition += dataOffset;
                }

                this.row_i_w_offset = 0;
                this.row_i = startPoint.getY();

                this.stream = null;
            }

            if (this.stream == null) {
                // Read the relevant row lengths

                int dataOffset = this.row_i * this.depth + this.rleTableOffset;

                int mayLen = this.owner.getHeader().getHeight() - this.row_i;

                int[] inOutTableOffset = new int[]{dataOffset};
                int[] inOutCacheStart = new int[]{this.owner.lastCachedDataPosition};
                int[] inOutCacheCount = new int[]{this.owner.lastCachedDataCount};

                // Compressed bytes from row_i to the last row; this bounds what the RleStream may
                // consume.
                int rleMayCount = RleRowDecoder.countRleBytes(mayLen, inOutTableOffset, this.rleTableBytesPerWidth,
                        inOutCacheStart, this.owner.tableCache, this.owner.getStream(), this.owner.getDataOffset(), this.depth, inOutCacheCount);

                this.owner.lastCachedDataPosition = inOutCacheStart[0]; //table cache should be updated
                this.owner.lastCachedDataCount = inOutCacheCount[0]; //table cache should be updated

                this.owner.getStream().seek(this.dataPosition, 0);
                // Relies on the seek above to start at this row's compressed data.
                this.stream = new RleStream(new ByteStream(this.owner.getStream().getBaseStream().toInputStream()), rleMayCount);
            }

            int bytesPerWidth = this.owner.getBytesPerRow();
            // Bytes from the decoded offset in the current row through the byte holding the last
            // pixel of the last row. For example, depth 8, endX = 10 and one row give 10 −
            // row_i_w_offset.
            int remainingBytesToDecode = ((endPoint.getX() - 1) * this.owner.getHeader().getDepth()
                    + this.owner.getHeader().getDepth() - 1) / 8
                    - this.row_i_w_offset + 1 + (endPoint.getY() - startPoint.getY() - 1)
                    * bytesPerWidth;

            // Distance from what is already decoded to the requested start.
            int componentByteOffset = startX - this.row_i_w_offset;
            int read = 0;
            boolean anotherTry = false;
            do {
                anotherTry = false;
                // decompress to request count, but may be less (or may stop because stream depleted)
                int toDecode = MathOps.min(remainingBytesToDecode, bytesCount);
                read = stream.read(buffer, 0, toDecode);
                // Zero bytes while data is still expected means the compressed data ended early.
                if (read == 0) {
                    throw new ImageException("The stream has no more information in the compressed data. Possibly the data is corrupt.");
                }

                remainingBytesToDecode -= read;

                // estimate currentRow offset on row changing
                int curW_offset = this.row_i_w_offset + read;
                int newOffset = curW_offset % bytesPerWidth;
                int rowAdd = curW_offset / bytesPerWidth;

                this.row_i_w_offset = newOffset;
                this.row_i += rowAdd;

                // The start lies past this chunk: its bytes are discarded and the next chunk is
                // decoded into the same buffer.
                if (componentByteOffset >= read) { // start lies outside the buffer
                    anotherTry = true;
                    componentByteOffset -= read;
                }
            } while (anotherTry);

            // Bytes before bufferOffset belong to pixels before the requested start.
            bufferOffset[0] = componentByteOffset;
            decodedBytesCount[0] = read;
        }
    }
}
