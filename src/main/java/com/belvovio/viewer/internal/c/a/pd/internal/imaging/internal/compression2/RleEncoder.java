/*
 * Run-length encodes image rows into a byte cache and records how many encoded bytes each row
 * produced. encode may be given any slice of the input; row position, previous byte and run state
 * carry over between calls. writeRleRun stores a run of n equal bytes as header -(n-1) followed by
 * the byte, and writeLiteralRun stores n bytes as header n-1 followed by the bytes, with n at most
 * 128. When a row completes, its byte count goes into rleTable. The table goes to
 * rleBufferProcessor when it fills or after the last row. The data cache goes to
 * dataBufferProcessor every rowsPerBlock rows, after the last row, and whenever a run does not
 * fit.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.formats.InvalidStateException;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.BufferProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken;
import com.belvovio.viewer.internal.c.a.pd.internal.cancellation.CancellationToken2;

public class RleEncoder {

    private final int entrySize;
    private final boolean use16Bit;
    private final byte[] rleTable;
    private final byte[] dataCache;
    private final int rowWidth;
    private final int rleTableLength;
    private final int rowsPerBlock;
    private final BufferProcessor rleBufferProcessor;
    private final BufferProcessor dataBufferProcessor;

    // run data section
    private int lastRunStart = -1;
    private int rleTableUsed;
    /**
     * Encoded bytes produced so far for the current row; stored in rleTable when the row
     * completes.
     */
    private int byteCount;
    private int runState = RleRunType.UNKNOWN;
    private int remainingRows;    
    private byte prevByte;
    /**
     * Input bytes of the current row consumed so far, carried across encode calls.
     */
    private int rowPos;
    /**
     * Consecutive bytes equal to their predecessor; reaching 2, which means three equal bytes,
     * switches the run to REPLICATE.
     */
    private int repeatCount;
    private boolean hasPrevByte;
    private int rowCount;
    private int dataCacheUsed;
    private boolean runStartSet;
    /**
     * Index into the current call's data array where the run not yet written begins.
     */
    private int runStart;    


    public RleEncoder(long dataCacheSize, int rowWidth, int rowsPerBlock, int remainingRows, BufferProcessor dataBufferProcessor,
            BufferProcessor rleBufferProcessor, boolean use16Bit) {

        if (dataCacheSize <= 0) {
            throw new ArgumentOutOfRangeException("dataCacheSize", "Incorrect data cache size specified. Expected positive number.");
        }
        
        if (rowWidth <= 0) {
            throw new ArgumentOutOfRangeException("rowWidth", "Incorrect row width specified. Expected positive number.");
        }

        if (dataBufferProcessor == null) {
            throw new ArgumentNullException("dataBufferProcessor");
        }

        if (rleBufferProcessor == null) {
            throw new ArgumentNullException("rleBufferProcessor");
        }

        this.use16Bit = use16Bit;
        // use16Bit true gives 4-byte int table entries; false gives 2-byte short entries.
        this.entrySize = use16Bit ? 4 : 2;
        this.rowsPerBlock = rowsPerBlock;
        this.dataBufferProcessor = dataBufferProcessor;
        this.rleBufferProcessor = rleBufferProcessor;
        this.rowWidth = rowWidth;
        this.remainingRows = remainingRows;

        this.dataCache = (byte[]) ArrayFactory.getFactory(0).newArray(byte.class, dataCacheSize);
        // The cache must hold at least min(128, rowWidth + 1) bytes, for example 101 for 100-byte
        // rows and 128 for any row of 127 bytes or more.
        int minBufferSize = MathHelper.min(128, rowWidth + 1);
        if (this.dataCache.length < minBufferSize) {
            throw new InvalidStateException("Cannot continue execution. The buffer allocated for data cache is too small to continue.");
        }

        // One entry per remaining row, rounded down to an even length; zero rows give an empty
        // table, which throws below.
        this.rleTable = (byte[]) ArrayFactory.getFactory(0).newArray(byte.class, remainingRows * (long) this.entrySize);
        this.rleTableLength = (this.rleTable.length / 2) * 2;

        if (this.rleTableLength == 0) {
            throw new InvalidStateException("Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
        }
    }

    public BufferProcessor getDataBufferProcessor() {
        return this.dataBufferProcessor;
    }

    public BufferProcessor getRleBufferProcessor() {
        return this.rleBufferProcessor;
    }

    /**
     * Twice the raw bytes of a block, for example 4 rows of width 100 give 800.
     */
    public static int calculateBufferSize(int rowsPerBlock, int rowWidth) {
        return rowsPerBlock * 2 * rowWidth;
    }

    public void encode(byte[] data, int offset, int dataEndOffset) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (dataEndOffset - offset <= 0) {
            throw new ArgumentOutOfRangeException("data", "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
        }

        if (offset >= data.length || offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Expected offset inside the data.");
        }

        if (dataEndOffset > data.length) {
            throw new ArgumentOutOfRangeException("dataEnd", "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
        }

        // Starts as the slice length and drops by each run written, so it shows whether bytes from
        // this call are still unwritten.
        int rowLength = dataEndOffset - offset;
        int tmpOffset;
        int copyLength;
        CancellationToken token = CancellationToken2.getCurrent();
        while (dataEndOffset - offset > 0) {
            if(token.isCancelled()){
                throw new OperationInterruptedException("The operation has been interrupted");
            }

            if (!this.runStartSet) {
                this.runStart = offset;
                this.runStartSet = true;
            }

            // Fill out prev byte
            if (!this.hasPrevByte) {
                // A row's first byte becomes prevByte without comparison; each later byte is
                // compared with the one before it.
                this.prevByte = data[offset++];
                this.hasPrevByte = true;
                this.rowPos++;
            }

            // Stops at the end of the current row, so no run spans two rows.
            copyLength = MathHelper.min(dataEndOffset - offset, this.rowWidth - this.rowPos);

            for (int i = 0; i < copyLength; i++) {
                byte nonPrevByte = data[offset++];
                if (this.prevByte == nonPrevByte) {
                    this.repeatCount++;

                    // For the row AAABCD, the third A sets REPLICATE; B then writes the three A's
                    // as header -2 plus A, and C and D make the state LITERAL, written at row end
                    // as header 2 plus B, C and D.
                    if (this.repeatCount >= 2) {
                        if (this.runState == RleRunType.LITERAL) {
                            // The literal run is written up to and including offset - 3, and the
                            // replicate run starts at the byte after it.
                            tmpOffset = offset - 3;
                            int dataWritten = writeLiteralRun(data, this.runStart, tmpOffset);
                            this.byteCount += dataWritten;
                            rowLength -= offset - this.runStart - 2;
                            this.runStart = tmpOffset + 1;
                        }

                        this.runState = RleRunType.REPLICATE;
                    }
                } else {
                    this.repeatCount = 0;
                    if (this.runState == RleRunType.REPLICATE) {
                        // Length of the replicate run, from runStart up to the byte before the one
                        // just read.
                        int numBytes = offset - this.runStart - 1;
                        int dataWritten = writeRleRun(data[offset - 2], numBytes);
                        this.byteCount += dataWritten;
                        rowLength -= offset - this.runStart - 1;
                        this.runStart = offset - 1;
                        this.runState = RleRunType.UNKNOWN;
                    } else {
                        this.runState = RleRunType.LITERAL;
                    }
                }

                this.prevByte = nonPrevByte;
            }

            this.rowPos += copyLength;
            // Reading continues unless the row is complete, or this call's data is used up while
            // rowLength shows unwritten bytes; in those cases the open run is written now, because
            // runStart indexes only this call's array.
            if (this.rowPos != this.rowWidth && (offset != dataEndOffset || rowLength <= 0)) {
                continue;
            }

            int dataWritten;
            if (this.runState == RleRunType.UNKNOWN || this.runState == RleRunType.LITERAL) {
                dataWritten = writeLiteralRun(data, this.runStart, offset - 1);
            } else {
                dataWritten = writeRleRun(data[offset - 1], offset - this.runStart);
            }

            this.runState = RleRunType.UNKNOWN;
            rowLength -= offset - this.runStart;
            this.byteCount += dataWritten;
            this.runStartSet = false;

            // The row's encoded size goes into rleTable, for example 6 for a row encoded as 2 + 4
            // bytes, and the per-row state is reset so the next row's first byte is read fresh.
            if (this.rowPos == this.rowWidth) {
                this.repeatCount = 0;
                this.lastRunStart = -1;
                this.hasPrevByte = false;
                this.rowPos = 0;
                if (use16Bit) {
                    NumberConverter.writeInt(this.byteCount, this.rleTable, this.rleTableUsed);
                } else {
                    NumberConverter.writeShort((short) this.byteCount, this.rleTable, this.rleTableUsed);
                }

                this.rleTableUsed += this.entrySize;
                this.remainingRows--;
                this.byteCount = 0;

                // The table is handed on when it is full or the last row is done, and is then
                // refilled from its start.
                if (this.rleTableUsed == this.rleTableLength || this.remainingRows == 0) {
                    this.rleBufferProcessor.processBuffer(this.rleTable, this.rleTableUsed);
                    this.rleTableUsed = 0;
                }

                this.rowCount++;
                // dataCache is flushed every rowsPerBlock completed rows and after the last row.
                if (this.rowCount == rowsPerBlock || this.remainingRows == 0) {
                    this.rowCount = 0;
                    this.dataBufferProcessor.processBuffer(this.dataCache, this.dataCacheUsed);
                    this.dataCacheUsed = 0;
                }
            }
        }
    }

    /**
     * Writes numBytes repeats of val as replicate runs and returns the bytes added to the cache;
     * lastRunStart is the cache index of the last run's header, or -1 when there is none.
     */
    private int writeRleRun(byte val, int numBytes) {
        int dataWritten = 0;
        int count;
        int available;

        // Extend the previous replicate run of the same byte, whose header holds -(length - 1)
        if (this.lastRunStart >= 0 && this.dataCache[this.lastRunStart + 1] == val) {
            // count is the existing run length minus 2: header 0xFE (-2, a run of three) gives 1,
            // and appending 4 gives toAppend 5 and header ~5 = -6, a run of seven; the cap of 126
            // keeps runs at 128.
            count = ~(this.dataCache[this.lastRunStart] & 0xFF) & 0xFF;
            if (count < 126) {
                int toAppend = MathHelper.min(count + numBytes, 126);
                numBytes -= (toAppend - count);
                this.dataCache[this.lastRunStart] = (byte) (~toAppend);
            }
        }

        // Two bytes per run of up to 128, for example 300 repeats need 6 bytes, as runs of 128,
        // 128 and 44.
        count = (numBytes + 127) / 128;
        count *= 2;
        available = MathHelper.min(this.dataCache.length - this.dataCacheUsed, count);
        while (numBytes > 0) {
            int len = available / 2;
            for (int i = 0; i < len; i++) {
                int numWrit = MathHelper.min(128, numBytes);

                this.lastRunStart = this.dataCacheUsed;
                this.dataCache[this.dataCacheUsed++] = (byte) (-(numWrit - 1));
                this.dataCache[this.dataCacheUsed++] = val;
                numBytes -= numWrit;
            }

            // Growing an existing header adds no bytes, so only new header and value pairs count.
            int written = 2 * len;
            dataWritten += written;
            // The cache filled before all repeats were written, so it is handed on and emptied,
            // and lastRunStart is cleared so no later run tries to extend a run that has left the
            // cache.
            if (numBytes > 0) {
                count -= written;

                this.dataBufferProcessor.processBuffer(this.dataCache, this.dataCacheUsed);
                this.dataCacheUsed = 0;
                this.lastRunStart = -1;
                available = MathHelper.min(this.dataCache.length, count);
            }
        }

        return dataWritten;
    }
    
    /**
     * Writes buf[startOffset..endOffset], both ends included, as literal runs and returns the
     * bytes added to the cache.
     */
    private int writeLiteralRun(byte[] buf, int startOffset, int endOffset) {
        int dataWritten = 0;
        int count = endOffset - startOffset + 1;

        // Extends the open literal run first, up to header 127 (128 bytes) or cache length - 2.
        if (this.lastRunStart >= 0 && (this.dataCache[this.lastRunStart] & 0xFF) < 127) {
            // The open run's header is prevCount, so it holds prevCount + 1 bytes; header 2 plus 5
            // more bytes gives toAppend 7, header 7, eight bytes.
            int prevCount = (int) (this.dataCache[this.lastRunStart] & 0xFF);
            int available = this.dataCache.length - this.dataCacheUsed;
            int toAppend = MathHelper.min(prevCount + count, MathHelper.min(127, this.dataCache.length - 2));
            int extra = toAppend - prevCount;
            // When the extra bytes do not fit, everything before the open run is handed on and the
            // run (header plus prevCount + 1 bytes) moves to the start of the cache so it can
            // still grow.
            if (available < extra) {
                this.dataBufferProcessor.processBuffer(this.dataCache, this.lastRunStart);
                System.arraycopy(this.dataCache, this.lastRunStart, this.dataCache, 0, prevCount + 1 + 1);

                this.dataCacheUsed = prevCount + 1 + 1;
                this.lastRunStart = 0;
            }

            for (int i = 0; i < extra; i++) {
                this.dataCache[this.dataCacheUsed++] = buf[startOffset++];
            }

            dataWritten += extra;
            this.dataCache[this.lastRunStart] = (byte) toAppend;
            // Recomputed from the advanced startOffset, so the loop below writes only what did not
            // fit into the open run.
            count = endOffset - startOffset + 1;
        }

        while (count > 0) {
            // Each new run holds at most 128 bytes and never more than the cache can hold along
            // with its header.
            int toWrite = MathHelper.min(MathHelper.min(128, count), this.dataCache.length - 1);
            if (toWrite + 1 <= this.dataCache.length - this.dataCacheUsed) {
                this.lastRunStart = this.dataCacheUsed;
                this.dataCache[this.dataCacheUsed++] = (byte) (toWrite - 1);
                for (int i = 0; i < toWrite; i++) {
                    this.dataCache[this.dataCacheUsed++] = buf[startOffset++];
                }

                count -= toWrite;
                dataWritten += toWrite + 1;
            } else {
                this.dataBufferProcessor.processBuffer(this.dataCache, this.dataCacheUsed);
                this.dataCacheUsed = 0;
                this.lastRunStart = -1;
            }
        }

        return dataWritten;
    }    
}
