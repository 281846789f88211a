/*
 * Holds a triple of ints (type, count, extra) and builds it from an int array read in groups of
 * three. BitWriter treats type as a bit length and count as the bits to write.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.bitstream;

public class CodeTable {
    /**
     * Seven triples; fromIndex reads them with the index offset by 3.
     */
    private static final int[] LOOKUP = new int[21];
    private int type;
    private int count;
    private int extra;

    /**
     * ofType3 and ofType4 differ only in type, both with count 1 and extra 0.
     */
    public static CodeTable ofType3() {
        CodeTable result = new CodeTable();
        result.type = 3;
        result.count = 1;
        result.extra = 0;
        return result;
    }

    public static CodeTable ofType4() {
        CodeTable result = new CodeTable();
        result.type = 4;
        result.count = 1;
        result.extra = 0;
        return result;
    }

    public int getType() {
        return type;
    }

    public void setType(int value) {
        type = value;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        count = value;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int value) {
        extra = value;
    }

    public static CodeTable fromIndex(int index) {
        // Valid indexes run from -3 to 3, e.g. 0 reads LOOKUP[9] to LOOKUP[11].
        return fromArray(LOOKUP, index + 3);
    }

    public static CodeTable fromArray(int[] values, int index) {
        // The index counts triples, not elements: index 2 reads values[6] to values[8].
        int base = index * 3;
        CodeTable result = new CodeTable();
        result.type = values[base];
        result.count = values[base + 1];
        result.extra = values[base + 2];
        return result;
    }

    static {
        LOOKUP[0] = 7;
        LOOKUP[1] = 3;
        LOOKUP[2] = 0;
        LOOKUP[3] = 6;
        LOOKUP[4] = 3;
        LOOKUP[5] = 0;
        LOOKUP[6] = 3;
        LOOKUP[7] = 3;
        LOOKUP[8] = 0;
        LOOKUP[9] = 1;
        LOOKUP[10] = 1;
        LOOKUP[11] = 0;
        LOOKUP[12] = 3;
        LOOKUP[13] = 2;
        LOOKUP[14] = 0;
        LOOKUP[15] = 6;
        LOOKUP[16] = 2;
        LOOKUP[17] = 0;
        LOOKUP[18] = 7;
        LOOKUP[19] = 2;
        LOOKUP[20] = 0;
    }
}
