package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.core.common.base.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.base.internal.buffers.BufferProcessor;
import com.belvovio.viewer.internal.c.a.i.internal.util.ArrayUtils;

/**
 * Provides a base class and common functionality for all LZW compressors.
 */
public abstract class LzwEncoder extends LzwCodeTable {
    private static final int MAX_ENTRIES = 4095;
    private final BufferProcessor bufferProcessor;
    private int entryCount;
    private int initialCodeCount;
    /**
     * Each prefix owns a row of stride = 2^codeSize + 1 ints. Slot 0 holds the prefix's code, and
     * slot 1 + b holds the distance from that slot to the row of prefix + byte b, with 0 meaning
     * none.
     */
    private int stride;
    private int[] table;
    private int nextSlot;
    private boolean started;
    private int prefix;

    /**
     * Initializes a new instance of the {@link LzwEncoder}  class.
     * @param bufferManager The buffer manager.
     * @param codeSize The number of bits in each stored code. It should between 1 and 8.
     * @param maxDictionarySize The maximum dictionary size.
     */
    protected LzwEncoder(BufferProcessor bufferManager, int codeSize, int maxDictionarySize) {
        super(codeSize, maxDictionarySize);
        // -1 marks that startEncoding has not run; encode rejects that state.
        entryCount = -1;
        if (bufferManager == null) {
            throw new ArgumentNullException("bufferProcessor");
        }
        this.bufferProcessor = bufferManager;
    }

    /**
     * Gets lzw compressed data manager.
     * @return The buffer manager.
     */
    protected BufferProcessor getBufferProcessor() {
        return bufferProcessor;
    }

    /**
     * Initiates compression.
     */
    public void startEncoding() {
        setCodeBits(getCodeSize() + 1);

        initialCodeCount = 1 << getCodeSize();
        stride = initialCodeCount + 1;

        initTable();
        resetCodeLimit();

        started = false;
    }

    /**
     * Finishes encoding by writing the code of the current prefix.
     * @param lastSymbol The value passed on to the buffer manager when finishing.
     */
    public void finishEncoding(int lastSymbol) {
        writeCode(table[prefix]);
    }

    /**
     * Compresses the specified data using the LZW Compression method.
     * @param values The array of bytes to compress.
     * @param maxCount The total number of bytes to compress.
     */
    public void encode(byte[] values, int maxCount) {
        if (values == null) {
            throw new ArgumentNullException("values");
        }
        if (entryCount == -1) {
            throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
        }

        if (maxCount > 0) {
            int i = 0;
            if (!started) {
                int code = getClearCode();

                writeCode(code);

                // The first byte becomes the open prefix. prefix is a row start and persists
                // across encode calls.
                prefix = (values[0] & 255) * stride;
                i = 1;
                started = true;
            }

            while (i < maxCount) {
                int nextCode = values[i] & 255;
                int index = prefix + nextCode + 1;
                int pointer = table[index];

                if (pointer != 0) {
                    prefix = index + pointer;
                } else {
                    int offset = nextSlot - index;

                    table[index] = offset;
                    // New rows are allocated in order after the literal rows, so row
                    // initialCodeCount + n holds code firstCode + n.
                    table[nextSlot] = getFirstCode() + entryCount++;

                    nextSlot = (initialCodeCount + entryCount) * stride;

                    // No longer match: the longest matched prefix is emitted, then matching
                    // restarts from the current byte.
                    writeCode(table[prefix]);

                    if (entryCount > getCodeLimit()) {
                        // Increase bit size
                        increaseCodeBits();
                    }

                    // At 12 bits, once the table holds codeLimit entries, a clear code is written
                    // and the dictionary restarts from the literals.
                    if (getCurrentCodeBits() == MAX_CODE_BITS) {
                        if (entryCount == getCodeLimit()) {
                            writeCode(getClearCode());
                            resetCodeBitsToInitial();
                            initTable();
                        }
                    }

                    prefix = nextCode * stride;
                }
                ++i;
            }
        }
    }

    /**
     * Writes the specified code.
     * @param code The value of the code.
     */
    protected abstract void writeCode(int code);

    /**
     * Resets compression manager properties.
     */
    private void initTable() {
        if (table == null) {
            // MAX_ENTRIES rows, e.g. 4095 * 257 ints (about 4 MB) for 8-bit data. Later restarts
            // clear and reuse the same array.
            table = new int[MAX_ENTRIES * stride]; // Possible max entry count
        } else {
            ArrayUtils.clearInts(table, 0, table.length);
        }

        for (int i = 0; i < initialCodeCount; ++i) {
            table[i * stride] = i;
        }

        entryCount = 0;
        nextSlot = initialCodeCount * stride;
    }
}
