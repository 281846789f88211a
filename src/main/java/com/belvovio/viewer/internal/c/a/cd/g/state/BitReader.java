/*
 * Unpacks bit fields from a byte buffer, most significant bit first. load turns the first length
 * bytes into 32-bit words and rebuilds the mask tables, then each readBits call returns the next
 * field, crossing word boundaries when needed. load must succeed before readBits, since words stay
 * null until then and readBits checks no bounds.
 */
package com.belvovio.viewer.internal.c.a.cd.g.state;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.ArrayUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.BitConverter2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class BitReader {
    private long[] words;
    private int wordCount;
    private int bitLength;
    private int bitOffset;
    private int wordIndex;
    private int bitIndex;
    private int cursor;
    private int mode;
    private long[] masks;
    private long[] offsets;

    public BitReader() {
        // Both tables get 33 slots so that counts 0 through 32 index them directly; reset fills
        // them.
        setMasks(new long[getMaxBits()]);
        setOffsets(new long[getMaxBits()]);
    }

    private long[] getWords() {
        return this.words;
    }

    private void setWords(long[] value) {
        this.words = value;
    }

    private int getWordCount() {
        return this.wordCount;
    }

    private void setWordCount(int value) {
        this.wordCount = value;
    }

    private void setBitLength(int value) {
        this.bitLength = value;
    }

    private void setBitOffset(int value) {
        this.bitOffset = value;
    }

    private int getWordIndex() {
        return this.wordIndex;
    }

    private void setWordIndex(int value) {
        this.wordIndex = value;
    }

    private int getBitIndex() {
        return this.bitIndex;
    }

    private void setBitIndex(int value) {
        this.bitIndex = value;
    }

    private void setCursor(int value) {
        this.cursor = value;
    }

    private void setMode(int value) {
        this.mode = value;
    }

    private long[] getMasks() {
        return this.masks;
    }

    private void setMasks(long[] value) {
        this.masks = value;
    }

    private long[] getOffsets() {
        return this.offsets;
    }

    private void setOffsets(long[] value) {
        this.offsets = value;
    }

    private int getMaxBits() {
        return 32 + 1;
    }

    public final boolean load(int length, byte[] data) {
        try {
            if (length > data.length) {
                return false;
            }

            reset();
            // Integer division drops trailing bytes: a length of 10 yields two words and ignores
            // the last two bytes.
            setWordCount(length / 4);

            ItemList words = new ItemList();
            for (int j = 0; j < getWordCount(); j++) {
                words.addItem(BitConverter2.readUInt32(data, (j * 4)));
            }

            setWords(ArrayUtils.toLongArray(words));
            setCursor(0);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public final int readBits(int count) {
        int value;
        // Fits in the current word: with bitIndex 4 and count 8 the word shifts right by 20 and is
        // masked to 8 bits, giving bits 4 to 11 from the top, and bitIndex becomes 12.
        if (getBitIndex() + count <= getMaxBits() - 1) {
            value = (int) (((getWords()[getWordIndex()] & 0xFFFFFFFFL) >> (32 - getBitIndex() - count)) & getMasks()[count]);
            setBitIndex(getBitIndex() + count);
        } else {
            // the requested bits span the current word and the next one
            int k = (getBitIndex() + count) - (getMaxBits() - 1);
            int n = getWordIndex();
            setWordIndex(n + 1);
            value = (int) (((getWords()[n] & 0xFFFFFFFFL) << k) & getMasks()[count]);
            value |= (getWords()[getWordIndex()] & 0xFFFFFFFFL) >> (32 - k);
            // This leaves bitIndex equal to k; after a read ends exactly at bit 32, the next read
            // lands here with k equal to count, and the current word adds only zeros.
            setBitIndex(getBitIndex() + (count - 32));
        }

        return value;
    }

    private void reset() {
        setWords(null);
        setWordCount(0);
        setBitLength(0);
        setBitOffset(0);
        setWordIndex(0);
        setBitIndex(0);
        setCursor(0);
        setMode(1);

        getMasks()[0] = 0;
        getOffsets()[0] = 0;

        for (int j = 1; j < (getMaxBits() - 1) + 1; j++) {
            // For j = 8 the mask is 0xFF and the offset is 127; for j = 32 the unsigned shift by
            // zero keeps all ones, giving 0xFFFFFFFF.
            getMasks()[j] = (-1 >>> (32 - j)) & 0xFFFFFFFFL;
            getOffsets()[j] = ((1L << (j - 1)) - 1L) & 0xFFFFFFFFL;
        }
    }
}
