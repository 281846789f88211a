/*
 * Turns codes supplied by a subclass through readCode back into bytes, keeping the string table,
 * the previous code and any unwritten string tail across calls. Each decode call first finishes
 * such a tail, then decodes codes until the caller's buffer is full or an end code arrives. It
 * reports success, bytes written and any error message in an Options value. Code widths grow
 * through LzwTableBase as the table fills and reset on a clear code.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.c.a.e.a.imaging.Options;

// LZW decoder over a string table of prefix-linked entries.
public abstract class LzwDecoder2 extends LzwTableBase
{
    private boolean atStart = true;
    private LzwStringEntry[] table;
    private int tableLimit;
    /**
     * prevCode holds -1 after a clear, a literal byte value below tableLimit, or tableLimit plus a
     * table index; tableLimit equals the clear code, so the ranges never overlap.
     */
    private int prevCode;
    private int entryCount;
    private int pendingLength;
    private int lastIndex;

    protected LzwDecoder2(int codecBitsSize, int min)
    {
        super(codecBitsSize, min);
    }

    public void reset()
    {
    }

    private static LzwStringEntry[] createTable(int Count)
    {
        LzwStringEntry[] table = new LzwStringEntry[Count];
        for (int i = 0; i < Count; i++)
            table[i] = new LzwStringEntry();

        return table;
    }

    public Options decode(byte[] buffer, int length)
    {
        boolean success = true;
        String message = null;
        int offset = 0;
        if (atStart)
        {
            // The first code must be a clear code, which sizes the table and resets the width, or
            // an end code, which makes the call produce nothing.
            Options code = readNextCode().copy();
            if (!code.enabled)
            {
                success = false;
                message = code.name;
            }
            else if (code.weight == getClearCode())
            {
                resetCodeSize();
                // The table covers codes from the first free code up to 4095; with 8-bit codeBits
                // that is 4096 - 258 = 3838 entries.
                table = createTable(4096 - getFirstCode());
                prevCode = -1;
                entryCount = 0;
                tableLimit = 1 << getCodeBits();
            }
            else if (code.weight == getEndCode())
                length = 0;
            else
            {
                success = false;
                message = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
            }
            atStart = false;
        }
        else
        {
            int[] offset_ref = new int[]{offset};
            // Later calls start by writing the tail left from the previous buffer; if even that
            // does not fit, offset reaches length and no new code is read.
            flushPending(buffer, offset_ref, length);
            offset = offset_ref[0];
        }

        if (success)
        {
            while (offset < length)
            {
                // The width grows before reading once the entry count reaches the limit set by
                // adjustMaxCode.
                if (entryCount >= getMaxCode())
                    incrementCodeSize();

                Options code = readCode().copy();
                if (!code.enabled)
                {
                    success = false;
                    message = code.name;
                    break;
                }

                if (code.weight == getClearCode())
                {
                    // A clear code keeps the table array but restarts the entry count, so old
                    // entries get overwritten; the next code adds no entry because prevCode is -1.
                    resetCodeSize();
                    prevCode = -1;
                    entryCount = 0;
                    continue;
                }

                if (code.weight == getEndCode())
                    break;

                if (code.weight < getClearCode())
                {
                    // Literal codes below the clear code are output directly and extend the
                    // previous string by that byte.
                    buffer[offset++] = (byte) code.weight;
                    int[] entryCount_ref = new int[]{entryCount};
                    addTableEntry((byte) code.weight, table, entryCount_ref, prevCode, tableLimit);
                    entryCount = entryCount_ref[0];
                    prevCode = code.weight;
                }
                else
                {
                    int tableId = code.weight - getFirstCode();
                    byte newPostfix;

                    // Known string: it is written out and its first byte completes the entry for
                    // the previous string; if it does not fit, emitString moves offset exactly to
                    // length, ending the loop.
                    if (tableId < entryCount)
                    {
                        int[] offset_ref = new int[]{offset};
                        newPostfix = emitString(tableId, buffer, offset_ref, length);
                        offset = offset_ref[0];
                        int[] entryCount_ref = new int[]{entryCount};
                        addTableEntry(newPostfix, table, entryCount_ref, prevCode, tableLimit);
                        entryCount = entryCount_ref[0];
                    }
                    else
                    {
                        // Code not yet in the table: the new entry is the previous string plus
                        // that string's first byte, added first and then emitted; with no previous
                        // string the stream is invalid.
                        tableId = entryCount;

                        if (prevCode >= tableLimit)
                        {
                            LzwStringEntry prevString = table[prevCode - tableLimit].copy();
                            int[] entryCount_ref = new int[]{entryCount};
                            addTableEntry(prevString.firstChar, table, entryCount_ref, prevCode, tableLimit);
                            entryCount = entryCount_ref[0];
                        }
                        else if (prevCode >= 0)
                        {
                            int[] entryCount_ref = new int[]{entryCount};
                            addTableEntry((byte) prevCode, table, entryCount_ref, prevCode, tableLimit);
                            entryCount = entryCount_ref[0];
                        }
                        else
                        {
                            success = false;
                            message = "The first compressed code is incorrect. String table is not created yet.";
                            break;
                        }
                        int[] offset_ref = new int[]{offset};
                        emitString(entryCount - 1, buffer, offset_ref, length);
                        offset = offset_ref[0];
                    }

                    // For example table index 5 with tableLimit 256 is kept as 261, while the code
                    // read was 258 + 5 = 263.
                    prevCode = tableLimit + tableId;
                }
            }
        }

        Options result = new Options();
        result.enabled = success;
        result.weight = offset;
        result.name = message;
        return result;
    }

    protected Options readNextCode()
    {
        return readCode().copy();
    }

    protected abstract Options readCode();

    private static void addTableEntry(byte newPostfix, LzwStringEntry[] table, int[] entryCount, int prevCode, int tableLimit)
    {
        // Entries beyond the table size are dropped, as are any while prevCode is -1.
        if (entryCount[0] < table.length)
        {
            if (prevCode >= tableLimit)
            {
                int prevEntryID = prevCode - tableLimit;
                LzwStringEntry prefixInfo = table[prevEntryID].copy();
                LzwStringEntry entry = new LzwStringEntry();
                entry.lastChar = newPostfix;
                entry.length = prefixInfo.length + 1;
                // prefixCode is the backward distance to the prefix entry and length counts
                // characters after the first; extending entry 3 of length 1 as entry 7 gives
                // prefixCode 4 and length 2.
                entry.prefixCode = entryCount[0] - prevEntryID;
                entry.firstChar = prefixInfo.firstChar;
                entry.copyTo(table[entryCount[0]++]);
            }
            else if (prevCode >= 0)
            {
                LzwStringEntry entry = new LzwStringEntry();
                entry.lastChar = newPostfix;
                // With a literal prefix the distance points below index 0: entry 7 after byte 65
                // gets 7 + 65 + 1 = 73, so a walk from it stops at -66, and length 1 covers the
                // literal plus the new byte.
                entry.prefixCode = entryCount[0] + prevCode + 1;
                entry.length = 1;
                entry.firstChar = (byte) prevCode;
                entry.copyTo(table[entryCount[0]++]);
            }
        }
    }

    // Writes the part of the last string that did not fit into the previous output buffer.
    private void flushPending(byte[] buffer, int[] offset, int length)
    {
        if (pendingLength > 0)
        {
            LzwStringEntry strInfo = table[lastIndex].copy();
            int p = 0;
            int i = lastIndex;
            // If the new buffer is shorter than the tail, the last characters are skipped along
            // the prefix chain and stay pending; a tail of 5 into a buffer of 3 writes 3 now and
            // keeps 2, counted by p.
            while (pendingLength > length)
            {
                pendingLength--;
                i -= strInfo.prefixCode;
                p++;

                if (i < 0)
                    break;

                table[i].copyTo(strInfo);
            }

            // Characters are written from the end of the tail backwards, each the last character
            // of the next entry down the chain.
            for (offset[0] = pendingLength - 1; offset[0] >= 0; offset[0]--)
            {
                buffer[offset[0]] = strInfo.lastChar;
                i -= strInfo.prefixCode;
                if (i < 0)
                    break;

                table[i].copyTo(strInfo);
            }

            // A later call restarts from lastIndex, whose first p chain steps are exactly the
            // still missing last characters.
            offset[0] = pendingLength;
            pendingLength = p;
        }
    }

    // Writes the string of a table entry backwards from its end; what does not fit stays pending.
    private byte emitString(int tableId, byte[] buffer, int[] offset, int length)
    {
        LzwStringEntry decodeString = table[tableId].copy();
        int endOffset = offset[0] + decodeString.length;
        int advance = decodeString.length + 1;
        int decodeId = tableId;
        if (endOffset >= length)
        {
            // pendingLength counts the characters at or past the buffer end, and advance is cut so
            // offset stops at exactly length.
            pendingLength = endOffset - length + 1;
            advance -= pendingLength;
            lastIndex = decodeId;
            while (endOffset >= length)
            {
                endOffset--;
                decodeId -= decodeString.prefixCode;
                if (decodeId < 0)
                    break;

                table[decodeId].copyTo(decodeString);
            }
        }
        else
        {
            pendingLength = 0;
            buffer[endOffset--] = decodeString.lastChar;
            decodeId -= decodeString.prefixCode;
        }

        for (; decodeId >= 0; decodeId -= decodeString.prefixCode)
        {
            table[decodeId].copyTo(decodeString);
            buffer[endOffset--] = decodeString.lastChar;
        }

        // The first character belongs to no chain entry, so it is written separately at offset,
        // and it is returned to build the next table entry.
        buffer[offset[0]] = decodeString.firstChar;
        offset[0] += advance;

        return decodeString.firstChar;
    }
}
