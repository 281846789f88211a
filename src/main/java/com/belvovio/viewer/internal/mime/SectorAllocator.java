/*
 * Hands out byte ranges from a region whose use is tracked in a bitmap. Each bit stands for a
 * 64-byte unit, and the most significant bit of each byte comes first. allocate returns the
 * owner's base offset plus the start of the range, or -1 when nothing fits. Sizes that are whole
 * multiples of 512 take whole zero bytes through allocateBlock, and other sizes are found by a
 * scan bit by bit. failedSize holds the size of the last failed request, so larger requests fail
 * at once; markFree lifts that bound.
 */
package com.belvovio.viewer.internal.mime;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;

/*internal*/ class SectorAllocator
{
    private final Descriptor stream;
    private final byte[] bitmap;
    private final long startOffset;
    private int failedSize;

    SectorAllocator(byte[] map, Descriptor entry, long offset)
    {
        // Starts at Integer.MAX_VALUE, so before any failure only a request of exactly
        // Integer.MAX_VALUE is refused.
        this.failedSize = (2147483647 & 0xFFFFFFFF);
        this.stream = entry;
        this.bitmap = map;
        this.startOffset = offset;
    }

    public final byte[] getBitmap()
    {
        return this.bitmap;
    }

    final Descriptor getStream()
    {
        return this.stream;
    }

    public final long getStartOffset()
    {
        return this.startOffset;
    }

    public final void markUsed(int startBit, int count)
    {
        for (int ix = 0; ix < count; ix++)
        {
            int bitIndex = startBit + ix;
            // Bit 0 of each byte is its most significant bit: bit index 10 falls in byte 1 with
            // mask 128 >> 2 = 32.
            int mask = 128 >> bitIndex % 8;
            this.bitmap[bitIndex / 8] = (byte)((this.bitmap[bitIndex / 8] & 0xFF | mask) & 0xFF);
        }
    }

    public final void markFree(int startBit, int count)
    {
        for (int ix = 0; ix < count; ix++)
        {
            int bitIndex = startBit + ix;
            int mask = 128 >> bitIndex % 8;
            // XOR with 0xFFFFFFFF inverts the mask so that only the chosen bit is cleared; for bit
            // 10, byte 1 is ANDed with 0xDF.
            this.bitmap[bitIndex / 8] = (byte)(this.bitmap[bitIndex / 8] & 0xFF & (mask ^ 0xFFFFFFFF));
        }
        this.failedSize = MathUtils.max(Integer.MAX_VALUE, this.failedSize + count);
    }

    public final long allocate(int size)
    {
        // A size at least as large as the last failure is refused without any scan.
        if (size >= this.failedSize)
        {
            return -1L;
        }
        long baseOffset = this.stream.getOwner().getBaseOffset();
        // For size 1024, seqSize is 2 and the exact check sends it to allocateBlock; for 1000, 1 *
        // 512 != 1000, so the bit scan handles it.
        int seqSize = size / 512;
        if (seqSize * 512 == size)
        {
            return allocateBlock(baseOffset, seqSize);
        }
        // each bit of the map stands for a 64-byte unit
        int unitCount = size / 64;
        // unitCount drops any remainder, so a size of 100 asks for one 64-byte unit. The scan
        // starts at bit 8 and stops before bit 3968, so it never uses byte 0 or any byte from 496
        // on.
        int ix = 8;
        int foundFreeUnits = 0;
        int maxRelevantIndex = 3968;
        while ((ix < maxRelevantIndex) && (foundFreeUnits != unitCount))
        {
            // A run of full bytes resets the current free run, and ix jumps past those bytes at
            // eight bits per byte.
            int fullCount = countFullBytes(ix);
            if (fullCount != 0)
            {
                foundFreeUnits = 0;
                ix += (fullCount * 8);
            }
            if (ix >= maxRelevantIndex)
            {
                break;
            }
            int remainingNeed = unitCount - foundFreeUnits;
            int freeCount;
            // Whole zero bytes are counted only while eight or more units are still needed, and at
            // most remainingNeed / 8 of them, so whole bytes never take the run past unitCount.
            if (remainingNeed >= 8)
            {
                freeCount = countFreeBytes(ix, remainingNeed / 8);
            }
            else
            {
                freeCount = 0;
            }
            freeCount *= 8;
            foundFreeUnits += freeCount;
            ix += freeCount;
            if ((ix >= maxRelevantIndex) || (foundFreeUnits == unitCount))
            {
                break;
            }
            // ix is a multiple of 8 here, since every earlier step inside the loop moved it by
            // whole bytes, so this reads one whole map byte.
            byte map = this.bitmap[ix / 8];
            int iy = 0;
            while (iy != 8)
            {
                boolean usedBitFound = false;
                // Free bits extend the current run. A set bit ends the run, resets the count to
                // zero and is skipped with any set bits that follow it, so a new run starts at the
                // next free bit.
                while ((iy < 8) && (foundFreeUnits < unitCount))
                {
                    if ((map & 0xFF & 128 >> iy) != 0)
                    {
                        usedBitFound = true;
                        break;
                    }
                    foundFreeUnits++;
                    iy++;
                }
                if (!usedBitFound)
                {
                    break;
                }
                foundFreeUnits = 0;
                while ((iy < 8) && ((map & 0xFF & 128 >> iy) != 0))
                {
                    iy++;
                }
            }
            // If the loop reached unitCount partway through the byte, iy is below 8 and ix ends
            // just past the last unit of the run.
            ix += iy;
        }
        if (foundFreeUnits == unitCount)
        {
            // ix is one past the run. For unitCount 3 ending at ix 19, the run is bits 16 to 18
            // and the result is baseOffset + 1024.
            int startBit = ix - unitCount;
            markUsed(startBit, unitCount);
            return baseOffset + startBit * 64;
        }
        // Recording the failed size makes later requests of this size or more fail at once.
        this.failedSize = size;
        return -1L;
    }

    private int countFullBytes(int startBit)
    {
        int firstByte = startBit / 8;
        int walker = firstByte;
        // A byte of 255 has all eight units taken; the count stops at the first byte with a free
        // bit or at the end of the map.
        while ((walker < this.bitmap.length) && ((this.bitmap[walker] & 0xFF) == 255))
        {
            walker++;
        }
        return walker - firstByte;
    }

    private int countFreeBytes(int firstByte, int maxByteCount)
    {
        // The argument is a bit index and is turned into a byte index here; the count is capped by
        // maxByteCount and by the map length.
        firstByte /= 8;
        int walker = firstByte;
        int maxByteIndex = MathUtils.min(firstByte + maxByteCount, this.bitmap.length);
        while ((walker < maxByteIndex) && ((this.bitmap[walker] & 0xFF) == 0))
        {
            walker++;
        }
        return walker - firstByte;
    }

    // whole 512-byte blocks take one byte of the map each
    private long allocateBlock(long baseOffset, int seqSize)
    {
        // Here each map byte stands for one 512-byte block (eight 64-byte units), and -1 sets all
        // eight bits. The search skips byte 0 and keeps the whole run below byte 496, and the
        // offset ix * 512 matches the unit layout.
        for (int ix = 1; ix < 496 - seqSize + 1; ix++)
        {
            int freeConseqCount;
            for (freeConseqCount = 0; (freeConseqCount < seqSize) && ((this.bitmap[(freeConseqCount + ix)] & 0xFF) == 0); freeConseqCount++)
            {
            }
            if (freeConseqCount == seqSize)
            {
                for (int iy = 0; iy < seqSize; iy++)
                {
                    this.bitmap[(iy + ix)] = -1;
                }
                return baseOffset + ix * 512;
            }
            // After a failed check, ix jumps past the free bytes already seen, and the loop's own
            // increment then steps over the byte that ended the run.
            ix += freeConseqCount;
        }
        // seqSize * 512 equals the requested size, so failedSize records the same bound as a
        // failed bit scan does.
        this.failedSize = seqSize * 512;
        return -1L;
    }
}
