package com.belvovio.viewer.internal.c.a.t.b.lzw;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.sinks.IntSink;

/**
 * LZW Codec that is able to write codes and data based on LZW algorithm.
 */
public abstract class LzwEncoder extends LzwCodec {
    private final IntSink output;

    /**
     * Row offset in table of the string matched so far.
     */
    private int current;

    /**
     * One row of end ints per string. Slot 0 holds the string's code, and slot 1 + b holds the
     * offset to the row for the string plus byte b, or 0 if none. Size 8 gives rows of 257 ints.
     */
    private int[] table;

    private int tableEnd;
    /**
     * -1 until startEncoding runs. encode checks this value.
     */
    private int lastCode = -1;
    private boolean started;
    private int clear;
    private int end;

    /**
     * Initializes a new instance of the class.
     *
     * @param bufferProcessor
     *            Represents the buffer processor.
     * @param codeSize
     *            Represents maximal amount of bits allowed to write one code of the
     *            input data.
     * @param earlyChange
     *            The early change value.
     */
    protected LzwEncoder(IntSink bufferProcessor, int codeSize, int earlyChange) {
        super(codeSize, earlyChange);
        if (bufferProcessor == null) {
            throw new ArgumentNullException3("bufferProcessor");
        }
        this.output = bufferProcessor;
    }

    /**
     * @return writes result of LZW encoding process.
     */
    protected IntSink getOutput() {
        return output;
    }

    /**
     * Called before start of encoding. Can be used to reset encoder and prepare it.
     */
    public void startEncoding() {
        // Codes start one bit wider than the table size.
        setCodeBits(getCodeSize() + 1);
        clear = 1 << getCodeSize();
        end = clear + 1;
        initTable();
        resetMask();

        // reset encoded state
        started = false;
    }

    /**
     * Emits the code for the data buffered with {@link #encode(byte[], int)}.
     *
     * @param reserve
     *            The prefix code.
     */
    public void emit(int reserve) {
        // write 'current' to the buffer
        emitCode(table[current]);
    }

    /**
     * Buffers the provided byte array for compression into codes.
     *
     * @param values
     *            An array of bytes to compress.
     * @param length
     *            The number of bytes to compress.
     */
    public void encode(byte[] values, int length) {
        if (values == null) {
            throw new ArgumentNullException3("values");
        }

        if (lastCode == -1) {
            throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
        }

        // Empty input returns before the clear code is emitted.
        if (length <= 0) {
            return;
        }

        int value;
        int offset;

        // start with already cached info from previous processing
        int cursor = 0;

        if (!started) {

            // The clear code precedes the first data code. The first byte selects its literal row.
            emitCode(getClearCode());
            current = (values[0] & 0xff) * end;
            ++cursor;
            started = true;
        }

        while (cursor < length) {
            value = values[cursor] & 0xff;
            int item = (current + value + 1);
            // A nonzero offset means the extended string already exists, so matching continues.
            if (table[item] != 0) {
                // go further to hierarchy of dictionary
                current = item + table[item];
            } else {
                // create new entry referencing the newly created string
                offset = tableEnd - item;
                table[item] = offset;
                // The new string's code is firstCode plus the old lastCode. The first new string
                // after init gets 258 for size 8.
                table[tableEnd] = getFirstCode() + lastCode++;

                // offset STRING_TABLE to the new string in the table
                int offsetToNewString = (clear + lastCode) * end;

                // set next free entry to the offset of the STRING_TABLE
                tableEnd = offsetToNewString;

                // output code of the current string
                emitCode(table[current]);

                // Check if mask must be updated to reflect next code
                if (lastCode > getMask()) {
                    // The width grows by one bit once lastCode passes the mask.
                    growTable();
                }

                // At 12 bits a full table emits the clear code and starts over at codeSize + 1
                // bits. For size 8 that happens after 3838 new codes.
                if (getCodeBits() == 12 && lastCode == getMask()) {
                    // emit ClearCode as dictionary is full
                    emitCode(getClearCode());

                    growCodeBits();
                    initTable();
                }

                // start the next string with the current byte
                current = value * end;
            }

            ++cursor;
        }
    }

    private void initTable() {
        if (table == null) {
            // 4095 rows cover every 12-bit code. Size 8 gives 4095 * 257 = 1,052,415 ints.
            table = new int[4095 * end];
        } else {
            // reset reference table
            BaseArray.clearInts(table, 0, table.length);
        }

        for (int i = 0; i < clear; i++) {
            // Literal rows hold their byte value as their code.
            table[i * end] = i;
        }

        lastCode = 0;

        // The first free row follows the clear literal rows.
        tableEnd = clear * end;
    }

    /**
     * Emits the code without any checks on current codes mask, table size etc..
     *
     * @param code
     *            The code to write.
     */
    protected abstract void emitCode(int code);
}
