/*
 * Holds three ints, built directly as (3, 1, 0) by createMode3 and (4, 1, 0) by createMode4, or
 * read from an int array holding three ints per triple. fromIndex reads the static 21-int table,
 * which holds seven triples, using an index shifted by 3. Every factory returns a new mutable
 * object, so calling setters on a result never changes the table.
 */
package com.belvovio.viewer.internal.common.api.imaging.internal.ccitt;

public class CodeTriple {
    private static final int[] table = new int[21];

    static {
        table[0] = 7;
        table[1] = 3;
        table[2] = 0;
        table[3] = 6;
        table[4] = 3;
        table[5] = 0;
        table[6] = 3;
        table[7] = 3;
        table[8] = 0;
        table[9] = 1;
        table[10] = 1;
        table[11] = 0;
        table[12] = 3;
        table[13] = 2;
        table[14] = 0;
        table[15] = 6;
        table[16] = 2;
        table[17] = 0;
        table[18] = 7;
        table[19] = 2;
        table[20] = 0;
    }

    private int first;
    private int second;
    private int third;

    public static CodeTriple createMode3() {
        CodeTriple result = new CodeTriple();
        result.setFirst(3);
        result.setSecond(1);
        result.setThird(0);
        return result;
    }

    public static CodeTriple createMode4() {
        CodeTriple result = new CodeTriple();
        result.setFirst(4);
        result.setSecond(1);
        result.setThird(0);
        return result;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public int getThird() {
        return third;
    }

    public void setThird(int third) {
        this.third = third;
    }

    public static CodeTriple fromIndex(int index) {
        // Valid for index -3 to 3: index 0 reads table[9], table[10] and table[11]. Any other
        // value runs past the table and throws.
        return fromArray(table, index + 3);
    }

    public static CodeTriple fromArray(int[] data, int index) {
        int offset = index * 3;
        CodeTriple result = new CodeTriple();
        result.setFirst(data[offset]);
        result.setSecond(data[offset + 1]);
        result.setThird(data[offset + 2]);
        return result;
    }
}
