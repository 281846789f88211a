/*
 * Compresses rows of bytes into packets: a literal packet is a header of count-1 followed by the
 * bytes, and a run packet is a header of -(count-1) followed by the repeated byte, each covering
 * up to 128 bytes. Each row's encoded size is stored as a 16-bit entry in a separate table. encode
 * classifies segments within each row and closes them through writeLiteral or writeRun, which
 * append to dataCache, extend the previous packet when they can and send the cache to
 * dataBufferProcessor whenever it fills. State persists between encode calls, so a row may span
 * several calls.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.buffers.Blend;
import com.belvovio.viewer.internal.c.a.pd.internal.conversion.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ActiveBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ColorBlend;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;

/**
 * RLE compressor that also produces a table of encoded row lengths.
 */
public class RleCompressor
{
    private final byte[] dataCache;
    private final byte[] rleCache;
    private final int rleTableLength;
    private final int blockRows;
    private final Blend rleBufferProcessor;
    private final Blend dataBufferProcessor;
    private final int rowWidth;
    /**
     * Shared by all instances and read only in the constructor, so it must be set before a
     * compressor is created to affect it.
     */
    private static boolean bufferedMode = false;
    private int dataCacheOffset;
    /**
     * Offset in dataCache of the most recent packet's header, used to extend that packet; -1 when
     * no such packet is in the cache, as after a flush or at a row start.
     */
    private int lastRunStart = -1;
    private byte pendingByte;
    private int repeatCount;
    private boolean hasPendingByte;
    private boolean segmentStarted;
    /**
     * 0 means the open segment has no kind yet, 1 a literal (the last two bytes differed), 2 a run
     * (three or more equal bytes).
     */
    private int runState = 0;
    private int rowPixelCount;
    private int blockRowIndex;
    private int segmentStart;
    private int encodedLength;
    private int rleTableOffset;
    private int rowsRemaining;

    public RleCompressor(long bufferSize, int rowWidth, int blockRows, int rowsRemaining, Blend dataBufferProcessor, Blend rleBufferProcessor)
    {
        if (rowWidth <= 0)
        {
            throw new ArgumentOutOfRangeException2("rowWidth", "Incorrect row width specified. Expected positive number.");
        }

        if (dataBufferProcessor == null)
        {
            throw new ArgumentNullException2("dataBufferProcessor");
        }

        if (rleBufferProcessor == null)
        {
            throw new ArgumentNullException2("rleBufferProcessor");
        }

        this.blockRows = blockRows;
        this.dataBufferProcessor = dataBufferProcessor;
        this.rleBufferProcessor = rleBufferProcessor;
        this.rowWidth = rowWidth;
        this.rowsRemaining = rowsRemaining;

        // In buffered mode the caches get exactly the requested sizes; otherwise the allocated
        // lengths are checked so the data cache holds at least min(128, rowWidth + 1) bytes and
        // the table at least one two-byte entry.
        if (bufferedMode)
        {
            this.dataCache = new byte[(int)bufferSize];
            this.rleCache = new byte[rowsRemaining * 2];
            this.rleTableLength = this.rleCache.length;
        }
        else
        {
            this.dataCache = ColorBlend.allocate(bufferSize);
            int minSize = MathHelper.min(Byte.MAX_VALUE + 1, rowWidth + 1); // to fit a complete row; longer literals are capped to the cache
            if (this.dataCache.length < minSize)
            {
                throw new InvalidOperationException2("RleCompressorException: Cannot continue execution. The buffer allocated for data cache is too small to continue.");
            }

            this.rleCache = ColorBlend.allocate((long)(rowsRemaining * 2));
            // An even length matters because rleTableOffset advances by 2 and is compared for
            // equality with this value; an odd length would be stepped over and the table would
            // never be sent when full.
            this.rleTableLength = this.rleCache.length / 2 * 2; // keep the table length divisible by 2
            if (this.rleTableLength == 0)
            {
                throw new InvalidOperationException2("RleCompressorException: Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
            }
        }
    }

    /**
     * Gets the buffered work mode.
     * When true, the caches are allocated directly with the requested sizes.
     *
     * @return The buffering.
     */
    public static boolean isBufferedMode()
    {
        return RleCompressor.bufferedMode;
    }

    public static void setBufferedMode(boolean value)
    {
        RleCompressor.bufferedMode = value;
    }

    /**
     * Gets the data buffer processor.
     */
    public Blend getDataBufferProcessor()
    {
        return this.dataBufferProcessor;
    }

    /**
     * Gets the rle buffer processor.
     */
    public Blend getRleBufferProcessor()
    {
        return this.rleBufferProcessor;
    }

    /**
     * Computes the recommended size of the input data buffer for {@link #encode}.
     * @param rowWidth Width of every row in the data.
     * @param blockRows Number of rows passed to the data buffer processor at once.
     * @returns Recommended size of the input data buffer.
     */
    public static int computeBufferSize(int rowWidth, int blockRows)
    {
        // Example: rows of 100 bytes in blocks of 4 give 100 * 2 * 4 = 800 bytes.
        return rowWidth * 2 * blockRows;
    }

    /**
     * Encodes the specified data.
     * @param data Data to be encoded.
     * @param offset Offset to start encoding from.
     * @param dataEnd End of data to encode.
     */
    public void encode(byte[] data, int offset, int dataEnd)
    {
        if (data == null)
        {
            throw new ArgumentNullException2("data");
        }

        // Rejects an empty or reversed range, an offset outside the array and an end past the
        // array; dataEnd is exclusive.
        if ((dataEnd - offset) <= 0)
        {
            throw new ArgumentOutOfRangeException2("data", "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
        }

        if (offset >= data.length || offset < 0)
        {
            throw new ArgumentOutOfRangeException2("offset", "Expected offset inside the data.");
        }

        if (dataEnd > data.length)
        {
            throw new ArgumentOutOfRangeException2("dataEnd", "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
        }

        // variables for main loop
        int newRunLength = 0;
        int chunkSize = 0;
        // Counts the bytes of this call's input not yet written as packets; it lets the
        // end-of-input branch below flush a partial row only when such bytes remain.
        int remainingLocal = dataEnd - offset;

        // process until all data is consumed
        while ((dataEnd - offset) > 0)
        {
            if (!this.segmentStarted)
            {
                this.segmentStart = offset;
                this.segmentStarted = true;
            }

            // At a row start the first byte becomes the comparison base; when a row continues from
            // an earlier call, pendingByte still holds that call's last byte.
            if (!this.hasPendingByte)
            {
                this.pendingByte = data[offset++];
                this.hasPendingByte = true;
                this.rowPixelCount++;
            }

            // Chunks never pass the end of the current row, so rows are encoded separately.
            // Example: rowWidth 10 with 4 bytes of the row already taken and 20 input bytes left
            // gives a chunk of 6.
            chunkSize = MathHelper.min(dataEnd - offset, this.rowWidth - this.rowPixelCount);

            for (int j = 0; j < chunkSize; j++)
            {
                byte newByte = data[offset++];

                if (TypeHelper.toInt(Byte.valueOf(this.pendingByte), 6) == TypeHelper.toInt(Byte.valueOf(newByte), 6))
                {
                    // duplicate byte
                    this.repeatCount++;

                    // On the third equal byte in a row an open literal is closed: it is written
                    // through offset-3, and the segment restarts at offset-2 so the remaining
                    // equal bytes form the run.
                    if (this.repeatCount >= 2)
                    {
                        if (this.runState == 1)
                        {
                            newRunLength = writeLiteral(data, this.segmentStart, offset - 3);
                            this.encodedLength += newRunLength;

                            // readjust remaining local size to previously unprocessed bytes.
                            remainingLocal -= (offset - this.segmentStart - 2);

                            this.segmentStart = offset - 2;
                        }

                        this.runState = 2;
                    }
                }
                else
                {
                    this.repeatCount = 0;
                    if (this.runState == 2)
                    {
                        // A differing byte ends the run, which covers segmentStart through
                        // offset-2, that is offset-segmentStart-1 copies of the repeated value;
                        // the new byte at offset-1 opens the next segment.
                        newRunLength = writeRun(data[offset - 2], offset - this.segmentStart - 1);
                        this.encodedLength += newRunLength;

                        // readjust remaining local size to previously unprocessed bytes.
                        remainingLocal -= (offset - this.segmentStart - 1);

                        this.segmentStart = offset - 1;
                        this.runState = 0;
                    }
                    else
                    {
                        this.runState = 1;
                    }
                }

                this.pendingByte = newByte;
            }

            this.rowPixelCount += chunkSize;

            // The open segment is flushed at the end of a row and also when the input ends
            // mid-row; in the latter case the row counters and pending byte are kept so the next
            // call continues the same row.
            if (this.rowPixelCount == this.rowWidth || (offset == dataEnd && remainingLocal > 0))
            {
                // write out the pending segment
                if (this.runState == 0 || this.runState == 1)
                {
                    newRunLength = writeLiteral(data, this.segmentStart, offset - 1);
                }
                else
                {
                    newRunLength = writeRun(data[offset - 1], offset - this.segmentStart);
                }

                this.runState = 0;
                remainingLocal -= (offset - this.segmentStart);
                this.encodedLength += newRunLength;
                this.segmentStarted = false;

                if (this.rowPixelCount == this.rowWidth)
                {
                    this.repeatCount = 0;
                    // Clearing lastRunStart stops the next row's first packet from merging into
                    // this row's last one, which keeps each table entry exact.
                    this.lastRunStart = -1;
                    this.hasPendingByte = false;
                    this.rowPixelCount = 0;

                    // store the encoded row length in the rle table
                    ActiveBlock.writeUInt16(
                        TypeHelper.toUnsignedInt(Integer.valueOf(this.encodedLength), 9),
                        this.rleCache,
                        this.rleTableOffset);

                    this.rleTableOffset += 2;
                    this.rowsRemaining--;
                    this.encodedLength = 0;

                    // The table is sent when its cache is full or after the final row, so long
                    // images produce several table outputs of rleTableLength / 2 entries each.
                    if (this.rleTableOffset == this.rleTableLength || this.rowsRemaining == 0)
                    {
                        // output rle table
                        this.rleBufferProcessor.process(this.rleCache, this.rleTableOffset);
                        this.rleTableOffset = 0;
                    }

                    this.blockRowIndex++;

                    // flush buffer after every block of rows and after the last row
                    if (this.blockRowIndex == this.blockRows || this.rowsRemaining == 0)
                    {
                        this.blockRowIndex = 0;
                        this.dataBufferProcessor.process(this.dataCache, this.dataCacheOffset);
                        this.dataCacheOffset = 0;
                    }
                }
            }
        }
    }

    /**
     * Writes run length.
     * @param value Byte to be repeated.
     * @param count Number of bytes to be put into the output.
     * @returns Number of written bytes.
     */
    private int writeRun(byte value, int count)
    {
        int length = count;
        int totalLength = 0;

        // extend the previous run if it repeats the same byte
        if (this.lastRunStart >= 0 && TypeHelper.toInt(Byte.valueOf(this.dataCache[this.lastRunStart + 1]), 6) == TypeHelper.toInt(Byte.valueOf(value), 6))
        {
            // The existing header is decoded with a bitwise complement and, while below its cap,
            // raised by as much of the count as fits; length keeps only the part that did not fit.
            byte runLen = TypeHelper.toByte(Integer.valueOf(~TypeHelper.toInt(Byte.valueOf(this.dataCache[this.lastRunStart]), 6)), 9);
            if (TypeHelper.toInt(runLen, 6) < Byte.MAX_VALUE - 1)
            {
                int newRunLen = MathHelper.min(TypeHelper.toInt(Byte.valueOf(runLen), 6) + length, Byte.MAX_VALUE - 1);
                length -= newRunLen - TypeHelper.toInt(runLen, 6);
                this.dataCache[this.lastRunStart] = TypeHelper.toByte(Integer.valueOf(~newRunLen), 9);
            }
        }

        // Bytes needed for the rest as header/value pairs of at most 128 each. Example: a count of
        // 300 with no merge needs (300 + 127) / 128 * 2 = 6 bytes, written as runs of 128, 128 and
        // 44.
        int remainingItems = ((length + Byte.MAX_VALUE) / (Byte.MAX_VALUE + 1) * 2);
        int rleBufferSize = MathHelper.min(this.dataCache.length - this.dataCacheOffset, remainingItems);
        int newRunLength;
        while (length > 0)
        {
            // Halving the free space yields whole pairs only, so a single free byte at the end of
            // the cache is never given half a pair.
            newRunLength = rleBufferSize / 2;

            // save data
            for (int i = 0; i < newRunLength; i++)
            {
                int currentRunLength = MathHelper.min(Byte.MAX_VALUE + 1, length);
                this.lastRunStart = this.dataCacheOffset;
                this.dataCache[this.dataCacheOffset++] = TypeHelper.toByte(Integer.valueOf(-(currentRunLength - 1)), 9);
                this.dataCache[this.dataCacheOffset++] = value;
                length -= currentRunLength;
            }

            newRunLength *= 2;
            totalLength += newRunLength;

            if (length > 0)
            {
                // buffer exceeded
                remainingItems -= newRunLength;
                // When not all pairs fit, the filled cache is sent and the loop continues into the
                // emptied cache; lastRunStart is reset because the old header has left the cache.
                this.dataBufferProcessor.process(this.dataCache, this.dataCacheOffset);
                this.dataCacheOffset = 0;
                this.lastRunStart = -1;
                rleBufferSize = MathHelper.min(this.dataCache.length, remainingItems);
            }
        }

        return totalLength;
    }

    /**
     * Writes literal.
     * @param data Input buffer.
     * @param start Start of the run.
     * @param end End of the run.
     * @returns Number of written bytes.
     */
    private int writeLiteral(byte[] data, int start, int end)
    {
        int run = 0;
        int rawChunkSize = end - start + 1;

        // When the previous packet is a literal below 127, new bytes are first appended to it,
        // limited by 127 and by the cache length minus 2. Example: a header of 5 (6 bytes) plus 10
        // new bytes becomes a header of 15 followed by 16 bytes.
        if (this.lastRunStart >= 0 && TypeHelper.toInt(this.dataCache[this.lastRunStart], 6) < Byte.MAX_VALUE)
        {
            byte runLen = this.dataCache[this.lastRunStart];
            int len = this.dataCache.length - this.dataCacheOffset;
            byte newRunLen = TypeHelper.toByte(Integer.valueOf(MathHelper.min(TypeHelper.toInt(Byte.valueOf(runLen), 6) + rawChunkSize, MathHelper.min(Byte.MAX_VALUE, this.dataCache.length - 2))), 9);
            int count = TypeHelper.toInt(newRunLen, 6) - TypeHelper.toInt(runLen, 6);
            // concatenate direct mode data
            if (len < count)
            {
                // Without room for the extra bytes, everything before the open literal is sent,
                // and its header and runLen+1 data bytes are moved to the start of the cache so it
                // can still be extended.
                this.dataBufferProcessor.process(this.dataCache, this.lastRunStart);

                // move data to make room for the rest of the data
                for (int i = 0; i <= TypeHelper.toInt(runLen, 6) + 1; i++)
                {
                    this.dataCache[i] = this.dataCache[this.lastRunStart + i];
                }

                this.dataCacheOffset = TypeHelper.toInt(runLen, 6) + 2;
                this.lastRunStart = 0;
            }

            for (int i = 0; i < count; i++)
            {
                this.dataCache[this.dataCacheOffset++] = data[start++];
            }

            run += count;
            this.dataCache[this.lastRunStart] = newRunLen;

            rawChunkSize = end - start + 1;
        }

        int newRunLength;
        while (rawChunkSize > 0)
        {
            // Each new literal holds at most 128 bytes and at most the cache length minus 1, so
            // one packet always fits an empty cache and the loop makes progress after a flush.
            newRunLength = MathHelper.min(MathHelper.min(Byte.MAX_VALUE + 1, rawChunkSize), this.dataCache.length - 1);
            if (newRunLength + 1 <= this.dataCache.length - this.dataCacheOffset)
            {
                // add bytes to buffer
                this.lastRunStart = this.dataCacheOffset;
                this.dataCache[this.dataCacheOffset++] = TypeHelper.toByte(Integer.valueOf(newRunLength - 1), 9);
                for (int i = 0; i < newRunLength; i++)
                {
                    this.dataCache[this.dataCacheOffset++] = data[start++];
                }

                rawChunkSize -= newRunLength;
                // New packets count their header byte too, whereas bytes merged above added only
                // themselves.
                run += newRunLength + 1;
            }
            else
            {
                // buffer exceeded - write
                this.dataBufferProcessor.process(this.dataCache, this.dataCacheOffset);
                this.dataCacheOffset = 0;
                this.lastRunStart = -1;
            }
        }

        return run;
    }
}
