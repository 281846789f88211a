/*
 * Holds one code entry as three ints, which BitWriter.writeBits uses as a bit length (code) and
 * the bit pattern to write (bits). Entries come from the two factories, the setters, or a
 * seven-row table of packed triples read by fromTableIndex.
 */
package com.belvovio.viewer.internal.drawing3.internal.fax;

/**
 * Represents the metadata related to the opcode.
 */
public class ModeCodeTable {
    private int code;
    private int bits;
    private int extra;

    /**
     * Seven rows of code, bits and extra, where extra is always 0.
     */
    private static final int[] TABLE;
    static {
        TABLE = new int[21];

        TABLE[0] = 7; TABLE[1] = 3; TABLE[2] = 0;
        TABLE[3] = 6; TABLE[4] = 3; TABLE[5] = 0;
        TABLE[6] = 3; TABLE[7] = 3; TABLE[8] = 0;
        TABLE[9] = 1; TABLE[10] = 1; TABLE[11] = 0;
        TABLE[12] = 3; TABLE[13] = 2; TABLE[14] = 0;
        TABLE[15] = 6; TABLE[16] = 2; TABLE[17] = 0;
        TABLE[18] = 7; TABLE[19] = 2; TABLE[20] = 0;
    }

    public ModeCodeTable() {
    }

    public static ModeCodeTable createType3() {
        ModeCodeTable ct = new ModeCodeTable();

        ct.setCode(3);
        ct.setBits(1);
        ct.setExtra(0);

        return ct;
    }

    public static ModeCodeTable createType4() {
        ModeCodeTable ct = new ModeCodeTable();

        ct.setCode(4);
        ct.setBits(1);
        ct.setExtra(0);

        return ct;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int bits) {
        this.bits = bits;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    /**
     * Shifts the index by three rows, so index 0 reads row 3 (TABLE[9..11]: code 1, bits 1), and
     * only -3 through 3 stay inside the seven rows.
     */
    public static ModeCodeTable fromTableIndex(int index) {
        return fromArray(TABLE, index + 3);
    }

    public static ModeCodeTable fromArray(int[] array, int index) {
        ModeCodeTable ct = new ModeCodeTable();

        ct.setCode(array[index * 3]);
        ct.setBits(array[index * 3 + 1]);
        ct.setExtra(array[index * 3 + 2]);

        return ct;
    }
}
