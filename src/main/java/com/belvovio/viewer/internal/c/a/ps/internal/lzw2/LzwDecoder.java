/*
 * Decodes LZW codes obtained from readCode into a ByteSource, writing at most maxSize bytes per
 * decode call. The string table and any undelivered tail of a string are kept between calls, so
 * one string can span two calls. Each table entry stores its last byte, its first byte, its depth
 * (string length minus one) and a backward distance to its prefix entry, and strings are rebuilt
 * by following these links backwards. The result carries success, the number of bytes written and
 * any error message.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.lzw2;

import com.belvovio.viewer.internal.buffer.ByteSource;
import com.belvovio.viewer.internal.c.a.ps.internal.array.Array2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.FormatState;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

public abstract class LzwDecoder extends LzwCodecBase {
    /**
     * Table entries for codes from firstCode upward, with index = code - firstCode.
     */
    private BigNumber[] table;
    private int tableSize;
    private int literalCount;
    /**
     * The last decoded code: either a literal byte value or literalCount plus a table index. It is
     * -1 after a clear, in which state no entry is added.
     */
    private int previousCode;
    /**
     * Number of bytes of the last string that did not fit before maxSize and are still owed to the
     * next call.
     */
    private int pendingCount;
    /**
     * Table index of the string those pending bytes come from.
     */
    private int lastCodeIndex;
    private boolean firstBlock = true;

    protected LzwDecoder(int mode, int codeSize) {
        super(mode, codeSize);
    }

    @Override
    public void reset() {
    }

    public FormatState decode(ByteSource data, int maxSize) {
        boolean success = true;
        String errorMessage = null;
        int outputIndex = 0;

        try {
            // The first call reads one code to set up the table before entering the main loop.
            if (firstBlock) {
                FormatState fs = readCode().copy();
                if (!fs.getFlag()) {
                    success = false;
                    errorMessage = fs.getName();
                } else {
                    int code = fs.getSize();
                    if (code == clearCode()) {
                        resetCodes();
                        // One slot for each code from firstCode up to 4095.
                        table = (BigNumber[]) Array2.unwrap(Array2.newArray(TypeHelper.getType(BigNumber.class), 4096 - firstCode()));
                        tableSize = 0;
                        previousCode = -1;
                        literalCount = 1 << initialCodeSize();
                    } else if (code == endCode()) {
                        // An end code as the first code makes the main loop write nothing.
                        maxSize = 0;
                    } else {
                        resetCodes();
                        table = (BigNumber[]) Array2.unwrap(Array2.newArray(TypeHelper.getType(BigNumber.class), 4096 - firstCode()));
                        tableSize = 0;
                        previousCode = -1;
                        literalCount = 1 << initialCodeSize();

                        // Any other first code is written as a single byte. No entry is added,
                        // because previousCode is still -1.
                        byte entryValue = (byte) code;
                        data.write(outputIndex++, entryValue);
                        int[] tableRef = {tableSize};
                        addEntry(entryValue, table, tableRef, previousCode, literalCount);
                        tableSize = tableRef[0];
                        previousCode = code;
                    }
                }
                firstBlock = false;
            } else {
                // Later calls start by writing the bytes still pending from the previous call, and
                // writePending moves the output index past them.
                int[] indexRef = {0};
                writePending(data, indexRef, maxSize);
                outputIndex = indexRef[0];
            }

            if (success) {
                while (outputIndex < maxSize) {
                    // Once tableSize reaches maxTableSize, growTable runs before the next code is
                    // read.
                    if (tableSize >= maxTableSize()) {
                        growTable();
                    }

                    FormatState fs = readCode().copy();
                    if (!fs.getFlag()) {
                        success = false;
                        errorMessage = fs.getName();
                        break;
                    }
                    int code = fs.getSize();

                    // Old entries stay in the array but are overwritten as tableSize starts again
                    // from 0.
                    if (code == clearCode()) {
                        resetCodes();
                        previousCode = -1;
                        tableSize = 0;
                        continue;
                    }

                    if (code == endCode()) {
                        break;
                    }

                    // Literal code: the byte is written, and the previous string plus this byte
                    // becomes a new entry.
                    if (code < clearCode()) {
                        byte byteVal = (byte) code;
                        data.write(outputIndex++, byteVal);
                        int[] tableRef = {tableSize};
                        addEntry(byteVal, table, tableRef, previousCode, literalCount);
                        tableSize = tableRef[0];
                        previousCode = code;
                        continue;
                    }

                    int mappedIndex = code - firstCode();
                    // Known entry: emitCode writes its string and returns its first byte, which
                    // completes the new entry formed from the previous string.
                    if (mappedIndex < tableSize) {
                        int[] writeIndex = {outputIndex};
                        byte firstByte = emitCode(mappedIndex, data, writeIndex, maxSize);
                        outputIndex = writeIndex[0];
                        int[] tableRef = {tableSize};
                        addEntry(firstByte, table, tableRef, previousCode, literalCount);
                        tableSize = tableRef[0];
                    } else {
                        // Code at or past the next free slot: the new entry is the previous string
                        // plus that string's own first byte, and it is added before it is written.
                        // For example, after literal 65 the string is 65 65.
                        mappedIndex = tableSize;
                        if (previousCode >= literalCount) {
                            BigNumber prevEntry = table[previousCode - literalCount].copy();
                            int[] tableRef = {tableSize};
                            addEntry(prevEntry.first, table, tableRef, previousCode, literalCount);
                            tableSize = tableRef[0];
                        } else if (previousCode >= 0) {
                            int[] tableRef = {tableSize};
                            addEntry((byte) previousCode, table, tableRef, previousCode, literalCount);
                            tableSize = tableRef[0];
                        } else {
                            // A code beyond the table with no previous code to extend
                            success = false;
                            errorMessage = "The first compressed code is incorrect. String table is not created yet.";
                            break;
                        }
                        int[] writeIndex = {outputIndex};
                        emitCode(tableSize - 1, data, writeIndex, maxSize);
                        outputIndex = writeIndex[0];
                    }

                    // The next code refers to this string as literalCount plus its table index.
                    previousCode = literalCount + mappedIndex;
                }
            }
        } catch (RuntimeException ex) {
            // Runtime errors become a failed result, and the size still reports the bytes written
            // so far.
            success = false;
            errorMessage = ex.getMessage();
        }

        FormatState result = new FormatState();
        result.setFlag(success);
        result.setSize(outputIndex);
        result.setName(errorMessage);
        return result;
    }

    protected abstract FormatState readCode();

    /**
     * With a table prefix, length is the distance back to that prefix entry, for example 3 when
     * prefix index 2 yields index 5. With a literal prefix, length is index + previous + 1, so
     * stepping back always goes below 0, and first is the literal itself. Nothing is added when
     * the table is full or previous is negative.
     */
    private static void addEntry(byte value, BigNumber[] dict, int[] index, int previous, int literalCount) {
        if (index[0] < dict.length) {
            if (previous >= literalCount) {
                int srcIndex = previous - literalCount;
                BigNumber src = dict[srcIndex].copy();
                BigNumber entry = new BigNumber();
                entry.suffix = value;
                entry.depth = src.depth + 1;
                entry.length = index[0] - srcIndex;
                entry.first = src.first;
                entry.copyTo(dict[index[0]++]);
            } else if (previous >= 0) {
                BigNumber entry = new BigNumber();
                entry.suffix = value;
                entry.length = index[0] + previous + 1;
                entry.depth = 1;
                entry.first = (byte) previous;
                entry.copyTo(dict[index[0]++]);
            }
        }
    }

    /**
     * The pending bytes are the tail of the string at lastCodeIndex, and its last byte is that
     * entry's suffix. Example: 4 pending bytes with max 3 drops one from the end, writes three
     * bytes at positions 2, 1, 0, returns index 3, and leaves 1 pending for the next call.
     */
    private void writePending(ByteSource output, int[] indexRef, int max) {
        if (pendingCount > 0) {
            // Copy of the table entry the pending bytes come from
            BigNumber current = table[lastCodeIndex].copy();
            int iterCount = 0;
            int codeIndex = lastCodeIndex;

            // Skip the pending bytes that do not fit into the requested size
            while (pendingCount > max) {
                --pendingCount;
                codeIndex -= current.length;
                ++iterCount;
                if (codeIndex < 0) {
                    break;
                }
                table[codeIndex].copyTo(current);
            }

            // Write the remaining pending bytes from the end backwards
            indexRef[0] = pendingCount - 1;
            while ( indexRef[0] >= 0) {
                output.write( indexRef[0]--, current.suffix);
                codeIndex -= current.length;
                if (codeIndex < 0) {
                    break;
                }
                table[codeIndex].copyTo(current);
            }
            // The bytes written become the output index, and the bytes skipped are carried into
            // the next call.
            indexRef[0] = pendingCount;
            pendingCount = iterCount;
        }
    }

    /**
     * Writes a string by placing its last byte at start + depth and walking the prefix links down
     * to its first byte. It returns the first byte and advances the index by the bytes actually
     * written.
     */
    private byte emitCode(int code, ByteSource data, int[] indexRef, int max) {
        BigNumber bn = table[code].copy();
        int outputPos = indexRef[0] + bn.depth;
        int increment = bn.depth + 1;

        // Spill case: a string of depth 5 starting at index 8 with max 10 ends at 13. That leaves
        // 4 bytes pending, writes 2 bytes and advances the index by 2.
        if (outputPos >= max) {
            pendingCount = outputPos - max + 1;
            increment -= pendingCount;
            lastCodeIndex = code;

            // Skips the links whose bytes fall at or past max, which are the pending tail.
            while (outputPos >= max) {
                --outputPos;
                code -= bn.length;
                if (code < 0) {
                    break;
                }
                table[code].copyTo(bn);
            }
        } else {
            pendingCount = 0;
            data.write(outputPos--, bn.suffix);
            code -= bn.length;
        }

        while (code >= 0) {
            table[code].copyTo(bn);
            data.write(outputPos--, bn.suffix);
            code -= bn.length;
        }

        // The first byte comes from the entry field rather than the chain, so it is written even
        // when the chain ends early.
        data.write(indexRef[0], bn.first);
        indexRef[0] += increment;
        return bn.first;
    }
}
