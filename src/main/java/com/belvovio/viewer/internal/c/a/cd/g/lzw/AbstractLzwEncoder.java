/*
 * Compresses bytes into LZW codes and hands each code to writeCode, which subclasses implement.
 * startEncoding must run first; encode may then be called repeatedly with chunks. The string being
 * matched carries over between calls, and finish emits that string's code. The dictionary is a
 * trie in one int array, rebuilt after a clear code once the width is 12 bits and the table is
 * full.
 */
package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.c.a.cd.g.arrays.ArrayOps;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.RowProcessor;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;

public abstract class AbstractLzwEncoder extends LzwBase {

    private final RowProcessor bufferProcessor;
    /**
     * Trie of nodes of endCode2 ints each: slot 0 holds the node's code, and slot symbol + 1 holds
     * the forward distance to that byte's child, or 0 for none. Links always point forward because
     * children are allocated at nextSlot, past every existing node.
     */
    private int[] dictionary;
    private int clearCode2;
    private int endCode2;
    private int nextSlot;
    /**
     * Stays -1 until startEncoding runs, which encode checks.
     */
    private int entryCount = -1;
    /**
     * Base index of the node for the string matched so far, not a code.
     */
    private int prefixCode;
    private boolean primed;

    protected AbstractLzwEncoder(RowProcessor bufferProcessor, int codeSize, int code2) {
        super(codeSize, code2);
        if (bufferProcessor == null) {
            throw new ArgumentNullException2("bufferProcessor");
        }
        this.bufferProcessor = bufferProcessor;
    }

    protected RowProcessor getBufferProcessor() {
        return bufferProcessor;
    }

    public void startEncoding() {
        setCurrentBits(getCodeSize() + 1);
        clearCode2 = 1 << getCodeSize();
        endCode2 = clearCode2 + 1;
        initDictionary();
        updateMaxCode();
        primed = false;
    }

    public void finish(int reason) {
        writeCode(dictionary[prefixCode]);
    }

    public void encode(byte[] buffer, int length) {
        if (buffer == null) {
            throw new ArgumentNullException2("values");
        }
        if (entryCount == -1) {
            throw new IllegalArgumentException("LzwCompressorException:StartEncoding method was not called first.");
        }
        if (length > 0) {
            int offset = 0;
            if (!primed) {
                writeCode(getClearCode());
                // The first byte of the first chunk becomes the initial string; its root node sits
                // at byte * endCode2.
                prefixCode = (255 & buffer[0]) * endCode2;
                offset = 1;
                primed = true;
            }
            int index = offset;
            while (index < length) {
                int symbol = 255 & buffer[index];
                int index2 = (prefixCode + symbol) + 1;
                int dictionaryValue = dictionary[index2];
                if (dictionaryValue != 0) {
                    prefixCode = index2 + dictionaryValue;
                } else {
                    int delta = nextSlot - index2;
                    dictionary[index2] = delta;
                    dictionary[nextSlot] = getFirstCode() + entryCount++;
                    // Example with codeSize 8: endCode2 is 257, so the first new node is at 256 *
                    // 257 = 65792 and the next at 257 * 257.
                    nextSlot = (clearCode2 + entryCount) * endCode2;
                    writeCode(dictionary[prefixCode]);
                    if (entryCount > getMaxCode()) {
                        incrementCodeSize();
                    }
                    // Table is full at 12 bits: emit a clear code and start over
                    if (getCurrentBits() == 12 && entryCount == getMaxCode()) {
                        // The clear code is written at the 12-bit width, before resetCodeSize.
                        writeCode(getClearCode());
                        resetCodeSize();
                        initDictionary();
                    }
                    prefixCode = symbol * endCode2;
                }
                index++;
            }
        }
    }

    protected abstract void writeCode(int code);

    private void initDictionary() {
        if (dictionary == null) {
            // Room for 4095 nodes; the roots take the first clearCode2 of them.
            dictionary = new int[4095 * endCode2];
        } else {
            ArrayOps.clearInts(dictionary, 0, dictionary.length);
        }
        int code = 0;
        while (code < clearCode2) {
            dictionary[code * endCode2] = code;
            code++;
        }
        entryCount = 0;
        nextSlot = clearCode2 * endCode2;
    }
}
