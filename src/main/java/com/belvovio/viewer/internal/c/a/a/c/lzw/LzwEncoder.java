/*
 * Compresses bytes with LZW, sending codes to the subclass's writeCode and tracking string matches
 * in a flat int trie. Callers run startEncoding first and then encode any number of times, with
 * matches carrying over between calls. The string matched at the end is written only by
 * emitCurrent. A clear code resets the table once 12-bit codes reach the code limit.
 */
package com.belvovio.viewer.internal.c.a.a.c.lzw;

import com.belvovio.viewer.internal.vendor.barcode.engine.common.buffers.BufferProcessor;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.a.c.misc.SystemArray;

/**
 * Implements LZW compression
 */
public abstract class LzwEncoder extends LzwCodecBase {
    private final BufferProcessor bufferProcessor;
    /**
     * Flat trie in blocks of endCode ints: slot 0 of a block holds the code for that string, and
     * slot k+1 holds the offset to the child block for byte k, or 0 if there is none. For example,
     * with codeSize 8 the block for byte 65 starts at 65 * 257, and its slot 0 holds 65.
     */
    private int[] hashTable;
    private boolean started;

    /**
     * Start index of the block for the string matched so far.
     */
    private int currentCode;
    /**
     * Start of the next unused block, with blocks handed out in order after the rootSize root
     * blocks.
     */
    private int nextFree;
    private int rootSize;
    private int endCode;
    /**
     * Stays -1 until initTable runs, which lets encode detect a skipped startEncoding. After that
     * it counts the table codes added since the last reset.
     */
    private int lastEntryCount = -1;

    /**
     * Initializes a new instance of the LzwEncoder class.
     *
     * @param bufferProcessor The buffer processor.
     * @param codeSize        The code length, in bits.
     * @param bitOrder        The bit order.
     */
    protected LzwEncoder(BufferProcessor bufferProcessor, int codeSize, int bitOrder) {
        super(codeSize, bitOrder);
        if (bufferProcessor == null) {
            throw new ArgumentNullException2("bufferProcessor");
        }
        this.bufferProcessor = bufferProcessor;
    }


    protected BufferProcessor getBufferProcessor() {
        return bufferProcessor;
    }


    /**
     * Prepares the encoder; must be called before encode
     */
    public void startEncoding() {
        setCodeLength(getCodeSize() + 1);
        rootSize = 1 << getCodeSize();
        endCode = rootSize + 1;
        initTable();
        initialize();
        started = false;
    }

    public void emitCurrent(int numberOfBytes) {
        // Writes the code of the current match, which encode leaves unwritten.
        writeCode(hashTable[currentCode]);
    }

    /**
     * Compress
     *
     * @param values        The values.
     * @param numberOfBytes The number of bytes.
     */
    public void encode(byte[] values, int numberOfBytes) {
        if (values == null) {
            throw new ArgumentNullException2("values");
        }

        if (lastEntryCount == -1) {
            throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
        }
        if (numberOfBytes > 0) {
            int startIndex = 0;
            // On the first data, a clear code opens the stream and the first byte becomes the
            // current match.
            if (!started) {
                //create first code for the first byte
                writeCode(getClearCode());
                started = true;
                currentCode = (values[0] & 0xFF) * endCode;
                startIndex = 1;
            }

            for (int i = startIndex; i < numberOfBytes; i++) {
                byte value = values[i];
                int k = value & 0xFF;
                int byteCode = (currentCode + k) + 1;
                int hashResult = hashTable[byteCode];

                // A nonzero offset means the extended string is already known, so the match grows
                // without any output.
                if (hashResult != 0) {
                    currentCode = byteCode + hashResult;
                } else {
                    // Otherwise the new string gets the next table code in a fresh block and the
                    // current match's code is written. Matching then restarts from the root block
                    // for this byte.
                    int byteCodeResult = (nextFree - byteCode);
                    hashTable[byteCode] = byteCodeResult;
                    hashTable[nextFree] = (getFirstTableCode() + lastEntryCount++);
                    nextFree = (rootSize + lastEntryCount) * endCode;

                    writeCode(hashTable[currentCode]);

                    if (lastEntryCount > getCodeLimit()) {
                        increaseCodeLength();
                    }
                    // At 12 bits a full table is cleared and rebuilt, so codes stay within 12
                    // bits. The clear code lets a decoder reset its table at the same point.
                    if ((getCodeLength() == 12) && (lastEntryCount == getCodeLimit())) {
                        writeCode(getClearCode());
                        resetCodeLength();
                        initTable();

                    }
                    currentCode = k * endCode;
                }
            }
        }
    }

    private void initTable() {
        if (hashTable == null) {
            // Allocated once with room for 4095 blocks and cleared on later resets. Each root
            // block's slot 0 then gets its byte value as its code.
            hashTable = new int[4095 * endCode];
        } else {
            SystemArray.clear(hashTable, 0, hashTable.length);
        }
        for (int i = 0; i < rootSize; i++) {
            hashTable[i * endCode] = i;
        }
        lastEntryCount = 0;
        nextFree = rootSize * endCode;
    }

    protected abstract void writeCode(int code);

}
