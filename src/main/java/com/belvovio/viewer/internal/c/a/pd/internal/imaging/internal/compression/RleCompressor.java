/*
 * Compresses rows of bytes into PackBits-style data. A header byte 0..127 is followed by that
 * number plus one of literal bytes; a header -(n-1) is followed by one byte that repeats n times.
 * encode can be called repeatedly with consecutive slices of input. It keeps the current run, the
 * position within the row and the number of rows left in fields, so one row may span several
 * calls. At each row end, the row's encoded length goes into rleCache as two bytes, while encoded
 * bytes build up in data. Each buffer goes to its BufferProcessor when full; data also goes after
 * every rowCount rows, and both go after the last row.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.EndianBitConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.MemoryUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.processing.BufferProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathUtils;

public class RleCompressor {

    /**
     * Static switch shared by all instances: when set, the constructor allocates both buffers with
     * new and skips the minimum-size checks.
     */
    private static boolean plainAllocation;
    private final int rowWidth;
    private final int rowCount;

    private final byte[] data;
    private final byte[] rleCache;
    private final int rleCacheLength;
    private final BufferProcessor dataProcessor;
    private final BufferProcessor rleProcessor;
    /**
     * Write position in data, which is also the byte count passed to dataProcessor when data is
     * flushed.
     */
    private int dataPos;
    /**
     * Index in data of the latest header, or -1 after a flush or at a row start; writeRun and
     * writeLiteral grow that header rather than open a new one.
     */
    private int lastRunStart = -1;
    private byte lastByte;
    /**
     * Count of equal bytes after the first of them, so 2 means three equal bytes in a row, the
     * point where a replicate run begins.
     */
    private int repeatCount;
    private boolean hasLast;
    /**
     * hasLast says the row's first byte has been read; hasStart says runStart marks the first byte
     * not yet written.
     */
    private boolean hasStart;
    private int runState = RleRunType.UNKNOWN;
    private int rowPos;
    private int rowIndex;
    private int runStart;
    /**
     * Encoded bytes produced for the current row so far; stored in rleCache and cleared when the
     * row ends.
     */
    private int segmentLength;
    private int rleCachePos;
    /**
     * Rows still to encode across all calls, counted down from rowCountTotal; reaching 0 forces
     * both final flushes.
     */
    private int rowsRemaining;

    /**
     * rowCount is how many rows pass between data flushes; rowCountTotal sizes rleCache at two
     * bytes per row.
     */
    public RleCompressor(long dataSize, int rowWidth, int rowCount, int rowCountTotal,
                         BufferProcessor dataBufferProcessor,
                         BufferProcessor rleBufferProcessor) {
        if (rowWidth <= 0) {
            throw new ArgumentOutOfRangeException("rowWidth", "Incorrect row width specified. Expected positive number.");
        }

        if (dataBufferProcessor == null) throw new ArgumentNullException("dataBufferProcessor");

        if (rleBufferProcessor == null) throw new ArgumentNullException("rleBufferProcessor");

        this.rowCount = rowCount;
        this.dataProcessor = dataBufferProcessor;
        this.rleProcessor = rleBufferProcessor;
        this.rowWidth = rowWidth;
        this.rowsRemaining = rowCountTotal;
        if (plainAllocation) {
            this.data = new byte[(int) dataSize];
            this.rleCache = new byte[rowCountTotal * 2];
            this.rleCacheLength = rleCache.length;
            return;
        }
        this.data = MemoryUtils.allocateBytes(dataSize);

        // data must hold a full row plus a header, or 128 bytes for longer rows; e.g. a 50-byte
        // row needs 51 bytes and a 500-byte row needs 128.
        int minimalComfortableDataLen = MathUtils.min(128, rowWidth + 1);
        if (data.length < minimalComfortableDataLen) {
            throw new InvalidOperationException("RleCompressorException: Cannot continue execution. The buffer allocated for data cache is too small to continue.");
        }

        this.rleCache = MemoryUtils.allocateBytes(rowCountTotal * 2);
        // The usable length is rounded down to an even number so a two-byte row length never goes
        // past its end; e.g. 7 bytes give 6, and 1 byte gives 0, which fails.
        if ((this.rleCacheLength = 2 * (rleCache.length / 2)) == 0) {
            throw new InvalidOperationException("RleCompressorException: Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
        }
    }

    public static boolean isPlainAllocation() {
        return plainAllocation;
    }

    public static void setPlainAllocation(boolean to) {
        plainAllocation = to;
    }

    public BufferProcessor getDataProcessor() {
        return dataProcessor;
    }

    public BufferProcessor getRleProcessor() {
        return rleProcessor;
    }

    /**
     * Two bytes per input byte; e.g. 10 rows of 100 bytes give 2000.
     */
    public static int computeSize(int rowWidth, int rowCount) {
        return 2 * rowCount * rowWidth;
    }

    public void encode(byte[] data, int dataStart, int dataEnd) {
        if (data == null) throw new ArgumentNullException("data");

        int dataProcessed;
        // dataProcessed starts as the slice length and drops as segments are written, counting the
        // slice bytes not yet encoded.
        if ((dataProcessed = dataEnd - dataStart) <= 0) {
            throw new ArgumentOutOfRangeException(
                "data",
                "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
        }

        int offset;
        // offset is assigned only when dataStart is below data.length, because of short-circuit
        // evaluation.
        if (dataStart >= data.length || (offset = dataStart) < 0) {
            throw new ArgumentOutOfRangeException("offset", "Expected offset inside the data.");
        }

        if (dataEnd > data.length) {
            throw new ArgumentOutOfRangeException(
                "dataEnd",
                "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
        }

        // Each pass reads up to the end of the current row or the end of the slice, whichever
        // comes first.
        for (int rowLen, available; 0 < dataEnd - offset; ) {
            // No start, new row set
            if (!hasStart) {
                runStart = offset;
                hasStart = true;
            }

            // First pixel of a new row
            if (!hasLast) {
                // The row's first byte only seeds lastByte, since there is nothing before it for
                // it to repeat.
                lastByte = data[offset++];
                hasLast = true;
                ++rowPos;
            }

            available = dataEnd - offset;
            rowLen = rowWidth - rowPos;

            // E.g. rowWidth 10 with 4 row bytes already read and 20 bytes available reads 6 more.
            int fetchAt = MathUtils.min(available, rowLen);
            for (int i = 0; i < fetchAt; ++i) {
                byte current = data[offset++];
                if ((lastByte & 0xFF) == (current & 0xFF)) {
                    ++repeatCount;
                    if (repeatCount >= 2) {
                        if (runState == RleRunType.LITERAL) {
                            // The literal before the equal bytes is written up to offset - 3, and
                            // the run is taken to start at offset - 2; coming from UNKNOWN,
                            // runStart stays where it was.
                            int written = writeLiteral(data, runStart, offset - 3);
                            segmentLength += written;
                            dataProcessed -= (offset - runStart - 2);
                            runStart = offset - 2;
                        }

                        runState = RleRunType.REPLICATE;
                    }
                } else {
                    repeatCount = 0;
                    // A different byte closes the run, which covers runStart up to the byte before
                    // current; current becomes the start of the next segment.
                    if (runState == RleRunType.REPLICATE) {
                        int totalRunLen = offset - runStart - 1;

                        int written = writeRun((byte) data[offset - 2], totalRunLen);
                        segmentLength += written;
                        dataProcessed -= (offset - runStart - 1);
                        runStart = offset - 1;
                        runState = RleRunType.UNKNOWN;
                    } else
                        runState = RleRunType.LITERAL;
                }

                lastByte = current;
            }

            rowPos += fetchAt;

            // end we're at the end of row or at the end of all data
            if (rowPos != rowWidth && (offset != dataEnd || dataProcessed <= 0))
                continue;

            // A literal covers runStart through offset - 1 inclusive and a run covers offset -
            // runStart bytes, so either way every byte up to the current offset is written;
            // UNKNOWN is written as a literal.
            int written;
            if (runState == RleRunType.UNKNOWN || runState == RleRunType.LITERAL)
                written = writeLiteral(data, runStart, offset - 1);
            else
                written = writeRun((byte) data[offset - 1], offset - runStart);

            runState = RleRunType.UNKNOWN;
            dataProcessed -= (offset - runStart);

            segmentLength += written;
            hasStart = false;

            // Only a completed row resets the per-row state and records its length; a slice that
            // ends mid-row leaves rowPos and lastByte for the next call.
            if (rowPos == rowWidth) {
                repeatCount = 0;
                lastRunStart = -1;
                hasLast = false;
                rowPos = 0;

                EndianBitConverter.putBytes((short) segmentLength, rleCache, rleCachePos);
                rleCachePos += 2;

                segmentLength = 0;

                --rowsRemaining;
                // rleCacheLength is even and rleCachePos moves in steps of 2, so the position
                // reaches it exactly; the cache is also flushed early after the last row.
                if (rleCachePos == rleCacheLength || rowsRemaining == 0) {
                    rleProcessor.process(rleCache, rleCachePos);
                    rleCachePos = 0;
                }

                // a check is for the last of rows
                if ((++rowIndex) == rowCount || rowsRemaining == 0) {
                    // After rowCount rows, and after the last row, the encoded data is flushed and
                    // the buffer is reused from position 0.
                    rowIndex = 0;
                    dataProcessor.process(this.data, dataPos);

                    dataPos = 0;
                }
            }
        }
    }

    private int writeRun(byte runByte, int runLen) {
        // If the previous header repeats the same byte and its stored count (read back as the
        // bitwise complement) is below 0x7e (128 repeats), it absorbs as much of this run as fits.
        // runLen keeps only the rest.
        if (lastRunStart >= 0 && data[lastRunStart + 1] == runByte) {
            // A header -(n-1) read back through ~ gives n-2; e.g. 5 repeats store -4, and ~(-4) &
            // 0xFF is 3.
            int repeatLen = ~data[lastRunStart] & 0xFF;
            if (repeatLen < 0x7e) {
                // The previous run can still be extended
                repeatLen = MathUtils.min(repeatLen + runLen, 0x7e);
                // Example: a 5-repeat header reads back as 3; adding a run of 10 gives 13, runLen
                // drops to 0, and ~13 is -14, the header for 15 repeats.
                runLen -= repeatLen - (~data[lastRunStart] & 0xFF);
                data[lastRunStart] = (byte) ~repeatLen;
            }
        }

        // Two bytes for each chunk of up to 128 repeats, rounded up; e.g. a run of 200 needs two
        // chunks, so 4 bytes.
        int dataLeft = ((runLen + 0x7f/*rounding*/) / 0x80) * 2;

        int written = 0;

        // A pass uses the smaller of the room left in data and the room the run needs; an odd
        // leftover byte stays unused because pairs are counted by halving.
        int available = MathUtils.min(data.length - dataPos, dataLeft);

        while (runLen > 0) {
            int free = available / 2;

            for (int i = 0; i < free; ++i) {
                int curRunLen = MathUtils.min(0x80, runLen);
                lastRunStart = dataPos;
                // E.g. 128 repeats store -127, and a single byte stores 0.
                data[dataPos++] = (byte) (-(curRunLen - 1));
                data[dataPos++] = runByte;
                runLen -= curRunLen;
            }

            free *= 2;
            written += free;
            if (runLen > 0) {
                dataLeft -= free;

                // need to flush the data reached the buffers end
                dataProcessor.process(this.data, dataPos);

                dataPos = 0;
                lastRunStart = -1;
                // After a flush the whole buffer is free again, still capped by what the rest of
                // the run needs.
                available = MathUtils.min(data.length, dataLeft);
            }
        }

        // Counts only bytes placed by new header pairs; repeats absorbed into the earlier header
        // add nothing here.
        return written;
    }

    /**
     * Writes rowData[offset..literalEndOffset] inclusive as literal segments of at most 128 bytes
     * and returns the number of new bytes put into data.
     */
    private int writeLiteral(byte[] rowData, int offset, int literalEndOffset) {
        int written = 0;
        int lastLen = literalEndOffset - offset + 1;
        // if the last run header still has room, extend that run first
        if (lastRunStart >= 0 && (data[lastRunStart] & 0xFF) < 0x7f) {
            // pick the smallest size
            byte lastRunLen = data[lastRunStart];
            // A literal header below 0x7f still has room. It is filled first, which saves a new
            // header, up to 0x7f or data.length - 2 so that the run and its header fit the buffer.
            int free = data.length - dataPos;

            byte newLastRunLen = (byte) MathUtils.min((lastRunLen & 0xFF) + lastLen, MathUtils.min(0x7f, data.length - 2));
            // Number of bytes the previous literal can take. For example, header 100 plus 50 new
            // bytes caps at 127 in a buffer of 129 bytes or more, so 27 are taken.
            int wholeLen = (newLastRunLen & 0xFF) - (lastRunLen & 0xFF);

            // If the extension does not fit, data before the old header is flushed, and the header
            // with its lastRunLen + 1 bytes moves to the buffer start so the new bytes can follow
            // it.
            if (free < wholeLen) {
                dataProcessor.process(this.data, lastRunStart);

                // Move the data in case we want to flush the last run header as well
                for (int i = 0; i <= (lastRunLen & 0xFF) + 1; ++i) data[i] = data[lastRunStart + i];

                dataPos = (lastRunLen & 0xFF) + 2;
                lastRunStart = 0;
            }

            for (int i = 0; i < wholeLen; ++i) data[dataPos++] = rowData[offset++];

            written += wholeLen;
            // The header is rewritten last, at its position after any move.
            data[lastRunStart] = newLastRunLen;

            // lastLen now counts only the bytes the earlier header could not take.
            lastLen = literalEndOffset - offset + 1;
        }

        while (lastLen > 0) {
            // At most 128 bytes per segment, and at most data.length - 1, so a header plus its
            // segment always fit in an empty buffer.
            int thisLen = MathUtils.min(MathUtils.min(0x80, lastLen), data.length - 1);
            // If a header plus segment does not fit after dataPos, the buffer is flushed and the
            // loop tries again from position 0.
            if (thisLen + 1 <= data.length - dataPos) {
                lastRunStart = dataPos;

                // E.g. 128 bytes store header 127, and one byte stores 0.
                data[dataPos++] = (byte) (thisLen - 1);
                for (int j = 0; j < thisLen; ++j)
                    data[dataPos++] = rowData[offset++];

                lastLen -= thisLen;
                written += 1 + thisLen;
            } else {
                // Flush as is
                dataProcessor.process(this.data, dataPos);

                dataPos = 0;
                lastRunStart = -1;
            }
        }

        return written;
    }
}
