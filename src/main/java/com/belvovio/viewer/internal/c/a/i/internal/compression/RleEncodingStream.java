package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.core.shared.imaging.BlendSpec;
import com.belvovio.viewer.internal.core.shared.imaging.errors.OperationInterruptedException;
import com.belvovio.viewer.internal.core.shared.imaging.errors.data.CorruptDataException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.memory2.AllocatorProvider;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.core.shared.imaging.threading.CancellationToken;
import com.belvovio.viewer.internal.core.shared.imaging.threading.CancellationTokens;

public class RleEncodingStream {

    private final int unitSize;

    private final boolean wideRle;
    private final byte[] dataCache;
    private final byte[] rleCache;
    /**
     * Rows are encoded as PackBits packets into dataCache: a literal header n - 1 for n bytes and
     * a run header -(n - 1) for n copies, with n up to 128. Each row's encoded byte count goes
     * into rleCache, and packets never span rows.
     */
    private final int rowWidth;
    private final BlendSpec rleProcessor;
    private final int rleCacheLimit;
    private final BlendSpec dataProcessor;
    private final int rowsPerFlush;

    /**
     * 0 means a run just ended, 1 a literal stretch, 2 a run of at least three equal bytes.
     */
    private int runState;
    private int rowPos;
    private int rowsDone;
    private boolean hasPrevByte;
    private byte prevByte;
    private int runStart;
    private int runTotal;
    private int dataPos;
    /**
     * Header of the last packet, kept for merging. -1 blocks merging at row ends and after a
     * flush.
     */
    private int lastHeaderPos;
    private int rleOffset;
    private int repeatLength;
    private boolean inRow;
    private int rleRemaining;

    /**
     * rowCount is the number of rows per dataCache flush. imageHeightInPixels is the number of row
     * counts expected and the size of rleCache in entries.
     */
    public RleEncodingStream(long dataBufferSize, int imageWidthInPixels, int rowCount, int imageHeightInPixels, BlendSpec bufferProcessor, BlendSpec rleProcessor, boolean wideRle) {
        runState = 0;
        lastHeaderPos = -1;

        if (dataBufferSize <= 0) {
            throw new ArgumentOutOfRangeException("dataCacheSize", "Incorrect data cache size specified. Expected positive number.");
        }

        if (imageWidthInPixels <= 0) {
            throw new ArgumentOutOfRangeException("rowWidth", "Incorrect row width specified. Expected positive number.");
        }

        if (bufferProcessor == null) {
            throw new ArgumentNullException("dataBufferProcessor");
        }

        if (rleProcessor == null) {
            throw new ArgumentNullException("rleBufferProcessor");
        }

        this.wideRle = wideRle;

        if (wideRle) {
            // Each row count takes 4 bytes when wide and 2 otherwise.
            unitSize = 4;
        } else {
            unitSize = 2;
        }

        // the count of rows after which the data cache is flushed.
        this.rowsPerFlush = rowCount;

        dataProcessor = bufferProcessor;
        this.rleProcessor = rleProcessor;
        rowWidth = imageWidthInPixels;
        rleRemaining = imageHeightInPixels;

        dataCache = (byte[]) AllocatorProvider.getSharedAllocator(0).allocate(byte.class, dataBufferSize);

        // header:
        int headerCount = 128;
        // The cache must hold at least min(128, width + 1) bytes.
        headerCount = MathHelper.Min(headerCount, imageWidthInPixels + 1);
        if (dataCache.length < headerCount) {
            throw new CorruptDataException("Cannot continue execution. The buffer allocated for data cache is too small to continue.");
        }

        rleCache = (byte[]) AllocatorProvider.getSharedAllocator(0).allocate(byte.class, (long) imageHeightInPixels * unitSize);
        // round the rle cache length down to an even number:
        int cacheLength = rleCache.length / 2;
        cacheLength *= 2;
        // unitSize is 2 or 4, so the limit is a whole number of entries and the equality check in
        // encode reaches it exactly.
        rleCacheLimit = cacheLength;

        // A height of 0 leaves no room and fails here.
        if (rleCacheLimit == 0) {
            throw new CorruptDataException("Cannot continue execution. The buffer allocated for rle table cache is too small to continue.");
        }
    }

    public BlendSpec getDataProcessor() {
        return dataProcessor;
    }

    public BlendSpec getRleProcessor() {
        return rleProcessor;
    }

    /**
     * Example: width 100 and bpp 3 give 600.
     */
    public static int computeStride(int pixelWidth, int bpp) {
        return pixelWidth * 2 * bpp;
    }

    // using RLE to compress the bitmap:
    public void encode(byte[] data, int offset, int dataEnd) {
        if (data == null) {
            throw new ArgumentNullException("data");
        }

        if (dataEnd - offset <= 0) {
            throw new ArgumentOutOfRangeException("data", "Expected nonzero length. The combination of dataEnd and offset gives negative length value.");
        }

        if (offset >= data.length || offset < 0) {
            throw new ArgumentOutOfRangeException("offset", "Expected offset inside the data.");
        }

        if (dataEnd > data.length) {
            throw new ArgumentOutOfRangeException("dataEnd", "Data end is the last non-inclusive ending byte. Expected maximal value equal to data.Length.");
        }

        CancellationToken token = CancellationTokens.current();
        // Input may stop mid-row. Row state lives in fields, so the next call continues the row.
        // decodeSize counts this call's bytes not yet written as packets.
        int decodeSize = dataEnd - offset;
        while (dataEnd - offset > 0) {
            if (token.isCancelled()) {
                throw new OperationInterruptedException("The operation has been interrupted");
            }

            if (!inRow) {
                runStart = offset;
                inRow = true;
                // the beginning of run start in that line, set to absolute position.
            }

            // first set the position to prevByte then next time set to current byte.
            if (!hasPrevByte) {
                // The row's first byte only becomes prevByte, and comparing starts with the next
                // byte.
                prevByte = data[offset++];
                hasPrevByte = true;
                rowPos++;
            }

            // Limited to the rest of the row, so no packet spans two rows.
            int otherCount = MathHelper.Min(dataEnd - offset, rowWidth - rowPos);
            for (int i = 0; i < otherCount; ++i) {
                byte current = data[offset++];

                // the same
                if (prevByte == current) {
                    repeatLength++;

                    // repeatLength 2 means three equal bytes, so shorter repeats stay literal.
                    if (repeatLength < 2) {
                        continue;
                    }

                    // has at least 3 same bytes:
                    if (runState == 1) {
                        // The literal ends at offset - 3, the first of the three equal bytes, and
                        // the run starts at offset - 2. Example: for A B C C C with offset 5, the
                        // literal is A B C and the run is C C.
                        int forwardBufferCount = 2;

                        // write the literal bytes before the repeated ones.
                        int literal = writeLiteral(data, runStart, offset - forwardBufferCount - 1);

                        runTotal += literal;
                        decodeSize -= ((offset - runStart) - forwardBufferCount);

                        // +2, means move forward 2 bytes,
                        runStart = offset - forwardBufferCount;
                    }

                    runState = 2;
                } else {
                    repeatLength = 0;
                    if (runState == 2) {
                        // The run covers runStart up to the previous byte, and the differing byte
                        // opens the next stretch at offset - 1.
                        int count = offset - runStart - 1;
                        int run = writeRun(data[offset - 2], count);

                        runTotal += run;
                        decodeSize -= (offset - runStart) - 1;

                        runStart = offset - 1;
                        runState = 0;
                    } else {
                        runState = 1;
                    }
                }

                prevByte = current;
            }

            rowPos += otherCount;

            // Keep going while the row is open, unless this call's input is used up with bytes
            // still unwritten. In that case the pending stretch is written now, but the row count
            // waits for the row's end.
            if (rowPos != rowWidth && (offset != dataEnd || decodeSize <= 0)) {
                continue;
            }

            int run;
            // States 0 and 1 end with a literal, state 2 with a run of the last byte.
            if (runState == 0 || runState == 1) {
                run = writeLiteral(data, runStart, offset - 1);
            } else {
                run = writeRun(data[offset - 1], offset - runStart);
            }

            runState = 0;
            decodeSize -= offset - runStart;

            runTotal += run;

            // the points finished. Reset.
            inRow = false;

            // if it is the end of the line:
            if (rowPos == rowWidth) {
                repeatLength = 0;
                hasPrevByte = false;
                // Packets are never merged across rows.
                lastHeaderPos = -1;

                rowPos = 0;
                if (wideRle) {
                    ByteConverter2.writeLong(runTotal, rleCache, rleOffset);
                } else {
                    // Narrow mode keeps only the low 16 bits of the count.
                    ByteConverter2.writeShort((short) runTotal, rleCache, rleOffset);
                }

                rleOffset += unitSize;
                --rleRemaining;

                runTotal = 0;

                // The table is flushed when full or after the last expected row.
                if (rleOffset == rleCacheLimit || rleRemaining == 0) {
                    // flush the cached rle table:
                    rleProcessor.processBuffer(rleCache, rleOffset);
                    rleOffset = 0;
                }

                ++rowsDone;

                // flush the cached data to the final destination:
                if (rowsDone != rowsPerFlush && rleRemaining != 0) {
                    continue;
                }

                rowsDone = 0;
                dataProcessor.processBuffer(dataCache, dataPos);
                dataPos = 0;
            }
        }
    }

    // 一个数据头后面数据的最大数量为128(0x80)
    // runByte stores the same byte value, and runCount represents the amount of continueous same data.
    private int writeRun(byte runByte, int runCount) {
        // when run mode; put run length values.
        int head;
        // Merges only into a packet whose first data byte is runByte. A run header -(n - 1) reads
        // back as head = n - 2, while a literal header (0..127) gives 128 or more and is left
        // alone. Example: header 0xFC, a 5-copy run, gives head 3.
        if (this.lastHeaderPos < 0 || dataCache[this.lastHeaderPos + 1] != runByte) {
            head = 0;
        } else {
            // new run mode is the same as the previous one.
            head = (~(dataCache[this.lastHeaderPos] & 0xFF)) & 0xFF;
            //check the upper limit:
            if (head < 126)
            // upper bound of the a header
            {
                // get the min of the header and the rest byte count.
                int head2 = MathHelper.Min(head + runCount, 126);

                // the bytes merged into the previous header are no longer pending.
                runCount -= head2 - head;
                // ~head2 decodes as head2 + 2 copies, so merging stops at 128.
                dataCache[this.lastHeaderPos] = (byte) ~head2;
            }
        }

        // only can store maximum 128 times of runs:
        head = (runCount + 127) >> 7;

        // each packet takes two bytes:
        head <<= 1;

        // how many bytes are going to be written:
        int remainingPacketCapacity = head;
        // Counts bytes of new packets only. Copies merged above add none.
        int runSize = 0;

        // max 2 byte each head at a time;
        int maxSize = MathHelper.Min(dataCache.length - dataPos, remainingPacketCapacity);
        // Each pass writes as many two-byte packets as fit. 300 copies become packets of 128, 128
        // and 44.
        while (runCount > 0) {
            // write a run head means the same char repeats many times.
            for (int i = 0, c = maxSize / 2; i < c; ++i) {
                // only maximum 0x80 bytes a block:
                head = MathHelper.Min(128, runCount);

                lastHeaderPos = dataPos;
                // Example: 128 copies give header 0x81.
                dataCache[dataPos++] = (byte) (-(head - 1));
                // NOTE: that head must be minus 1 because the decompressor reads header values
                // as actual values plus one.
                dataCache[dataPos++] = runByte;
                runCount -= head;
            }

            int written = maxSize / 2 * 2;
            runSize += written;

            // loop the rest still the head byte is not emptied:
            if (runCount > 0) {
                remainingPacketCapacity -= written;

                // flush the cached data:
                dataProcessor.processBuffer(dataCache, dataPos);

                // reset data cache:
                dataPos = 0;
                // A flushed header can no longer be merged into.
                lastHeaderPos = -1;
                // create the next maximum cache dimension:
                maxSize = MathHelper.Min(dataCache.length, remainingPacketCapacity);
            }
        }

        return runSize;
    }

    // writes bufferValue[offset..endOffset] (endOffset inclusive) as literal packets, extending the previous literal packet if possible.
    private int writeLiteral(byte[] bufferValue, int offset, int endOffset) {
        // for literal packets, maximum byte count: 0x7F

        // only if the previous head is not the maximum.
        // need to re-check the upper bound of the count of the last packet:

        int count = 0;
        // Number of bytes in the inclusive range offset..endOffset.
        int todo = (endOffset - offset) + 1;
        // A header below 127 is a literal of head + 1 bytes with room to grow. Run headers read as
        // 129 or more here, except a one-copy run, whose header 0 is itself a one-byte literal.
        if (this.lastHeaderPos >= 0 && (dataCache[this.lastHeaderPos] & 0xFF) < 127) {
            int head = dataCache[this.lastHeaderPos] & 0xFF;

            // free space in dataCache.
            int maxSize = dataCache.length - dataPos;
            //get the min size to be written.
            int nextSize = MathHelper.Min(head + todo, MathHelper.Min(127, dataCache.length - 2));
            int size = nextSize - head;

            if (maxSize < size) {
                // the remaining space of dataCache is not enough, then
                // flush the data before the previous head:
                dataProcessor.processBuffer(dataCache, this.lastHeaderPos);
                // keep the previous head and the current data before index, remove the rest of data.
                System.arraycopy(dataCache, this.lastHeaderPos, dataCache, 0, head + 1 + 1);

                dataPos = head + 1 + 1;
                // this.lastHeaderPos will point from the last (currentIndex) to the first dataCache (0).
                this.lastHeaderPos = 0;
            }

            // put the left byte to the dataCache[]
            for (int i = 0; i < size; offset++, i++) {
                dataCache[dataPos++] = bufferValue[offset];
            }
            // Merged bytes add no header, so only size is counted.
            count += size;

            // update the previous head with the new count.
            dataCache[this.lastHeaderPos] = (byte) nextSize;
            // new count:
            todo = (endOffset - offset) + 1;
        }

        while (todo > 0) {
            // New packets hold up to 128 bytes behind a header of head - 1.
            int head = MathHelper.Min(MathHelper.Min(128, todo), dataCache.length - 1);
            // Header and data must fit together. Otherwise the cache is flushed and the packet
            // retried.
            if (head + 1 <= dataCache.length - dataPos) {
                this.lastHeaderPos = dataPos;
                // value should minus 1 since the length must be at least 1:
                dataCache[dataPos++] = (byte) (head - 1);

                for (int i = 0; i < head; offset++, i++) {
                    dataCache[dataPos++] = bufferValue[offset];
                }

                todo -= head;
                // the data bytes plus the header byte.
                count += head + 1;
                continue;
            }

            // so flush the cached data to the final destination, use as a loop.
            dataProcessor.processBuffer(dataCache, dataPos);
            dataPos = 0;
            // Flushed headers cannot be extended.
            this.lastHeaderPos = -1;
        }

        return count;
    }
}
