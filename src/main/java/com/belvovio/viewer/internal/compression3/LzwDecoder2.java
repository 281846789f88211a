package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.c.a.n.internal.core.Settings;
import com.belvovio.viewer.internal.flags.TypeCast;

/**
 * Implements LZW decoder to decompress data compressed using LZW algorithm.
 */
public abstract class LzwDecoder2 extends LzwState {

    /**
     * The compression code table
     */
    private LzwTableEntry[] table;
    /**
     * The number of entries in the table
     */
    private int tableCount;
    /**
     * The previous code, or -1 when there is none
     */
    private int prevCode;
    /**
     * Offset added to a table index when it is stored as the previous code
     */
    private int maxCode2;
    /**
     * Pending entry length
     */
    private int pendingCount;
    /**
     * First pending LZW code
     */
    private int pendingIndex;
    /**
     * Indicates, first decompress call
     */
    private boolean firstCall = true;

    /**
     * Create lzw decoder with specified number of initial bits
     *
     * @param minimumBits The minimum bit count to use
     * @param maximumBits The maximum bit count to use
     */
    protected LzwDecoder2(int minimumBits, int maximumBits) {
        super(minimumBits, maximumBits);
    }

    /**
     * Override to reset decoder settings
     */
    public void reset() {
    }

    /**
     * Every slot gets an entry up front, so addEntry and the output walks can copyTo into existing
     * objects instead of allocating one per code.
     */
    private static LzwTableEntry[] createTable(int size) {
        LzwTableEntry[] table = new LzwTableEntry[size];
        for (int i = 0; i < size; i++) {
            table[i] = new LzwTableEntry();
        }
        return table;
    }

    /**
     * Decompress LZW data from input and write to output data , until end of data reached, returning decompressed bytes to offset.
     *
     * @param data         The uncompressed data output buffer
     * @param bytesWritten The size of the output buffer
     * @return Returns the result, with the output position reached as count
     */
    public Settings decode(byte[] data, int bytesWritten) {
        int offset = 0;
        boolean success = true;
        String message = null;
        if (firstCall) {
            // Read first code
            Settings code = readNextCode();
            if (!code.enabled) {
                success = false;
                message = code.label;
            } else {
                int firstCode = code.count;

                if (firstCode == getClearCode()) {
                    // Init compressor
                    setInitialBits();
                    // Table indices are code minus getFirstCode(), and codes never exceed 4095, so
                    // no larger table is needed; with a first code of 258 it holds 3838 entries.
                    table = createTable(4096 - getFirstCode());
                    tableCount = 0;
                    prevCode = -1;
                    // Previous codes at or above maxCode2 name a table entry (index plus
                    // maxCode2), and lower values are single byte codes, so one int holds either
                    // kind.
                    maxCode2 = 1 << getCodeBits();
                } else if (firstCode == getEndCode()) {
                    // An end code first means an empty stream: zeroing the limit skips the main
                    // loop and the call reports a count of 0.
                    bytesWritten = 0; // Nothing to write
                } else {
                    message = "Failed to decode. The first compression code should be <CC>. Table is not ready.";
                    success = false;
                }
            }
            // Only the first call reads the header code; later calls first emit the bytes of an
            // entry that did not fit the previous buffer.
            firstCall = false;
        } else {
            int[] _offset = new int[]{offset};
            // Decode pending entry
            copyPending(data, _offset, bytesWritten);
            offset = _offset[0];
        }
        // Main decode loop
        if (success) {
            // Loop while we have data available
            int dataOffset = offset;
            int maxDataOffset = bytesWritten;
            while (dataOffset < maxDataOffset) {
                // Width grows before the next code is read, once the table reaches the current
                // limit, so the decoder switches at the same code as the encoder.
                if (tableCount >= getMaxCode()) {
                    growBits();
                }
                Settings code = nextBits().duplicate();
                if (!code.enabled) {
                    success = false;
                    message = code.label;
                    break;
                }
                int value = code.count;

                if (value == getClearCode()) {
                    // Reset decoder state
                    setInitialBits();
                    // With no previous code the next code adds no entry, because addEntry ignores
                    // a negative prev; the table array is kept and overwritten from index 0.
                    prevCode = -1;
                    tableCount = 0;
                    continue;
                }
                if (value == getEndCode()) {
                    break; // End of data
                }
                if (value < getClearCode()) {
                    // Single byte entry output.
                    data[dataOffset++] = TypeCast.toByte(value, 9);
                    int[] tableCount = new int[]{this.tableCount};
                    addEntry(data[dataOffset - 1], table, tableCount, prevCode, maxCode2);
                    this.tableCount = tableCount[0];
                    prevCode = value;
                } else {
                    // Compression entry
                    int tableEntryIndex = value - getFirstCode();
                    if (tableEntryIndex < tableCount) {
                        // Add new entry and output all bytes in entry
                        int[] _dataOffset = new int[]{dataOffset};
                        // The new entry is the previous string plus the first byte of the string
                        // just written.
                        byte firstByte = outputEntry(tableEntryIndex, data, _dataOffset, bytesWritten);
                        dataOffset = _dataOffset[0];
                        int[] tableCount = new int[]{this.tableCount};
                        addEntry(firstByte, table, tableCount, prevCode, maxCode2);
                        this.tableCount = tableCount[0];
                    } else {
                        // KwKwK case
                        tableEntryIndex = tableCount;
                        // Define new entry
                        if (prevCode >= maxCode2) {
                            // The code names the entry being defined now: the previous string plus
                            // its own first byte, taken from the previous entry's value.
                            LzwTableEntry prevEntry = table[prevCode - maxCode2].copy();
                            int[] tableCount = new int[]{this.tableCount};
                            addEntry(prevEntry.value, table, tableCount, prevCode, maxCode2);
                            this.tableCount = tableCount[0];
                        } else if (prevCode >= 0) {
                            int[] tableCount = new int[]{this.tableCount};
                            // A single byte previous code is its own first byte.
                            addEntry(TypeCast.toByte(prevCode, 9), table, tableCount, prevCode, maxCode2);
                            this.tableCount = tableCount[0];
                        } else {
                            success = false;
                            message = "The first compressed code is incorrect. String table is not created yet.";
                            break;
                        }
                        // Output the new entry
                        int[] _dataOffset = new int[]{dataOffset};
                        // The entry just added is the one this code refers to.
                        outputEntry(this.tableCount - 1, data, _dataOffset, bytesWritten);
                        dataOffset = _dataOffset[0];
                    }
                    // Stored with the maxCode2 offset so the next step can tell it from a single
                    // byte code.
                    prevCode = maxCode2 + tableEntryIndex;
                }
            }
            // The reported count is the output position reached; when an entry overflowed it
            // equals the buffer size and the rest waits as pending bytes.
            offset = dataOffset;
        }
        Settings settings = new Settings();
        settings.enabled = success;
        settings.count = offset;
        settings.label = message;
        return settings;
    }

    /**
     * Read a single next value in the bit chains as an unsigned integer from the source, failure indicated when the result is not enabled
     *
     * @return Returns a copy of the read result
     */
    protected Settings readNextCode() {
        Settings result = nextBits();
        return result.duplicate();
    }

    /**
     * Unpack the next n bit chains into an unsigned high-order format integer
     *
     * @return Returns the read result, with the code as count
     */
    protected abstract Settings nextBits();

    /**
     * Add new entry in the LZW table
     *
     * @param value  The value
     * @param table  The table
     * @param count  The entries count
     * @param prev   The previous
     * @param minLen The offset added to table indices in the previous code
     */
    private static void addEntry(byte value, LzwTableEntry[] table, int[] count, int prev, int minLen) {
        // Once the table is full, no more entries are added.
        if (count[0] < table.length) {
            if (prev >= minLen) {
                int offset = prev - minLen;
                LzwTableEntry previous = table[offset].copy();
                LzwTableEntry entry = new LzwTableEntry();
                entry.symbol = value;
                entry.length = previous.length + 1;
                // offset is the distance back to the prefix entry, so walking index -= offset
                // visits the string from last byte to first; a new entry at 10 with its prefix at
                // 7 stores 3.
                entry.offset = count[0] - offset;
                entry.value = previous.value;
                entry.copyTo(table[count[0]++]);
            } else if (prev >= 0) {
                LzwTableEntry entry = new LzwTableEntry();
                entry.symbol = value;
                // The walk then leaves the table: count minus (prev + count + 1) is -prev - 1,
                // always negative. With count 5 and prev 65 the offset is 71 and the walk lands on
                // -66.
                entry.offset = prev + count[0] + 1;
                // length is the string length minus one: this two-byte string has one symbol in
                // the chain plus value.
                entry.length = 1;
                entry.value = TypeCast.toByte(prev, 9);
                entry.copyTo(table[count[0]++]);
            }
        }
    }

    /**
     * Helper for copying remaining data 'pending' from previous decompress calls
     *
     * @param data         The decompressed data
     * @param offset       The decompressed data offset which contains data already decoded
     * @param bytesWritten The decompressed data buffer size
     */
    private void copyPending(byte[] data, int[] offset, int bytesWritten) {
        // The pending bytes are the last pendingCount bytes of entry pendingIndex, reached by
        // walking back from it.
        if (pendingCount > 0) {
            // First pending entry
            LzwTableEntry entry = table[pendingIndex].copy();
            int outputBytes = 0;
            int tableEntryIndex = pendingIndex;
            // Incomplete entry, may wrap to next table entries
            while (pendingCount > bytesWritten) {
                pendingCount--;
                tableEntryIndex -= entry.offset;
                outputBytes++;
                // Incomplete chain?
                if (tableEntryIndex < 0) {
                    break; // Next table is already out of range
                }
                table[tableEntryIndex].copyTo(entry);
            }
            // Write single code fragments to data buffer
            for (offset[0] = pendingCount - 1; offset[0] >= 0; offset[0]--) {
                data[offset[0]] = entry.symbol;
                tableEntryIndex -= entry.offset;
                if (tableEntryIndex < 0) {
                    break; // Next table is already out of range
                }
                table[tableEntryIndex].copyTo(entry);
            }
            // Advance next print offset past the written pending bytes
            offset[0] = pendingCount;
            // Bytes still pending for the next call
            pendingCount = outputBytes;
        }
    }

    /**
     * Outputs entry based on code to data buffer, return the first data
     *
     * @param entryCode The entry code
     * @param data      The output data
     * @param offset    The target offset
     * @param count     The output buffer size
     * @return Returns first byte from entry
     */
    private byte outputEntry(int entryCode, byte[] data, int[] offset, int count) {
        // Precondition: offset[0] < count, which the main loop ensures, so at least the first byte
        // fits.
        LzwTableEntry entry = table[entryCode].copy();
        // Entry length and entry length + 1, variables.
        int entryLength = entry.length;
        int entryLen = offset[0] + entryLength;
        int entrySize = entryLength + 1;
        // If the first entry was not fit the entire buffer then
        // Put the remaining characters into the pending value.
        if (entryLen >= count) {
            // Bytes at or past count are deferred: at offset 98, a 5-byte entry (length 4) with
            // count 100 gives entryLen 102, pendingCount 3, and only 2 bytes written now.
            pendingCount = entryLen - count + 1;
            entrySize -= pendingCount;
            pendingIndex = entryCode;
            // Skip the symbols that do not fit the buffer
            while (entryLen >= count) {
                entryLen--;
                entryCode -= entry.offset; // Next table code
                if (entryCode < 0) {
                    break;
                }
                table[entryCode].copyTo(entry);
            }
        } else {
            pendingCount = 0;
            data[entryLen--] = entry.symbol;
            entryCode -= entry.offset;
        }
        // Write single code fragments to data buffer
        while (entryCode >= 0) {
            table[entryCode].copyTo(entry);
            data[entryLen--] = entry.symbol;
            entryCode -= entry.offset;
        }
        // Write entry value at the start position
        data[offset[0]] = entry.value;
        // Advances only by the bytes written now; deferred bytes are not counted.
        offset[0] += entrySize;
        return entry.value;
    }
}
