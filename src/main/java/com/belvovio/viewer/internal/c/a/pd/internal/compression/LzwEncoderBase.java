/*
 * Compresses bytes into LZW codes and hands them to the subclass's emitCode. startEncoding must
 * run before encode. encode may be called repeatedly because the current prefix carries over
 * between calls, and flush emits the last prefix's code. The dictionary is a trie held in one int
 * array. It grows by one node per new string and is rebuilt after a clear code once 12-bit codes
 * run out.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.ArrayUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.output.OutputSink;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException;

public abstract class LzwEncoderBase extends LzwCodecBase {

    private static final int MAX_TABLE_ENTRIES = 4095;
    private final OutputSink bufferProcessor;
    private int nextCode;
    private int initialCodeCount;
    private int slotsPerEntry;
    /**
     * Each node takes slotsPerEntry ints. Slot 0 holds the node's code, and slot 1 + b holds the
     * distance from that slot to the child for byte b, or 0 if there is none. For codeBits 8 a
     * node is 257 ints and the array holds 4095 nodes.
     */
    private int[] hashTable;
    private int tableEnd;
    private boolean prefixLoaded;
    /**
     * Index of slot 0 of the node for the current prefix.
     */
    private int prefixCode;

    protected LzwEncoderBase(OutputSink bufferProcessor, int codeBits, int variant) {
        super(codeBits, variant);
        this.nextCode = -1;
        if (bufferProcessor == null)
            throw new ArgumentNullException("bufferProcessor");
        this.bufferProcessor = bufferProcessor;
    }

    protected OutputSink getBufferProcessor() {
        return bufferProcessor;
    }

    public void startEncoding() {
        setCodeSize(getCodeBits() + 1);
        initialCodeCount = 1 << getCodeBits();
        slotsPerEntry = initialCodeCount + 1;
        initTable();
        updateMaxCode();
        prefixLoaded = false;
    }

    public void flush(int streamBufferIndex) {
        emitCode(hashTable[prefixCode]);
    }

    public void encode(byte[] buffer, int count) {
        if (buffer == null)
            throw new ArgumentNullException("values");
        if (nextCode == -1)
            throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
        if (count > 0) {
            int index = 0;
            // Only the first byte after startEncoding emits a clear code. That byte becomes the
            // starting prefix without emitting anything else.
            if (!prefixLoaded) {
                emitCode(getClearCode());
                prefixCode = (buffer[0] & 0xFF) * slotsPerEntry;
                index = 1;
                prefixLoaded = true;
            }
            for (int i = index; i < count; i++) {
                byte value = buffer[i];
                int converted = value & 0xFF;
                int newPrefixCharHashTable = prefixCode + converted + 1;
                int codeInTable = hashTable[newPrefixCharHashTable];
                if (codeInTable != 0) {
                    // The prefix plus this byte is already in the table: extend the prefix.
                    prefixCode = newPrefixCharHashTable + codeInTable;
                } else {
                    // New string: add it to the table and emit the code of the current prefix.
                    int offset = tableEnd - newPrefixCharHashTable;
                    hashTable[newPrefixCharHashTable] = offset;
                    // The new node sits at tableEnd, which the child slot's stored offset points
                    // to. Its code is nextCode plus the first free code.
                    hashTable[tableEnd] = nextCode++ + getFirstFreeCode();
                    tableEnd = (initialCodeCount + nextCode) * slotsPerEntry;
                    emitCode(hashTable[prefixCode]);
                    if (nextCode > getMaxCode()) {
                        increaseCodeSize();
                    }
                    // Once 12-bit codes reach maxCode, a clear code is written at the current
                    // width, and the table and the width start over.
                    if (getCodeSize() == 12 && nextCode == getMaxCode()) {
                        emitCode(getClearCode());
                        resetCodeSize();
                        initTable();
                    }
                    prefixCode = converted * slotsPerEntry;
                }
            }
        }
    }

    private void initTable() {
        if (hashTable == null)
            hashTable = new int[MAX_TABLE_ENTRIES * slotsPerEntry];
        else
            ArrayUtils.clear(hashTable, 0, hashTable.length);
        for (int code = 0; code < initialCodeCount; code++) {
            hashTable[slotsPerEntry * code] = code;
        }
        nextCode = 0;
        tableEnd = initialCodeCount * slotsPerEntry;
    }

    protected abstract void emitCode(int code);
}
