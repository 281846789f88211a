/*
 * Holds a code as three ints named type, mode and size. BitWriter.writeBits takes the type as the
 * number of bits to write and the mode as the bits themselves. Codes come from fixed factories or
 * from rows of three entries in an int table.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.bitstream;

public class FilterCode {
    /**
     * Seven rows of three entries each, in the order type, mode, size.
     */
    private static final int[] TABLE = new int[21];

    static {
        TABLE[0] = 7;
        TABLE[1] = 3;
        TABLE[2] = 0;
        TABLE[3] = 6;
        TABLE[4] = 3;
        TABLE[5] = 0;
        TABLE[6] = 3;
        TABLE[7] = 3;
        TABLE[8] = 0;
        TABLE[9] = 1;
        TABLE[10] = 1;
        TABLE[11] = 0;
        TABLE[12] = 3;
        TABLE[13] = 2;
        TABLE[14] = 0;
        TABLE[15] = 6;
        TABLE[16] = 2;
        TABLE[17] = 0;
        TABLE[18] = 7;
        TABLE[19] = 2;
        TABLE[20] = 0;
    }

    private int type;
    private int mode;
    private int size;

    public static FilterCode createStandard() {
        FilterCode code = new FilterCode();
        // BitWriter treats this code as a 3-bit write of mode 1; createAlternate makes it a 4-bit
        // write of mode 1.
        code.setType(3);
        code.setMode(1);
        code.setSize(0);
        return code;
    }

    public static FilterCode createAlternate() {
        FilterCode code = new FilterCode();
        code.setType(4);
        code.setMode(1);
        code.setSize(0);
        return code;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSize() {
        return this.size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public static FilterCode fromIndex(int index) {
        // Shifts the index by three rows, so index 0 reads row 3, entries 9 to 11, giving type 1,
        // mode 1 and size 0; index -3 reads row 0, and index 4 runs past the 21 entries and throws
        // ArrayIndexOutOfBoundsException.
        return fromTable(TABLE, index + 3);
    }

    // Reads the code stored as three consecutive entries at the given row.
    public static FilterCode fromTable(int[] table, int row) {
        // There is no bounds check, so the table must hold entries up to row * 3 + 2.
        int offset = row * 3;
        FilterCode code = new FilterCode();
        code.setType(table[offset]);
        code.setMode(table[offset + 1]);
        code.setSize(table[offset + 2]);
        return code;
    }
}
