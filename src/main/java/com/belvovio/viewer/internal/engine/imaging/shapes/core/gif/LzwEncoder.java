/*
 * Compresses a byte sequence into GIF image data with variable-width LZW codes. encode writes the
 * minimum code size and looks up strings in an open-addressed table of 5003 slots; emitCode packs
 * each code LSB-first into a bit buffer and widens codes as the dictionary grows, and pushByte and
 * flushBlock group the bytes into length-prefixed sub-blocks of at most 254 bytes. encode resets
 * all coding fields first, so one instance serves successive calls but overlapping calls would
 * share its buffers.
 */
package com.belvovio.viewer.internal.engine.imaging.shapes.core.gif;

import com.belvovio.viewer.internal.c.a.connector.collections.EntryCollection;
import com.belvovio.viewer.internal.c.a.connector.collections.Enumerable;
import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.arrays2.ObjectConverter;
import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.engine.imaging.shapes.exceptions.ArgumentOutOfRangeException2;

public class LzwEncoder {
    private final int minCodeSize;
    private int codeSize;
    private int maxCode;
    private final int[] hashKeys = new int[5003];
    private int nextCode = 0;
    private boolean tableFull = false;
    private int initialCodeSize;
    private int endCode;
    private int bitBuffer = 0;
    private int bitCount = 0;
    private int blockLength;
    private final int[] bitMasks = new int[]{0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535};
    private final byte[] blockBuffer = new byte[256];

    public LzwEncoder(int bitsCount) {
        if (bitsCount < 2) {
            throw new ArgumentOutOfRangeException2("bitsCount");
        } else {
            this.minCodeSize = bitsCount;
        }
    }

    public final void encode(AsyncStream output, Enumerable<Byte> values) {
        EntryCollection enumerator = values.getIterator();

        try {
            enumerator.reset();
            this.encode(output, enumerator);
        } finally {
            if (enumerator != null) {
                enumerator.dispose();
            }

        }

    }

    public final void encode(AsyncStream output, EntryCollection<Byte> values) {
        output.writeByte(ObjectConverter.intToByte(this.minCodeSize));
        // With minimum size 8: clear code 256, end code 257, first free code 258, and codes start
        // at 9 bits with maxCode 511.
        int initCodeSize = this.minCodeSize + 1;
        this.initialCodeSize = initCodeSize;
        this.tableFull = false;
        this.codeSize = initCodeSize;
        this.maxCode = maskFor(this.codeSize);
        int clearCode = 1 << this.minCodeSize;
        this.endCode = clearCode + 1;
        this.nextCode = clearCode + 2;
        this.blockLength = 0;
        this.bitBuffer = 0;
        this.bitCount = 0;
        SystemArray.clearBytes(SystemArray.wrap(this.blockBuffer), 0, this.blockBuffer.length);

        // shift that spreads the follow character over the 5003-slot hash table
        int shiftCount = 0;
        // The loop runs for 5003, 10006, 20012 and 40024, giving shiftCount 4 and bitShift 4, so
        // byte << 4 ^ prefix stays below 4096 and inside the table.
        for (int fcode = 5003; fcode < 65536; fcode *= 2) {
            ++shiftCount;
        }
        int bitShift = 8 - shiftCount;

        int hashSize = 5003;
        this.resetHashTable(5003);
        this.emitCode(clearCode, output);
        // With no input bytes the method returns right after the clear code, writing no end code
        // or terminator.
        if (!values.hasNext()) {
            return;
        }

        int firstByte = values.next();
        int currentPrefix = firstByte & 255;
        int[] prefixCodes = new int[5003];

        readLoop:
        while (values.hasNext()) {
            byte nextByte = values.next();
            int followChar = nextByte & 255;
            int key = (followChar << 12) + currentPrefix;
            int index = followChar << bitShift ^ currentPrefix;
            // A key match means prefix+byte already has a code, which becomes the new prefix. Keys
            // are (byte << 12) + prefix and are unique because prefixes stay below 4096; -1 marks
            // an empty slot.
            if (this.hashKeys[index] == key) {
                currentPrefix = prefixCodes[index];
            } else {
                if (this.hashKeys[index] >= 0) {
                    // secondary probing until a match or an empty slot
                    int displacement = 5003 - index;
                    // At slot 0 the step would be 5003 and land back on slot 0 forever, so it
                    // becomes 1.
                    if (index == 0) {
                        displacement = 1;
                    }

                    boolean found = false;
                    while (true) {
                        index -= displacement;
                        if (index < 0) {
                            index += 5003;
                        }

                        if (this.hashKeys[index] == key) {
                            currentPrefix = prefixCodes[index];
                            found = true;
                        } else if (this.hashKeys[index] >= 0) {
                            continue;
                        }

                        if (found) {
                            continue readLoop;
                        }
                        // An empty slot ends the search, and index now points at the slot where
                        // the new entry is stored.
                        break;
                    }
                }

                this.emitCode(currentPrefix, output);
                currentPrefix = followChar;
                // Codes stay below the 12-bit limit of 4096. Once it is reached the table is
                // emptied, codes restart at clearCode + 2, and a clear code is emitted whose
                // tableFull flag makes emitCode drop back to the initial width after writing it.
                if (this.nextCode < 4096) {
                    prefixCodes[index] = this.nextCode++;
                    this.hashKeys[index] = key;
                } else {
                    this.resetHashTable(5003);
                    this.nextCode = clearCode + 2;
                    this.tableFull = true;
                    this.emitCode(clearCode, output);
                }
            }
        }

        // The last pending string is emitted, then the end code, which pads and flushes the final
        // block; the zero byte ends the sub-block sequence.
        this.emitCode(currentPrefix, output);
        this.emitCode(this.endCode, output);
        output.writeByte((byte) 0);
    }

    private void pushByte(byte value, AsyncStream output) {
        this.blockBuffer[this.blockLength++] = value;
        if (this.blockLength >= 254) {
            this.flushBlock(output);
        }

    }

    private void resetHashTable(int size) {
        for (int i = 0; i < size; ++i) {
            this.hashKeys[i] = -1;
        }

    }

    private void flushBlock(AsyncStream output) {
        // Empty blocks are skipped because a zero length byte would be read as the block
        // terminator.
        if (this.blockLength > 0) {
            output.writeByte(ObjectConverter.intToByte(this.blockLength));
            output.write(this.blockBuffer, 0, this.blockLength);
            this.blockLength = 0;
        }

    }

    private static int maskFor(int bitCount) {
        return (1 << bitCount) - 1;
    }

    private void emitCode(int code, AsyncStream output) {
        this.bitBuffer &= this.bitMasks[this.bitCount];
        if (this.bitCount > 0) {
            this.bitBuffer |= code << this.bitCount;
        } else {
            this.bitBuffer = code;
        }

        this.bitCount += this.codeSize;

        while (this.bitCount >= 8) {
            this.pushByte((byte) (this.bitBuffer & 255), output);
            this.bitBuffer >>= 8;
            this.bitCount -= 8;
        }

        // Width grows after a code is written once nextCode exceeds maxCode: with 9-bit codes,
        // reaching 512 switches to 10 bits. At 12 bits maxCode becomes 4096, which nextCode never
        // exceeds, so width stops there.
        if (this.nextCode > this.maxCode || this.tableFull) {
            if (this.tableFull) {
                this.maxCode = maskFor(this.codeSize = this.initialCodeSize);
                this.tableFull = false;
            } else {
                ++this.codeSize;
                if (this.codeSize == 12) {
                    this.maxCode = 4096;
                } else {
                    this.maxCode = maskFor(this.codeSize);
                }
            }
        }

        // The end code flushes every leftover bit, padding the last byte with zeros, so bitCount
        // can end negative until the next encode resets it.
        if (code == this.endCode) {
            while (this.bitCount > 0) {
                this.pushByte((byte) (this.bitBuffer & 255), output);
                this.bitBuffer >>= 8;
                this.bitCount -= 8;
            }

            this.flushBlock(output);
        }

    }
}
