/*
 * Rebuilds bytes from LZW codes that a subclass supplies through readRawCode, using a string table
 * whose entries hold a last byte, a first byte, a length minus one and a backward distance to the
 * prefix entry. decode must begin with a clear code and fills the caller's array up to maxCount; a
 * string that does not fit is held back and finished at the start of the next call.
 */
package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.bytes.Options;

/**
 * Provides a base class and common functionality for all LZW decompressors.
 */
public abstract class LzwDecoder extends LzwCodeTable {
    private boolean firstCall = true;
    /**
     * Entries are created up front by loadPage and overwritten with copyTo; index i holds internal
     * code firstEntry + i.
     */
    private EncodedKey[] table;
    private int tableSize;
    /**
     * Previous code in internal numbering: below firstEntry it is a literal byte, at or above it a
     * table entry, and -1 right after a clear code.
     */
    private int prevCode;
    private int firstEntry;
    /**
     * Index of the string whose tail was cut off by maxCount, and how many of its last bytes still
     * have to be written.
     */
    private int pendingCode;
    private int pendingCount;

    /**
     * Initializes a new instance of the {@link LzwDecoder}  class.
     * @param codeSize The number of bits in each stored code. It should between 1 and 8.
     * @param maxDictionarySize The maximum dictionary size.
     * @throws ArgumentOutOfRangeException
     */
    protected LzwDecoder(int codeSize, int maxDictionarySize) {
        super(codeSize, maxDictionarySize);
    }

    protected abstract Options readRawCode();

    public void reset() {
    }

    protected Options readNextCode() {
        return readRawCode();
    }

    private static void addEntry(byte code, EncodedKey[] table, int[] tableSize, int prevCode, int firstEntry) {
        if (tableSize[0] < table.length) {
            if (prevCode >= firstEntry) {
                // The new entry extends the previous string: same first byte, one more byte, and
                // an offset measured back to the prefix entry so emitString can walk the chain.
                int prevCodeIndex = prevCode - firstEntry;
                EncodedKey prevKey = table[prevCodeIndex].copy();
                EncodedKey lastKey = new EncodedKey();

                lastKey.flags = code;
                lastKey.length = prevKey.length + 1;
                lastKey.offset = tableSize[0] - prevCodeIndex;
                lastKey.type = prevKey.type;
                lastKey.copyTo(table[tableSize[0]++]);
            } else if (prevCode >= 0) {
                EncodedKey lastKey = new EncodedKey();

                lastKey.flags = code;
                // A distance of tableSize + prevCode + 1 sends the walk to index -(prevCode + 1),
                // a negative value that ends the chain; the literal is kept as the first byte.
                lastKey.offset = tableSize[0] + prevCode + 1;
                lastKey.length = 1;
                lastKey.type = (byte) prevCode;
                lastKey.copyTo(table[tableSize[0]++]);
            }
        }
    }

    private static EncodedKey[] loadPage(int count) {
        EncodedKey[] entries = new EncodedKey[count];

        for (int i = 0; i < entries.length; ++i) {
            entries[i] = new EncodedKey();
        }

        return entries;
    }

    public Options decode(byte[] values, int maxCount) {
        int offset = 0;
        String label = null;
        boolean flag = true;

        if (firstCall) {
            Options rCode = readNextCode();
            if (!rCode.flag) {
                flag = false;
                label = rCode.label;
            } else {
                int code = rCode.level;

                // Sets the initial width and allocates the table; firstEntry equals the clear
                // code, so internal entry codes sit two below the codes read.
                if (code == getClearCode()) {
                    resetCodeBitsToInitial();

                    table = loadPage(4096 - getFirstCode());
                    tableSize = 0;
                    prevCode = -1;
                    firstEntry = 1 << getCodeSize();
                } else if (code == getEndCode()) { // empty block
                    // With maxCount 0 nothing is decoded and the call returns 0 bytes.
                    maxCount = 0;
                } else {
                    // Wrong table state.
                    flag = false;
                    label = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                }
            }

            firstCall = false;
        } else {
            // flush
            int[] offsetA = {offset};
            // Later calls first write any bytes held back from the previous call, starting at
            // position 0.
            flushPending(values, offsetA, maxCount);
            offset = offsetA[0];
        }

        if (flag) {
            while (offset < maxCount) {
                // Checked before each read so the next code is read at the width the current table
                // size needs.
                if (tableSize >= getCodeLimit()) {
                    increaseCodeBits();
                }

                Options rCode = readRawCode();
                if (!rCode.flag) {
                    flag = false;
                    label = rCode.label;
                    break;
                }
                int code = rCode.level;
                if (code == getClearCode()) {
                    resetCodeBitsToInitial();
                    if (table == null) {
                        table = loadPage(4096 - getFirstCode());
                        firstEntry = 1 << getCodeSize();
                    }
                    prevCode = -1;
                    tableSize = 0;
                    continue;
                }

                if (code == getEndCode()) {
                    break;
                }

                if (table == null) {
                    // Wrong table state.
                    flag = false;
                    label = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                    break;
                }

                if (code < getClearCode()) {
                    values[offset++] = (byte) code;
                    int[] tSize = {tableSize};
                    addEntry((byte) code, table, tSize, prevCode, firstEntry);
                    tableSize = tSize[0];

                    prevCode = code;
                    continue;
                }

                int index = code - getFirstCode();

                // Known code: emit its string and add prevCode's string plus this string's first
                // byte.
                if (index < tableSize) {
                    int[] offsetA = {offset};
                    byte c = emitString(index, values, offsetA, maxCount);
                    offset = offsetA[0];
                    int[] tSize = {tableSize};
                    addEntry(c, table, tSize, prevCode, firstEntry);
                    tableSize = tSize[0];
                } else {
                    // Code not yet in the table: the new entry is the previous string plus that
                    // string's own first byte, added first and then emitted.
                    index = tableSize;

                    if (prevCode >= firstEntry) {
                        EncodedKey keys = table[prevCode - firstEntry].copy();
                        int[] tSize = {tableSize};
                        addEntry(keys.type, table, tSize, prevCode, firstEntry);
                        tableSize = tSize[0];
                    } else if (prevCode >= 0) {
                        int[] tSize = {tableSize};
                        addEntry((byte) prevCode, table, tSize, prevCode, firstEntry);
                        tableSize = tSize[0];
                    } else {
                        flag = false;
                        label = "The first compressed code is incorrect. String table is not created yet.";
                        break;
                    }

                    int[] offsetA = {offset};
                    emitString(tableSize - 1, values, offsetA, maxCount);
                    offset = offsetA[0];
                }

                prevCode = firstEntry + index;
            }
        }

        Options result = new Options();
        result.flag = flag;
        result.level = offset;
        result.label = label;

        return result;
    }

    private void flushPending(byte[] values, int[] offset, int maxCount) {
        if (pendingCount > 0) {
            EncodedKey keys = table[pendingCode].copy();
            int code = pendingCode;
            int i = 0;

            // If the held bytes still exceed maxCount, step back from the string's end past those
            // that will not fit now; i counts them and becomes the new pendingCount.
            while (pendingCount > maxCount) {
                --pendingCount;
                code -= keys.offset;
                i++;

                if (code < 0) {
                    break;
                }

                table[code].copyTo(keys);
            }

            offset[0] = pendingCount - 1;
            while (offset[0] >= 0) {
                values[offset[0]--] = keys.flags;
                code -= keys.offset;

                if (code < 0) {
                    break;
                }

                table[code].copyTo(keys);
            }

            offset[0] = pendingCount;
            pendingCount = i;
        }
    }

    private byte emitString(int index, byte[] values, int[] offset, int maxCount) {
        EncodedKey keys = table[index].copy();

        // toFree starts at the slot for the string's last byte; the string is keys.length + 1
        // bytes long.
        int toFree = (offset[0] + keys.length);
        int i = index;
        int freePower2 = (keys.length + 1);

        if (toFree >= maxCount) {
            // Example: offset 6, maxCount 8 and a 4-byte string give toFree 9, so 2 bytes are held
            // back and positions 6 and 7 are filled now.
            pendingCount = (toFree - maxCount + 1);
            freePower2 -= pendingCount;

            pendingCode = i;
            while (toFree >= maxCount) {
                --toFree;
                i -= keys.offset;

                if (i < 0) {
                    break;
                }

                table[i].copyTo(keys);
            }
        } else {
            pendingCount = 0;

            values[toFree--] = keys.flags;
            i -= keys.offset;
        }

        while (i >= 0) {
            table[i].copyTo(keys);

            values[toFree--] = keys.flags;
            i -= keys.offset;
        }

        // The first byte lands at the starting offset, which the decode loop keeps below maxCount,
        // so it is never held back.
        values[offset[0]] = keys.type;
        offset[0] += freePower2;

        return keys.type;
    }
}
