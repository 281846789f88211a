/*
 * Decodes LZW codes, fetched one at a time through the subclass's readCode, into a caller's
 * buffer, writing at most length bytes per decode call. Each table entry holds its last byte, its
 * first byte, a count one less than its length and a backward distance to its prefix entry, so
 * emitString rebuilds a string from its end toward its start. A string that overruns length is
 * cut; its unwritten tail is kept in remaining and lastIndex and written by flushPending at the
 * start of the next call. One-element int arrays carry index and tableLength in and out of the
 * helpers.
 */
package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.c.a.i.internal.buffer.ByteBuffer2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

/**
 * Provides basic functionality for LZW-decompression.
 */
public abstract class LzwDecoder extends LzwCodeTable {
    private int remaining;
    private int lastIndex;
    private int tableLength;
    /**
     * Holds -1 when there is no previous code, a raw byte value below codeLimit, or codeLimit plus
     * a table index.
     */
    private int prevCode;
    private BaseRecord[] table;
    /**
     * Equal to the clear code, so stored values at or above it denote table entries.
     */
    private int codeLimit;
    private boolean firstCall = true;


    /**
     * Initializes a new instance of the {@link LzwDecoder }class.
     *
     * @param tableBitsSize Size of the decoding table in bits.
     */
    protected LzwDecoder(int tableBitsSize, int bufferLimit) {
        super(tableBitsSize, bufferLimit);
    }

    public void reset(){

    }

    /*
    decompresses data into the buffer
     */
    public CacheKey decode(ByteBuffer2 bytes, int length) {
        String fail = null;
        boolean success = true;

        int index = 0;

        try {
            if (firstCall) {
                CacheKey rec = readCode();
                if (!rec.isEnabled()) {
                    success = false;
                    fail = rec.getLabel();
                } else {
                    int currentCode = rec.getCount();
                    if (currentCode == getClearCode()) {
                        increaseCodeSize();
                        // The table holds every 12-bit code above the special ones, for example
                        // 4096 - 258 = 3838 entries when the code size is 8; when it is full,
                        // addEntry drops new entries.
                        table = (BaseRecord[]) Array2.toArray(Array2.createArray(TypeHelper.arrayTypeOf(BaseRecord.class), 4096 - getFirstCode()));
                        tableLength = 0;
                        prevCode = -1;
                        codeLimit = 1 << getCodeSize();
                    } else if (currentCode == getEndCode()) {
                        // An immediate end code makes the loop skip, so the call returns a count
                        // of 0.
                        length = 0;
                    } else {
                        increaseCodeSize();
                        table = (BaseRecord[]) Array2.toArray(Array2.createArray(TypeHelper.arrayTypeOf(BaseRecord.class), 4096 - getFirstCode()));
                        tableLength = 0;
                        prevCode = -1;
                        codeLimit = 1 << getCodeSize();
                        byte c = (byte) currentCode;
                        int[] array_var = new int[1];
                        bytes.setByte(index++, c);
                        array_var[0] = tableLength;
                        // With prevCode still -1 this adds no entry; the first code only seeds
                        // prevCode.
                        addEntry(c, table, array_var, prevCode, codeLimit);
                        tableLength = array_var[0];
                        prevCode = currentCode;
                    }
                }
                firstCall = false;
            } else {
                int[] array_var = new int[1];
                array_var[0] = index;
                // Later calls first write the pending tail of a string cut off by the previous
                // call.
                flushPending(bytes, array_var, length);
                index = array_var[0];
            }

            if (success) {
                int[] array_var = new int[1];
                int[] array_var2x = new int[1];
                while (index < length) {
                    // need to increase code size?
                    if (tableLength >= getThreshold()) {
                        incrementCodeSize();
                    }

                    CacheKey rec = readCode();
                    if (!rec.isEnabled()) {
                        success = false;
                        fail = rec.getLabel();
                        break;
                    }

                    int currentCode = rec.getCount();
                    if (currentCode == getClearCode()) {
                        increaseCodeSize();
                        prevCode = -1;
                        // Clearing only resets the count; old entries are overwritten as new ones
                        // are added.
                        tableLength = 0;
                        continue;
                    }

                    if (currentCode == getEndCode()) {
                        break;
                    }

                    if (currentCode < getClearCode()) {
                        byte c = (byte) currentCode;
                        bytes.setByte(index++, c);
                        array_var2x[0] = tableLength;
                        addEntry(c, table, array_var2x, prevCode, codeLimit);
                        tableLength = array_var2x[0];
                        prevCode = currentCode;
                    } else {
                        // With code size 8, code 258 is entry 0 and is kept in prevCode as 256 +
                        // 0.
                        int code = currentCode - getFirstCode();

                        if (code < tableLength) {
                            array_var[0] = index;
                            byte c = emitString(code, bytes, array_var, length);
                            index = array_var[0];
                            array_var2x[0] = tableLength;
                            addEntry(c, table, array_var2x, prevCode, codeLimit);
                            tableLength = array_var2x[0];
                        } else {
                            // A code not yet in the table must be the entry being built: the
                            // previous string plus its own first byte, taken from the stored first
                            // byte or from the raw byte itself.
                            code = tableLength;
                            if (prevCode >= codeLimit) {
                                BaseRecord rc = table[prevCode - codeLimit];
                                array_var2x[0] = tableLength;
                                addEntry(rc.compressionMethod, table, array_var2x, prevCode, codeLimit);
                                tableLength = array_var2x[0];
                            } else if (prevCode >= 0) {
                                array_var2x[0] = tableLength;
                                addEntry(((byte) prevCode), table, array_var2x, prevCode, codeLimit);
                                tableLength = array_var2x[0];
                            } else {
                                success = false;
                                fail = "The first compressed code is incorrect. String table is not created yet.";
                                break;
                            }

                            array_var[0] = index;
                            emitString(tableLength - 1, bytes, array_var, length);
                            index = array_var[0];
                        }

                        prevCode = codeLimit + code;
                    }
                }
            }
        } catch (RuntimeException ex) {
            success = false;
            fail = ex.getMessage();
        }

        CacheKey result = new CacheKey();
        result.setEnabled(success);
        result.setCount(index);
        result.setLabel(fail);

        return result;
    }

    protected abstract CacheKey readCode();

    private static void addEntry(byte value, BaseRecord[] stringTable, int[] stringTableLength, int prevCode, int minCode) {
        if (stringTableLength[0] < stringTable.length) {
            // A table prefix gives a string one byte longer, which inherits the prefix's first
            // byte and points back to it.
            if (prevCode >= minCode) {
                int current = prevCode - minCode;
                BaseRecord previous = stringTable[current].copy();

                BaseRecord newString = new BaseRecord();
                newString.compressionLevel = value;
                newString.flushMode = previous.flushMode + 1;
                newString.windowSize = stringTableLength[0] - current;
                newString.compressionMethod = previous.compressionMethod;

                newString.copyTo(stringTable[stringTableLength[0]++]);
            } else if (prevCode >= 0) {
                BaseRecord newString = new BaseRecord();
                newString.compressionLevel = value;
                newString.windowSize = stringTableLength[0] + prevCode + 1;
                newString.flushMode = 1;
                newString.compressionMethod = (byte) prevCode;

                newString.copyTo(stringTable[stringTableLength[0]++]);
            }
        }
    }

    /**
     * Writes the earliest pending bytes of the cut string from position 0; if more than length are
     * pending, the last ones are skipped and stay pending. Example: with 10 pending and length 4,
     * 6 are skipped, 4 are written and remaining becomes 6.
     */
    private void flushPending(ByteBuffer2 bytes, int[] index, int length) {
        if (remaining > 0) {
            BaseRecord rec = table[lastIndex].copy();
            int extra = 0;
            int current = lastIndex;

            while (remaining > length) {
                remaining--;
                current -= rec.windowSize;
                extra++;

                if (current < 0) {
                    break;
                }

                table[current].copyTo(rec);
            }

            index[0] = remaining - 1;
            while (index[0] >= 0) {
                bytes.setByte(index[0]--, rec.compressionLevel);
                current -= rec.windowSize;
                if (current < 0) {
                    break;
                }

                table[current].copyTo(rec);
            }

            index[0] = remaining;
            remaining = extra;
        }
    }

    /**
     * Fills positions from the string's last byte back to its first and returns the first byte; a
     * 3-byte string at start 5 has flushMode 2 and fills 7, 6, 5.
     */
    private byte emitString(int code, ByteBuffer2 bytes, int[] start, int length) {
        BaseRecord rec = table[code].copy();
        int end = start[0] + rec.flushMode;
        int to = rec.flushMode + 1;
        // Bytes at or past length are skipped by walking back without writing. Example: start 8,
        // flushMode 3 and length 10 give end 11, remaining 2 and to 2, so only 8 and 9 are
        // written.
        if (end >= length) {
            remaining = end - length + 1;
            to -= remaining;
            lastIndex = code;

            while (end >= length) {
                end--;
                code -= rec.windowSize;
                if (code < 0) {
                    break;
                }

                table[code].copyTo(rec);
            }
        } else {
            remaining = 0;
            bytes.setByte(end--, rec.compressionLevel);
            code -= rec.windowSize;
        }

        while (code >= 0) {
            table[code].copyTo(rec);
            code -= rec.windowSize;
            bytes.setByte(end--, rec.compressionLevel);
        }

        bytes.setByte(start[0], rec.compressionMethod);
        start[0] += to;

        return rec.compressionMethod;
    }
}
