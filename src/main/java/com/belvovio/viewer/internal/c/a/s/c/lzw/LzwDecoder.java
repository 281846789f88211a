/*
 * Turns LZW codes, read through readRawCode in a subclass, back into bytes written into a caller's
 * buffer. The first decode call expects a clear code and builds the string table. Each later call
 * first writes the tail of a string that did not fit last time, then reads codes until the buffer
 * is full, an end code arrives or reading fails. Strings are stored as LzwEntry chains linked
 * backwards by index distance, so emitString writes a string from its last byte to its first, and
 * pendingCount with lastCode carry an unfinished string from one call to the next.
 */
package com.belvovio.viewer.internal.c.a.s.c.lzw;

import com.belvovio.viewer.internal.drawing9.Options;

public abstract class LzwDecoder extends LzwBase
{
    /**
     * Equals the clear code; prevCode values below it are literal bytes, values at or above it are
     * codeLimit plus a table index.
     */
    private int codeLimit;
    /**
     * The previous code in that form, or -1 right after a clear code, when no entry can be added.
     */
    private int prevCode;
    /**
     * Indexed by code minus the first free code, with room for 4096 minus that many entries.
     */
    private LzwEntry[] table;
    private int tableSize;
    /**
     * Bytes of the last string still to be written at the start of the next call's buffer.
     */
    private int pendingCount;
    private int lastCode;
    private boolean firstBlock = true;

    protected LzwDecoder(int tableBitsSize, int reservedCodesStages)
    {
        super(tableBitsSize, reservedCodesStages);
    }

    public void onReset()
    {
    }

    private static LzwEntry[] createTable(int maxTableSize)
    {
        final LzwEntry[] newTable = new LzwEntry[maxTableSize];
        for (int i = 0; i < maxTableSize; i++)
        {
            newTable[i] = new LzwEntry();
        }

        return newTable;
    }

    /**
     * Fills values with up to valuesLength bytes and returns an Options whose limit is the count
     * written, decoded the success flag and errorMessage the reason for a failure.
     */
    public Options decode(final byte[] values, int valuesLength)
    {
        boolean success = true;
        String errorMessage = null;

        int dstLength = 0;

        if (firstBlock)
        {
            // Uses readCode rather than readRawCode, so a subclass can search for the stream's
            // first clear code.
            final Options firstCompressCode = readCode().copy();
            if (firstCompressCode.decoded)
            {

                int cc = firstCompressCode.limit;

                if (cc == getClearCode())
                {
                    resetTable();
                    table = createTable(4096 - getFirstFreeCode());
                    tableSize = 0;
                    prevCode = -1;
                    codeLimit = 1 << getCodeSize();
                }
                else if (cc == getEndCode())
                {
                    // An end code as the first code means empty data; zeroing the length skips the
                    // loop and returns success with 0 bytes.
                    valuesLength = 0;
                }
                else
                {
                    success = false;
                    errorMessage =
                            "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                }
            }
            else
            {
                success = false;
                errorMessage = firstCompressCode.errorMessage;
            }

            // Cleared on failure too, so a later call goes straight to reading codes.
            firstBlock = false;
        }
        else
        {
            final int[] tempVar = {0};
            // Writes bytes left over from the previous call at the start of values before any new
            // code is read.
            flushPending(values, tempVar, valuesLength);
            dstLength = tempVar[0];
        }

        if (success)
        {
            while (dstLength < valuesLength)
            {
                // The decoder's table lags the encoder's by one entry, because an entry is
                // completed only when the next code arrives, so the width grows when tableSize
                // reaches the limit rather than when it passes it.
                if (tableSize >= getLimit())
                {
                    increaseCodeWidth();
                }

                final Options rawCode = readRawCode().copy();

                if (!rawCode.decoded)
                {
                    success = false;
                    errorMessage = rawCode.errorMessage;
                    break;
                }

                int code = rawCode.limit;

                // A clear code mid-stream drops all entries and resets the width; the next code
                // must then be a literal.
                if (code == getClearCode())
                {
                    resetTable();
                    prevCode = -1;
                    tableSize = 0;
                }
                else if (code == getEndCode())
                {
                    break;
                }
                else if (code < getClearCode())
                {
                    // A literal code is its own byte; the new entry is the previous string plus
                    // this byte.
                    values[dstLength++] = (byte) code;
                    final int[] tempVar2 = {tableSize};
                    addEntry((byte) code, table, tempVar2, prevCode, codeLimit);
                    tableSize = tempVar2[0];
                    prevCode = code;
                }
                else
                {
                    // tv is the code's table index; below it is set to tableSize when the code is
                    // not defined yet.
                    int tv = code - getFirstFreeCode();
                    int tableIndex = tv;


                    if (tableIndex < tableSize)
                    {
                        final int[] tempVar3 = {dstLength};
                        // emitString returns the string's first byte, which completes the entry
                        // for the previous string.
                        final byte c = emitString(tableIndex, values, tempVar3, valuesLength);
                        dstLength = tempVar3[0];
                        final int[] tempVar4 = {tableSize};
                        addEntry(c, table, tempVar4, prevCode, codeLimit);
                        tableSize = tempVar4[0];
                    }
                    else
                    {
                        // the code is not in the table yet: it refers to the entry about to be added
                        tv = tableSize;
                        // The encoder defined this code with the very string it emits: the
                        // previous string plus its own first byte, taken from byteValue for a
                        // table entry or from prevCode itself for a literal.
                        if (prevCode >= codeLimit)
                        {
                            final LzwEntry prevEntry = table[prevCode - codeLimit].copy();
                            final int[] tempVar6 = {tableSize};
                            addEntry(prevEntry.byteValue, table, tempVar6, prevCode, codeLimit);
                            tableSize = tempVar6[0];
                        }
                        else if (prevCode >= 0)
                        {
                            final int[] tempVar7 = {tableSize};
                            addEntry((byte) prevCode, table, tempVar7, prevCode, codeLimit);
                            tableSize = tempVar7[0];
                        }
                        else
                        {
                            // With no previous string there is nothing to extend, so the code
                            // cannot be resolved.
                            success = false;
                            errorMessage = "The first compressed code is incorrect. String table is not created yet.";
                            break;
                        }
                        final int[] tempVar8 = {dstLength};
                        // The entry just added is the string to output.
                        emitString(tableSize - 1, values, tempVar8, valuesLength);
                        dstLength = tempVar8[0];
                    }

                    // Kept in codeLimit + index form so addEntry can find the prefix entry.
                    prevCode = codeLimit + tv;
                }
            }
        }

        final Options result = new Options();
        result.decoded = success;
        result.limit = dstLength;
        result.errorMessage = errorMessage;
        return result;
    }

    protected Options readCode()
    {
        return readRawCode().copy();
    }

    protected abstract Options readRawCode();

    /**
     * Appends the string prevCode followed by pbyteValue at tableSize and increments it through
     * the one-element array. When the table is full, or prevCode is -1, nothing is added and
     * tableSize stays the same.
     */
    private static void addEntry(
            final byte pbyteValue,
            final LzwEntry[] pTable,
            final int[] tableSizeByRef,
            final int pPrevCode,
            final int pCodeLimit)
    {
        if (tableSizeByRef[0] < pTable.length)
        {
            if (pPrevCode >= pCodeLimit)
            {
                final int pushToRootCode = pPrevCode - pCodeLimit;
                final LzwEntry pushToRootEntry = pTable[pushToRootCode].copy();
                final LzwEntry newStringEntry = new LzwEntry();
                newStringEntry.lastByte = pbyteValue;
                newStringEntry.depth = pushToRootEntry.depth + 1;
                // Distance back to the prefix entry, so subtracting it from the new index reaches
                // the prefix.
                newStringEntry.prefixDistance = tableSizeByRef[0] - pushToRootCode;
                newStringEntry.byteValue = pushToRootEntry.byteValue;
                newStringEntry.copyTo(pTable[tableSizeByRef[0]++]);
            }
            else if (pPrevCode >= 0)
            {
                final LzwEntry newStringEntry = new LzwEntry();
                newStringEntry.lastByte = pbyteValue;
                // For a literal prefix the distance makes index minus distance equal -(prevCode +
                // 1), always negative, which ends the backward walk. Example: tableSize 5 and
                // prevCode 65 give distance 71, and 5 - 71 = -66.
                newStringEntry.prefixDistance = tableSizeByRef[0] + pPrevCode + 1;
                newStringEntry.depth = 1;
                newStringEntry.byteValue = (byte) pPrevCode;
                newStringEntry.copyTo(pTable[tableSizeByRef[0]++]);
            }
        }
    }

    /**
     * Re-walks the chain of lastCode from its last byte to write the pending tail at positions
     * pendingCount - 1 down to 0. If more bytes are pending than length allows, the final ones are
     * skipped and stay pending for the following call; posByRef ends at the count written.
     */
    private void flushPending(final byte[] dstData, final int[] posByRef, final int length)
    {
        if (pendingCount > 0)
        {
            int code = lastCode;
            final LzwEntry entry = table[code].copy();
            int skipCount = 0;

            // Example: 300 bytes pending with length 256 skips the last 44, writes the 256 before
            // them, and leaves pendingCount at 44.
            while (pendingCount > length)
            {
                pendingCount--;
                skipCount++;
                code -= entry.prefixDistance;

                if (code < 0)
                {
                    break;
                }

                table[code].copyTo(entry);
            }

            for (posByRef[0] = pendingCount - 1; posByRef[0] >= 0; )
            {
                dstData[posByRef[0]--] = entry.lastByte;
                code -= entry.prefixDistance;

                if (code < 0)
                {
                    break;
                }

                table[code].copyTo(entry);
            }

            posByRef[0] = pendingCount;
            pendingCount = skipCount;
        }
    }

    /**
     * Writes the string at tableIndex starting at posByRef, last byte first, advances posByRef by
     * the bytes written and returns the string's first byte.
     */
    private byte emitString(final int tableIndex, final byte[] dstData, final int[] posByRef, final int length)
    {
        final LzwEntry entry = table[tableIndex].copy();
        int code = tableIndex;

        // offset is the position of the string's last byte; depth is its length minus one.
        int offset = posByRef[0] + entry.depth;
        int processedCount = entry.depth + 1;

        // Example: position 6, capacity 8 and depth 3 put the last byte at 9, so 2 bytes become
        // pending, positions 6 and 7 are written, and lastCode keeps the entry for flushPending.
        if (offset >= length)
        {
            pendingCount = offset - length + 1;
            processedCount -= pendingCount;
            lastCode = tableIndex;

            // Walks back along the chain past the bytes that do not fit.
            while (offset >= length)
            {
                offset--;
                code -= entry.prefixDistance;

                if (code < 0)
                {
                    break;
                }

                table[code].copyTo(entry);
            }
        }
        else
        {
            pendingCount = 0;
            dstData[offset--] = entry.lastByte;
            code -= entry.prefixDistance;
        }

        while (code >= 0)
        {
            table[code].copyTo(entry);
            dstData[offset--] = entry.lastByte;
            code -= entry.prefixDistance;
        }

        // The chain ends at a depth-1 entry whose byteValue is the string's first byte.
        dstData[posByRef[0]] = entry.byteValue;
        posByRef[0] += processedCount;

        return entry.byteValue;
    }
}
