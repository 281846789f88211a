/*
 * LZW-compresses each writeBytes range into the wrapped stream, optionally after PNG row
 * prediction. Each call is a self-contained code stream: writeBytes resets the bit writer, clears
 * the hash table and runs compress. compress reads bytes from reader, grows the dictionary through
 * findSlot, and emits variable-width codes highest bit first via writeCode and writeBit. Two calls
 * produce two complete code streams back to back.
 */
package com.belvovio.viewer.internal.pdf.codec;

import com.belvovio.viewer.internal.io7.MemoryStream2;
import com.belvovio.viewer.internal.io7.Stream2;

public class LzwEncodeStream extends FilterStreamBase {

    /**
     * Hashed slots stay in range because a shifted suffix XORed with any code below 4096 is itself
     * below 4096.
     */
    private static final int TableSize = 5021;

    /**
     * codeTable holds the code assigned to a slot, or -1 when the slot is free; prefixTable and
     * suffixTable hold the pair that slot was created for.
     */
    private final int[] codeTable;
    private final int[] prefixTable;
    private final byte[] suffixTable;

    /**
     * Bit writer state: buffer collects bits from the top down, bitMask marks the next bit to set,
     * and codeSize is the current code width, 9 to 12.
     */
    private int buffer;
    private int bitMask;
    private int codeSize;
    private PngPredictorEncoder predictor;
    private MemoryStream2 reader;

    public LzwEncodeStream(Stream2 inner) {
        super(inner);

        codeTable = new int[TableSize];
        prefixTable = new int[TableSize];
        suffixTable = new byte[TableSize];
    }

    public LzwEncodeStream(Stream2 inner, int predictorMode, int colors, int columns, int bitsPerComponent) {
        this(inner);
        if (predictorMode != 1)
        {
            predictor =  new PngPredictorEncoder(predictorMode, colors, columns, bitsPerComponent);
        }
        else 
        {
            predictor = null;
        }
    }

    @Override
    public void writeBytes(byte[] buffer, int offset, int count) {
        if (predictor!=null)
        {
            reader = predictor.encode(new MemoryStream2(buffer, offset, count));
			reader.setPosition(0);
        }
        else
        {
            reader = new MemoryStream2(buffer, offset, count);
        }

        resetState();
        clearTable();
        compress();
    }

    private void resetState() {
        buffer = 0;
        bitMask = 0x80;
        codeSize = 9;
    }

    private void clearTable() {
        for (int i = 0; i < codeTable.length; i++) {
            codeTable[i] = -1;
        }
    }

    /**
     * Pads a partly filled final byte with zero bits; nothing is written when no bits are pending.
     */
    private void flushBits()
    {
        if (bitMask != 0x80)
        {
            inner.writeByte((byte)buffer);
        }
    }

    private void writeBit(boolean value)
    {
        if (value)
        {
            buffer |= bitMask;
        }

        bitMask = bitMask >> 1;

        if (bitMask == 0)
        {
            inner.writeByte((byte)buffer);
            buffer = 0;
            bitMask = 0x80;
        }
    }

    private void writeCode(int code)
    {
        // Writes the low codeSize bits, highest first; for code 0x100 at width 9 the mask starts
        // at 256 and emits a 1 followed by eight 0 bits.
        for (int mask = 1 << codeSize - 1; mask != 0; mask = mask >> 1)
        {
            writeBit((mask & code) != 0);
        }
    }

    private void compress() {
        int nextCode = 0x102;
        int code, suffix;
        int slot;

        // On empty input prefix becomes 0x101, so the output is the clear code followed by 0x101
        // twice.
        int prefix = reader.readByte();
        if (prefix == -1)
        {
            prefix = 0x101;
        }

        writeCode(0x100);

        while ((suffix = reader.readByte()) != -1)
        {
            slot = findSlot(prefix, suffix);

            // Before a new code is added, reaching 1 << codeSize widens codes; for example,
            // nextCode 512 moves the width from 9 to 10 bits. At 4096 the current prefix is
            // flushed, a clear code is sent, and the table restarts at 0x102 with 9 bits.
            if (nextCode == (1 << codeSize))
            {
                if (codeSize < 12)
                {
                    codeSize++;
                }
                else
                {
                    nextCode = 0x102;
                    writeCode(prefix);
                    clearTable();
                    writeCode(0x100);
                    codeSize = 9;
                    prefix = suffix;
                    continue;
                }
            }

            if (codeTable[slot] != -1)
            {
                prefix = codeTable[slot];
                continue;
            }
            
            code = nextCode++;
            codeTable[slot] = code;
            prefixTable[slot] = prefix;
            suffixTable[slot] = (byte)suffix;
            writeCode(prefix);
            prefix = suffix;
        }

        writeCode(prefix);
        writeCode(0x101);
        flushBits();
    }

    // Hashes the prefix/suffix pair and probes until a free or matching slot is found.
    private int findSlot(int prefix, int suffix) {
        int step;

        int slot = (suffix << (codeSize - 8)) ^ prefix;
        if (slot == 0)
        {
            step = 1;
        }
        else
        {
            step = TableSize - slot;
        }

        while (codeTable[slot] != -1 && (prefixTable[slot] != prefix || suffixTable[slot] != (byte)suffix))
        {
            if ((slot -= step) < 0)
            {
                slot += TableSize;
            }
        }

        return slot;
    }
}
