package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.bytes.BigEndianConverter;
import com.belvovio.viewer.internal.bytes.MemoryHelper;
import com.belvovio.viewer.internal.core.graphics.imaging.internal.processing.BufferProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 * The RLE compressor.
 */
public class RleCompressor {
    /**
     * Shared by every instance and read only in the constructor, so changing it affects only
     * compressors created afterwards.
     */
    private static boolean fixedBuffers2;
    private final byte[] dataCache;
    private final byte[] rleTable;
    private final BufferProcessor dataBufferProcessor;
    private final BufferProcessor rleBufferProcessor;
    private final int rowWidth;
    private final int rowsPerStrip;
    private final int rleTableLength;
    /**
     * Offset in dataCache of the most recent chunk header, or -1 when there is none that later
     * chunks may merge into.
     */
    private int lastRunHeader = -1;

    private int cacheWritePos;
    private int pixelsInRow;
    /**
     * 0 means no mode chosen yet, 1 means collecting literal bytes, 2 means collecting a repeat
     * run.
     */
    private int runState = 0;
    private byte runByte;
    /**
     * Number of consecutive equal byte pairs; 2 means three equal bytes in a row.
     */
    private int repeatCount;
    private int rowCount;
    private int runStart;
    private int encodedCount;
    private int rleTablePos;
    private int remainingRows;
    private boolean runByteSet;
    private boolean runStarted;

    /**
     * Initializes a new instance of the {@link RleCompressor} class.
     *
     * @param bufferSize          Size of the data cache.
     * @param rowWidth            Width of a row.
     * @param rowsPerStrip        Number of rows after which the data cache is passed to the data buffer processor.
     * @param rowCount            Number of rows to compress.
     * @param dataBufferProcessor The data buffer processor.
     * @param rleBufferProcessor  The rle buffer processor.
     */
    public RleCompressor(long bufferSize, int rowWidth, int rowsPerStrip, int rowCount, BufferProcessor dataBufferProcessor, BufferProcessor rleBufferProcessor) {
        if (rowWidth <= 0) {
            throw new ArgumentOutOfRangeException("rowWidth", "Incorrect row width specified. Expected positive number.");
        }

        if (dataBufferProcessor == null) {
            throw new ArgumentNullException("dataBufferProcessor");
        }

        if (rleBufferProcessor == null) {
            throw new ArgumentNullException("rleBufferProcessor");
        }

        this.rowsPerStrip = rowsPerStrip;
        this.dataBufferProcessor = dataBufferProcessor;
        this.rleBufferProcessor = rleBufferProcessor;
        this.rowWidth = rowWidth;
        this.remainingRows = rowCount;
        // The fixed path allocates exactly the requested sizes and skips the minimum-size checks
        // below.
        if (fixedBuffers2) {
            this.dataCache = new byte[(int) bufferSize];
            this.rleTable = new byte[rowCount * 2];
            this.rleTableLength = this.rleTable.length;
        } else {
            this.dataCache = MemoryHelper.allocateBytes(bufferSize);
            // A literal chunk is capped so that it and its header byte fit the cache, and a row
            // shorter than 127 bytes needs only rowWidth + 1.
            int minBufferSize = MathHelper.Min(128, rowWidth + 1);
            if (this.dataCache.length < minBufferSize) {
                throw new InvalidOperationException("RleCompressorException: Cannot continue execution. The buffer allocated for data cache is too small to continue.");
            }

            this.rleTable = MemoryHelper.allocateBytes(rowCount * 2);
            // Rounded down to an even count so every 2-byte row entry fits; a 7-byte table gives
            // 6.
            this.rleTableLength = this.rleTable.length / 2 * 2;
            if (this.rleTableLength == 0) {
                throw new InvalidOperationException("RleCompressorException: Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
            }
        }
    }

    /**
     * Gets a value indicating whether preallocated buffers are used.
     *
     * @return {@code true} if preallocated buffers are used; otherwise, {@code false}.
     */
    public static boolean isFixedBuffers() {
        return fixedBuffers2;
    }

    public static void setFixedBuffers(boolean value) {
        fixedBuffers2 = value;
    }

    /**
     * Gets the data buffer processor.
     *
     * @return The data buffer processor.
     */
    public BufferProcessor getDataBufferProcessor() {
        return dataBufferProcessor;
    }

    /**
     * Gets the rle buffer processor.
     *
     * @return The rle buffer processor.
     */
    public BufferProcessor getRleBufferProcessor() {
        return rleBufferProcessor;
    }

    /**
     * Calculates the size of the buffer.
     *
     * @param rowCount          The processing rows count.
     * @param bufferRowMultiplier The buffer row multiplier.
     * @return Size of the buffer.
     */
    public static int calculateBufferSize(int rowCount, int bufferRowMultiplier) {
        // Example: 10 rows with multiplier 4 gives 4 * 2 * 10 = 80.
        return bufferRowMultiplier * 2 * rowCount;
    }

    /**
     * Compresses the data.
     *
     * @param data      The data.
     * @param pos       The offset.
     * @param endOffset The ending offset.
     */
    public void compress(byte[] data, int pos, int endOffset) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        // number of input bytes not yet encoded
        int length = endOffset - pos;
        if (length <= 0) {
            throw new ArgumentOutOfRangeException("data", "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
        }

        if (pos >= data.length || pos < 0) {
            throw new ArgumentOutOfRangeException("offset", "Expected offset inside the data.");
        }

        if (endOffset > data.length) {
            throw new ArgumentOutOfRangeException("dataEnd", "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
        }

        // Input may end mid-row; pixelsInRow, runByte and the run state carry into the next call
        // so the row continues there.
        for (int i = pos; endOffset - i > 0; ) {
            if (!runStarted) {
                runStart = i;
                runStarted = true;
            }

            if (!runByteSet) {
                runByte = data[i++];
                runByteSet = true;
                pixelsInRow++;
            }

            // Limits the scan to the end of both the input and the current row, so no chunk ever
            // spans two rows.
            int neighbourCount = MathHelper.Min(endOffset - i, rowWidth - pixelsInRow);
            for (int j = 0; j < neighbourCount; j++) {
                byte nextByte = data[i++];
                if ((runByte & 0xff) == (nextByte & 0xff)) {
                    repeatCount++;
                    // Three equal bytes switch to run mode; the literal chunk keeps bytes up to i
                    // - 3 and the run restarts at i - 2 with the two bytes already matched.
                    if (repeatCount >= 2) {
                        if (runState == 1) {
                            int appended = encodeLiterals(data, runStart, i - 3);
                            encodedCount += appended;
                            length -= i - runStart - 2;
                            runStart = i - 2;
                        }

                        runState = 2;
                    }
                } else {
                    repeatCount = 0;
                    if (runState == 2) {
                        // The run covers runStart through i - 2; the differing byte at i - 1
                        // starts the next segment.
                        int appended = encodeRun(data[i - 2], i - runStart - 1);
                        encodedCount += appended;
                        length -= i - runStart - 1;
                        runStart = i - 1;
                        runState = 0;
                    } else {
                        runState = 1;
                    }
                }

                runByte = nextByte;
            }

            pixelsInRow += neighbourCount;

            // Pending bytes are written at row end, or at input end when some are still unencoded,
            // so only the row position is carried between calls.
            if (pixelsInRow == rowWidth || i == endOffset && length > 0) {
                int extra;
                if (runState == 0 || runState == 1) {
                    extra = encodeLiterals(data, runStart, i - 1);
                } else {
                    extra = encodeRun(data[i - 1], i - runStart);
                }

                runState = 0;
                length -= i - runStart;

                encodedCount += extra;

                runStarted = false;

                if (pixelsInRow == rowWidth) {
                    repeatCount = 0;
                    // Cleared so the next row never merges into a chunk of this row, which keeps
                    // the per-row byte counts in rleTable exact.
                    lastRunHeader = -1;
                    runByteSet = false;
                    pixelsInRow = 0;

                    // Each row gets a 2-byte big-endian entry holding the number of encoded bytes
                    // it produced.
                    BigEndianConverter.writeInt16((short) encodedCount, this.rleTable, rleTablePos);

                    rleTablePos += 2;
                    remainingRows--;
                    encodedCount = 0;
                    // The table is handed on when full or after the last row; rleTablePos is the
                    // number of valid bytes.
                    if (rleTablePos == rleTableLength || remainingRows == 0) {
                        rleBufferProcessor.processBuffer(rleTable, rleTablePos);
                        rleTablePos = 0;
                    }

                    rowCount++;
                    if (rowCount == rowsPerStrip || remainingRows == 0) {
                        rowCount = 0;
                        // The data cache is handed on once every rowsPerStrip rows and after the
                        // last row, whether or not it is full.
                        dataBufferProcessor.processBuffer(dataCache, cacheWritePos);
                        cacheWritePos = 0;
                    }
                }
            }
        }
    }

    //Implementation of real time RLE encoding
    private int encodeRun(byte value, int count) {
        /* In the following code we are trying to exploit the fact that if two repeat chunk sequences
         * are encountered consequently we can join them together. To do it in real time, we check if the last
         * written chunk has run length smaller than max and encoded value equals to the value specified
         * as the function argument. If it is so, we add this length to the repeat count. */
        if (lastRunHeader >= 0 && dataCache[lastRunHeader + 1] == value) {
            byte lastRunLength = (byte) ~(dataCache[lastRunHeader] & 0xff);
            // The merged length is capped at 0x7e (128 repeats); only the part of count that fits
            // is folded into the previous header, and the rest is written as new chunks below.
            if ((lastRunLength & 0xff) < 0x7e) {
                int potentialLength = MathHelper.Min((lastRunLength & 0xff) + count, 0x7e);
                int usedLength = potentialLength - (lastRunLength & 0xff);
                count -= usedLength;
                dataCache[lastRunHeader] = (byte) ~potentialLength;
            }
        }

        // Two bytes per chunk of up to 128 repeats; 300 repeats need 3 chunks, 6 bytes.
        int requiredLength = ((count + 127) / 128) * 2;
        int totalLength = 0;
        int bufferCapacity = MathHelper.Min(dataCache.length - cacheWritePos, requiredLength);
        while (count > 0) {
            int chunkCount = bufferCapacity / 2;
            for (int i = 0; i < chunkCount; i++) {
                int currentChunkLength = MathHelper.Min(128, count);
                lastRunHeader = cacheWritePos;
                // A run header stores the negated length minus one, so 128 repeats give -127.
                dataCache[cacheWritePos++] = (byte) (-(currentChunkLength - 1));
                dataCache[cacheWritePos++] = value;
                count -= currentChunkLength;
            }

            int written = chunkCount * 2;
            totalLength += written;

            if (count > 0) {
                requiredLength -= written;

                // The cache is full, so it is handed on and lastRunHeader is reset, since that
                // header no longer lives in the cache.
                dataBufferProcessor.processBuffer(dataCache, cacheWritePos);
                cacheWritePos = 0;
                lastRunHeader = -1;

                bufferCapacity = MathHelper.Min(dataCache.length, requiredLength);
            }
        }

        return totalLength;
    }

    private int encodeLiterals(byte[] data, int startPosition, int endPosition) {
        int totalLength = 0;
        // endPosition is inclusive.
        int count = endPosition - startPosition + 1;
        // A header byte of 0 to 126 is treated as a literal chunk with room left, and new bytes
        // are appended to it instead of opening a new chunk.
        if (lastRunHeader >= 0 && (dataCache[lastRunHeader] & 0xff) < 0x7f) {
            byte lastRunLength = dataCache[lastRunHeader];
            int bufferCapacity = dataCache.length - cacheWritePos;
            byte newRunLength = (byte) MathHelper.Min(((lastRunLength & 0xff) + count), MathHelper.Min(0x7f, dataCache.length - 2));
            int usedLength = (newRunLength & 0xff) - (lastRunLength & 0xff);

            if (bufferCapacity < usedLength) {
                // Not enough room: everything before the open chunk is handed on, and the chunk
                // (header plus lastRunLength + 1 bytes) is moved to the start of the cache so it
                // can still grow.
                dataBufferProcessor.processBuffer(dataCache, lastRunHeader);
                for (int j = 0; j <= (lastRunLength & 0xff) + 1; j++) {
                    dataCache[j] = dataCache[lastRunHeader + j];
                }

                cacheWritePos = (lastRunLength & 0xff) + 2;
                lastRunHeader = 0;
            }

            for (int j = 0; j < usedLength; j++) {
                dataCache[cacheWritePos++] = data[startPosition++];
            }

            // No new header is written, so only the appended bytes count.
            totalLength += usedLength;
            dataCache[lastRunHeader] = newRunLength;
            count = endPosition - startPosition + 1;
        }

        while (count > 0) {
            int chunkLength = MathHelper.Min(MathHelper.Min(128, count), dataCache.length - 1);
            // A chunk needs its length plus one header byte of free space; otherwise the cache is
            // handed on and the same chunk is tried again.
            boolean writeToProcessor = chunkLength + 1 > dataCache.length - cacheWritePos;
            if (!writeToProcessor) {
                lastRunHeader = cacheWritePos;
                // A literal header stores the length minus one, so 128 bytes give 127.
                dataCache[cacheWritePos++] = (byte) (chunkLength - 1);

                for (int i = 0; i < chunkLength; i++) {
                    dataCache[cacheWritePos++] = data[startPosition++];
                }

                count -= chunkLength;
                totalLength += chunkLength + 1;
            } else {
                dataBufferProcessor.processBuffer(dataCache, cacheWritePos);
                cacheWritePos = 0;
                lastRunHeader = -1;
            }
        }

        return totalLength;
    }
}
