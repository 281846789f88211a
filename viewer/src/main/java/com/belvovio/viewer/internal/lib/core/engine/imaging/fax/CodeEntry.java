/*
 * Holds three ints, kind, size and offset, built from a fixed seven-entry table or by two fixed
 * factories. BitWriter reads kind as a bit length and size as the code value.
 */
package com.belvovio.viewer.internal.lib.core.engine.imaging.fax;

public class CodeEntry {
    // Three ints per entry, read by fromArray.
    private static final int[] codeTable = new int[21];

    private int kind;
    private int size;
    private int offset;

    static {
        codeTable[0] = 7;
        codeTable[1] = 3;
        codeTable[2] = 0;
        codeTable[3] = 6;
        codeTable[4] = 3;
        codeTable[5] = 0;
        codeTable[6] = 3;
        codeTable[7] = 3;
        codeTable[8] = 0;
        codeTable[9] = 1;
        codeTable[10] = 1;
        codeTable[11] = 0;
        codeTable[12] = 3;
        codeTable[13] = 2;
        codeTable[14] = 0;
        codeTable[15] = 6;
        codeTable[16] = 2;
        codeTable[17] = 0;
        codeTable[18] = 7;
        codeTable[19] = 2;
        codeTable[20] = 0;
    }

    /**
     * A code of length 3 and value 1; createCode4 builds the same code at length 4.
     */
    public static CodeEntry createCode3() {
        CodeEntry entry = new CodeEntry();
        entry.setKind(3);
        entry.setSize(1);
        entry.setOffset(0);
        return entry;
    }

    public static CodeEntry createCode4() {
        CodeEntry entry = new CodeEntry();
        entry.setKind(4);
        entry.setSize(1);
        entry.setOffset(0);
        return entry;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    // Index is centred on the middle entry of the table.
    public static CodeEntry fromIndex(int index) {
        // Valid indexes run from -3 to 3. fromIndex(0) reads entry 3 at ints 9 to 11, giving kind
        // 1, size 1, offset 0, and fromIndex(-3) gives kind 7, size 3. Other indexes fall outside
        // the array.
        return CodeEntry.fromArray(codeTable, (index + 3));
    }

    public static CodeEntry fromArray(int[] data, int index) {
        // data must hold at least index * 3 + 3 ints.
        int offset = index * 3;
        CodeEntry entry = new CodeEntry();
        entry.setKind(data[offset]);
        entry.setSize(data[offset + 1]);
        entry.setOffset(data[offset + 2]);
        return entry;
    }
}
