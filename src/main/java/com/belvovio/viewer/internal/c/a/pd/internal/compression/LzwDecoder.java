/*
 * Decodes an LZW code stream, pulled from the subclass's codeSource, into caller buffers, one
 * buffer-full per decode call. The first call must read a clear code, which builds the string
 * table. Each later code writes a byte value or a table string, or builds the one string not yet
 * in the table. It then adds an entry for the previous string plus the new first byte. A string
 * that overruns the buffer is split: writeEntry records its unwritten tail, and emitPending writes
 * that tail first on the next call.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.StyleOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;

public abstract class LzwDecoder extends LzwCodecBase {

    /**
     * pendingCode is the table index of a string whose last pendingLength bytes have not been
     * written yet.
     */
    private int pendingLength;
    private int pendingCode;
    private int entryCount;
    /**
     * prevCode holds the previous string in one of two forms: a byte value below tableCapacity, or
     * tableCapacity plus its table index. It is -1 right after a clear code, and no entry can be
     * added then.
     */
    private int prevCode;
    private LzwTableEntry[] table;
    private int tableCapacity;
    private boolean firstCall = true;

    protected LzwDecoder(int codeBits, int variant) {
        super(codeBits, variant);
    }

    public void reset() {
    }

    private static LzwTableEntry[] createTable(int length) {
        LzwTableEntry[] table = new LzwTableEntry[length];
        for (int i = 0; i < length; i++) {
            table[i] = new LzwTableEntry();
        }
        return table;
    }

    /**
     * streamBufferIndex is the output limit: bytes go into buffer[0] through
     * buffer[streamBufferIndex - 1]. In the result, enabled marks success, level is the number of
     * bytes written, and error holds the failure message.
     */
    public StyleOptions decode(byte[] buffer, int streamBufferIndex) {
        String errorString = null;
        boolean succeeded = true;
        int count = 0;
        if (firstCall) {
            StyleOptions moduloCode = readCode().copy();
            if (!moduloCode.enabled) {
                succeeded = false;
                errorString = moduloCode.error;
            } else {
                int firstCode = moduloCode.level;
                if (firstCode == getClearCode()) {
                    resetCodeSize();
                    // Holds one slot for each code from the first free code up to 4095. Later
                    // clear codes reuse this array and only reset entryCount.
                    table = createTable(4096 - getFirstFreeCode());
                    entryCount = 0;
                    prevCode = -1;
                    tableCapacity = 1 << getCodeBits();
                } else if (firstCode == getEndCode()) {
                    // End code right at the start: nothing to decode.
                    streamBufferIndex = 0;
                } else {
                    succeeded = false;
                    errorString = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                }
            }
            firstCall = false;
        } else {
            // Finishes a string cut off by the previous call. count becomes the number of its
            // bytes written here.
            int[] count_ref = new int[]{0};
            emitPending(buffer, count_ref, streamBufferIndex);
            count = count_ref[0];
        }
        if (succeeded) {
            while (count < streamBufferIndex) {
                // Widens codes before reading once there are as many entries as the current width
                // allows. With codeBits 8 and the base adjustMaxCode, that happens after 254
                // entries at 9 bits.
                if (entryCount >= getMaxCode()) {
                    increaseCodeSize();
                }
                StyleOptions moduloCode = codeSource().copy();
                if (!moduloCode.enabled) {
                    succeeded = false;
                    errorString = moduloCode.error;
                    break;
                }
                int nextEntrySource = moduloCode.level;
                if (nextEntrySource == getClearCode()) {
                    resetCodeSize();
                    prevCode = -1;
                    entryCount = 0;
                    continue;
                }
                if (nextEntrySource == getEndCode()) {
                    break;
                }
                if (nextEntrySource < getClearCode()) {
                    byte character = TypeHelper.castToByte(Integer.valueOf(nextEntrySource), 9);
                    buffer[count++] = character;
                    int[] entryCount_ref = new int[]{entryCount};
                    addEntry(character, table, entryCount_ref, prevCode, tableCapacity);
                    entryCount = entryCount_ref[0];
                    prevCode = nextEntrySource;
                    continue;
                }
                int code = nextEntrySource - getFirstFreeCode();
                if (code < entryCount) {
                    int[] s_ref = new int[]{count};
                    byte expectedFirstChar = writeEntry(code, buffer, s_ref, streamBufferIndex);
                    count = s_ref[0];
                    int[] entryCount_ref = new int[]{entryCount};
                    addEntry(expectedFirstChar, table, entryCount_ref, prevCode, tableCapacity);
                    entryCount = entryCount_ref[0];
                } else {
                    // The code is not in the table yet: it is the previous string followed by its own first character.
                    code = entryCount;
                    // The new string's first byte comes from the previous table string. When
                    // prevCode is a byte value, it is that value itself.
                    if (prevCode >= tableCapacity) {
                        LzwTableEntry prevEntry = table[prevCode - tableCapacity].copy();
                        int[] entryCount_ref = new int[]{entryCount};
                        addEntry(prevEntry.firstChar, table, entryCount_ref, prevCode, tableCapacity);
                        entryCount = entryCount_ref[0];
                    } else {
                        if (prevCode < 0) {
                            succeeded = false;
                            errorString = "The first compressed code is incorrect. String table is not created yet.";
                            break;
                        }
                        int[] entryCount_ref = new int[]{entryCount};
                        addEntry(TypeHelper.castToByte(Integer.valueOf(prevCode), 9), table, entryCount_ref, prevCode,
                                tableCapacity);
                        entryCount = entryCount_ref[0];
                    }
                    int[] s_ref2 = new int[]{count};
                    writeEntry(entryCount - 1, buffer, s_ref2, streamBufferIndex);
                    count = s_ref2[0];
                }
                prevCode = tableCapacity + code;
            }
        }
        StyleOptions styleOptions = new StyleOptions();
        styleOptions.enabled = succeeded;
        styleOptions.level = count;
        styleOptions.error = errorString;
        return styleOptions;
    }

    protected StyleOptions readCode() {
        return codeSource().copy();
    }

    protected abstract StyleOptions codeSource();

    /**
     * Each entry stores the offset back to its prefix. A table prefix at index p gives entryCount
     * - p, so index minus offset is p. A byte prefix v gives entryCount + v + 1, so index minus
     * offset is -(v + 1), which is negative and ends every walk. No entry is added once the table
     * is full or while prevCode is -1.
     */
    private static void addEntry(byte character, LzwTableEntry[] table, int[] entryCount, int prevCode, int tableCapacity) {
        if (entryCount[0] < table.length) {
            if (prevCode >= tableCapacity) {
                int prefix = prevCode - tableCapacity;
                LzwTableEntry s_ref2 = table[prefix].copy();
                LzwTableEntry s_ref = new LzwTableEntry();
                s_ref.character = character;
                s_ref.length = s_ref2.length + 1;
                s_ref.prefixOffset = entryCount[0] - prefix;
                s_ref.firstChar = s_ref2.firstChar;
                s_ref.copyTo(table[entryCount[0]++]);
            } else if (prevCode >= 0) {
                LzwTableEntry s_ref = new LzwTableEntry();
                s_ref.character = character;
                s_ref.prefixOffset = entryCount[0] + prevCode + 1;
                s_ref.length = 1;
                s_ref.firstChar = TypeHelper.castToByte(Integer.valueOf(prevCode), 9);
                s_ref.copyTo(table[entryCount[0]++]);
            }
        }
    }

    // Writes the part of a string that did not fit into the buffer on the previous call.
    private void emitPending(byte[] buffer, int[] streamBufferIndex, int streamBufferLength) {
        // The stored entry holds the string's last byte, so bytes are written backwards from
        // buffer[pendingLength - 1]. If the tail is longer than the limit, the first loop drops
        // bytes from its end and counts them in k, which becomes the new pendingLength. Example: 7
        // pending bytes and a limit of 5 write the first 5 now and leave 2 for the next call,
        // which starts again from pendingCode.
        if (pendingLength > 0) {
            LzwTableEntry entry = table[pendingCode].copy();
            int k = 0;
            int code = pendingCode;
            while (pendingLength > streamBufferLength) {
                pendingLength--;
                code -= entry.prefixOffset;
                k++;
                if (code < 0)
                    break;
                table[code].copyTo(entry);
            }
            streamBufferIndex[0] = pendingLength - 1;
            while (streamBufferIndex[0] >= 0) {
                buffer[streamBufferIndex[0]--] = entry.character;
                code -= entry.prefixOffset;
                if (code < 0)
                    break;
                table[code].copyTo(entry);
            }
            streamBufferIndex[0] = pendingLength;
            pendingLength = k;
            return;
        }
    }

    /**
     * Writes the string ending at entry code backwards by following prefix offsets, then puts the
     * stored first byte at the start position. Example: start 2, limit 10 and length 3 fill
     * positions 5, 4, 3 and 2, and the index advances by 4.
     */
    private byte writeEntry(int code, byte[] buffer, int[] streamBufferIndex, int streamBufferLength) {
        LzwTableEntry entry = table[code].copy();
        int k = streamBufferIndex[0] + entry.length;
        int addn = entry.length + 1;
        // If the last byte would land at or past the limit, the excess bytes become pending and
        // only limit - start bytes are written. The loop then steps down the chain to the entry
        // whose byte lands at limit - 1.
        if (k >= streamBufferLength) {
            // The string does not fit: remember how much of it is left for the next call.
            pendingLength = k - streamBufferLength + 1;
            addn -= pendingLength;
            pendingCode = code;
            while (k >= streamBufferLength) {
                k--;
                code -= entry.prefixOffset;
                if (code < 0)
                    break;
                table[code].copyTo(entry);
            }
        } else {
            pendingLength = 0;
            buffer[k--] = entry.character;
            code -= entry.prefixOffset;
        }
        for (; code >= 0; code -= entry.prefixOffset) {
            table[code].copyTo(entry);
            buffer[k--] = entry.character;
        }
        buffer[streamBufferIndex[0]] = entry.firstChar;
        streamBufferIndex[0] += addn;
        return entry.firstChar;
    }
}
