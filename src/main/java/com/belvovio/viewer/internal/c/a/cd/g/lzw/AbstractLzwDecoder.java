/*
 * Turns a stream of variable-width LZW codes into bytes, filling a caller's buffer of bounded size
 * on each decode call. Subclasses supply the codes through readCode, and decode uses the code-size
 * and special-code values from LzwBase. After the first code, each code adds one string-table
 * entry, and codes are expanded into bytes through that table. Every string is a back-linked chain
 * of BlockInfo entries, so expansion writes its bytes from the end toward the start. Bytes of a
 * string that did not fit are written at the start of the next call's buffer before any new code
 * is read.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.core.imaging.codecs.common.results.ReadResult;

public abstract class AbstractLzwDecoder extends LzwBase {

    /**
     * String table: each entry holds its last byte (mode), its first byte (kind), its length minus
     * one, and the distance back to its prefix entry (offset). Stepping back by offset to an index
     * below zero means the prefix is a single literal byte.
     */
    private BlockInfo[] table;
    private int tableSize;
    /**
     * Previous code in internal form: -1 after a clear; a table index plus codeLimit when at least
     * codeLimit; otherwise a literal byte value.
     */
    private int prevCode;
    private int codeLimit;
    /**
     * pendingCount is the number of bytes of the last expanded string still to be written;
     * lastIndex is the table entry they belong to.
     */
    private int pendingCount;
    private int lastIndex;
    /**
     * The first decode call reads the opening code instead of writing pending output.
     */
    private boolean atStart = true;

    protected AbstractLzwDecoder(int codeSize, int step) {
        super(codeSize, step);
    }

    public void reset() {
    }

    private static BlockInfo[] createTable(int size) {
        BlockInfo[] table = new BlockInfo[size];
        int index = 0;
        while (index < size) {
            table[index] = new BlockInfo();
            index++;
        }
        return table;
    }

    /**
     * Returns the number of bytes written in value. Failures are reported through ok and error
     * rather than thrown, and a string cut off at maxLength is finished on the next call.
     */
    public ReadResult decode(byte[] outputData, int maxLength) {
        boolean ok = true;
        int limit = maxLength;
        String message = null;
        int outputCount = 0;
        // The first call needs a clear code, which builds the table; an end code here yields zero
        // bytes with ok still true.
        if (atStart) {
            ReadResult codeResult = readFirstCode();
            if (!codeResult.ok) {
                ok = false;
                message = codeResult.error;
            } else {
                int firstCode = codeResult.value;
                if (firstCode == getClearCode()) {
                    resetCodeSize();
                    // The table holds 4096 - getFirstCode() entries; once it is full, addEntry
                    // stops adding but existing codes still decode.
                    table = createTable(4096 - getFirstCode());
                    tableSize = 0;
                    prevCode = -1;
                    codeLimit = 1 << getCodeSize();
                } else if (firstCode == getEndCode()) {
                    limit = 0;
                } else {
                    ok = false;
                    message = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                }
            }
            atStart = false;
        } else {
            // Emit bytes of a string that did not fit into the previous output buffer
            int[] outputRef = {0};
            outputPending(outputData, outputRef, maxLength);
            outputCount = outputRef[0];
        }
        // Stops when the buffer is full, on an end code, or on a read error.
        while (ok && outputCount < limit) {
            // The width is checked before each read, so the next code is read at the width
            // matching the current table size.
            if (tableSize >= getMaxCode()) {
                incrementCodeSize();
            }
            ReadResult codeResult = readCode();
            if (!codeResult.ok) {
                ok = false;
                message = codeResult.error;
                break;
            }
            int code = codeResult.value;
            // A clear code resets the width and empties the table without reallocating it; with
            // prevCode at -1, the next code adds no entry.
            if (code == getClearCode()) {
                resetCodeSize();
                prevCode = -1;
                tableSize = 0;
            } else {
                if (code == getEndCode()) {
                    break;
                }
                // A literal byte is written directly, and the previous string plus this byte is
                // added; when prevCode is -1, addEntry adds nothing.
                if (code < getClearCode()) {
                    byte kind = (byte)code;
                    int outIndex = outputCount;
                    outputCount++;
                    outputData[outIndex] = kind;
                    int[] tableSizeRef = {tableSize};
                    addEntry(kind, table, tableSizeRef, prevCode, codeLimit);
                    tableSize = tableSizeRef[0];
                    prevCode = code;
                } else {
                    int offset = code - getFirstCode();
                    // Known code: its string is expanded, then the previous string plus that
                    // string's first byte is added.
                    if (offset < tableSize) {
                        int[] outputRef = {outputCount};
                        byte first = expandEntry(offset, outputData, outputRef, maxLength);
                        outputCount = outputRef[0];
                        int[] tableSizeRef = {tableSize};
                        addEntry(first, table, tableSizeRef, prevCode, codeLimit);
                        tableSize = tableSizeRef[0];
                    } else {
                        // Code not in the table yet: previous string plus its own first byte
                        offset = tableSize;
                        // The entry to add is the previous string plus its own first byte, which
                        // is also the first byte of the code being decoded.
                        if (prevCode >= codeLimit) {
                            BlockInfo previous = table[prevCode - codeLimit].copy();
                            int[] tableSizeRef = {tableSize};
                            addEntry(previous.kind, table, tableSizeRef, prevCode, codeLimit);
                            tableSize = tableSizeRef[0];
                        } else {
                            if (prevCode < 0) {
                                ok = false;
                                message = "The first compressed code is incorrect. String table is not created yet.";
                                break;
                            }
                            // Single-byte previous string: its byte is both the prefix and the
                            // added byte.
                            byte prev = (byte)prevCode;
                            int[] tableSizeRef = {tableSize};
                            addEntry(prev, table, tableSizeRef, prevCode, codeLimit);
                            tableSize = tableSizeRef[0];
                        }
                        int[] outputRef = {outputCount};
                        // Expands the entry just added, which is the decoded code's string.
                        expandEntry(tableSize - 1, outputData, outputRef, maxLength);
                        outputCount = outputRef[0];
                    }
                    // Kept in internal form so that later addEntry calls find this entry at
                    // prevCode - codeLimit.
                    prevCode = offset + codeLimit;
                }
            }
        }
        ReadResult result = new ReadResult();
        result.ok = ok;
        result.value = outputCount;
        result.error = message;
        return result;
    }

    protected ReadResult readFirstCode() {
        return readCode();
    }

    protected abstract ReadResult readCode();

    /**
     * Appends previous string plus kind at tableSize and bumps tableSizeRef; nothing is added when
     * the table is full or prevCode is negative. Example at tableSize 5: after table entry 2 the
     * new offset is 5 - 2 = 3, which links back to index 2. After literal 65 it is 5 + 65 + 1 =
     * 71, and stepping back gives 5 - 71 = -66, which ends the chain.
     */
    private static void addEntry(byte kind, BlockInfo[] table, int[] tableSizeRef, int prevCode, int codeLimit) {
        int tableSize = tableSizeRef[0];
        if (tableSize < table.length) {
            if (prevCode >= codeLimit) {
                int offset = prevCode - codeLimit;
                BlockInfo prev = table[offset].copy();
                BlockInfo current = new BlockInfo();
                current.mode = kind;
                current.length = prev.length + 1;
                current.offset = tableSize - offset;
                current.kind = prev.kind;
                current.copyTo(table[tableSize]);
                tableSizeRef[0] = tableSize + 1;
            } else if (prevCode >= 0) {
                BlockInfo current = new BlockInfo();
                current.mode = kind;
                current.offset = tableSize + prevCode + 1;
                current.length = 1;
                current.kind = (byte)prevCode;
                current.copyTo(table[tableSize]);
                tableSizeRef[0] = tableSize + 1;
            }
        }
    }

    /**
     * Writes the pending tail of the string at lastIndex to the start of data and sets outputRef
     * to the count written. The chain is walked from the string's end, so when more than maxLength
     * bytes are pending, the last ones are skipped first and stay pending. For example, 25 pending
     * with maxLength 10 writes tail bytes 1-10, then 11-20, then 21-25 over three calls.
     */
    private void outputPending(byte[] data, int[] outputRef, int maxLength) {
        if (pendingCount <= 0) {
            return;
        }
        BlockInfo block = table[lastIndex].copy();
        int removeCount = 0;
        int index = lastIndex;
        while (pendingCount > maxLength) {
            pendingCount--;
            index -= block.offset;
            removeCount++;
            if (index < 0) {
                break;
            }
            table[index].copyTo(block);
        }
        // Bytes are written from the highest index down, following prefix links.
        outputRef[0] = pendingCount - 1;
        while (outputRef[0] >= 0) {
            data[outputRef[0]--] = block.mode;
            index -= block.offset;
            if (index < 0) {
                break;
            }
            table[index].copyTo(block);
        }
        outputRef[0] = pendingCount;
        // The bytes skipped above are exactly the remaining tail, so lastIndex stays valid for the
        // next call.
        pendingCount = removeCount;
    }

    // Writes the string of the entry backwards; the part beyond maxLength is kept pending
    private byte expandEntry(int offset, byte[] data, int[] outputRef, int maxLength) {
        // Writes length + 1 bytes, the first at outputRef and the last at outputRef plus length,
        // and returns the first byte. Example: outputRef 8, maxLength 10, entry length 4 gives
        // position 12 and pendingCount 3. Bytes land at indexes 8 and 9, outputRef becomes 10, and
        // three bytes wait for outputPending.
        BlockInfo block = table[offset].copy();
        int position = outputRef[0] + block.length;
        int length = block.length + 1;
        if (position >= maxLength) {
            pendingCount = position - maxLength + 1;
            length -= pendingCount;
            lastIndex = offset;
            // Steps back along the chain past the bytes that do not fit, leaving block at the byte
            // for index maxLength - 1.
            while (position >= maxLength) {
                position--;
                offset -= block.offset;
                if (offset < 0) {
                    break;
                }
                table[offset].copyTo(block);
            }
        } else {
            pendingCount = 0;
            data[position--] = block.mode;
            offset -= block.offset;
        }
        // Stops once the link leaves the table; block is then the entry whose prefix is a literal,
        // with the string's first byte in kind.
        while (offset >= 0) {
            table[offset].copyTo(block);
            data[position--] = block.mode;
            offset -= block.offset;
        }
        data[outputRef[0]] = block.kind;
        outputRef[0] += length;
        return block.kind;
    }
}
