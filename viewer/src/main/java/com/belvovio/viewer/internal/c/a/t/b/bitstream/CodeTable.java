/*
 * Describes one code to write as a bit length, a code value and a parameter, built from fixed
 * settings or from a flat int table holding three values per entry. Every factory returns a new
 * mutable instance, so setters never touch the shared table; BitWriter.write reads only the bit
 * length and the code.
 */
package com.belvovio.viewer.internal.c.a.t.b.bitstream;

public class CodeTable
{
    private static final int[] codes;
    private int bitLength;
    private int code;
    private int parameter;

    public static CodeTable horizontalMode() {
        final CodeTable codeTable = new CodeTable();
        codeTable.setBitLength(3);
        codeTable.setCode(1);
        codeTable.setParameter(0);
        return codeTable;
    }

    public static CodeTable passMode() {
        final CodeTable codeTable = new CodeTable();
        codeTable.setBitLength(4);
        codeTable.setCode(1);
        codeTable.setParameter(0);
        return codeTable;
    }

    public final int getBitLength() {
        return this.bitLength;
    }

    public final void setBitLength(final int bitLength) {
        this.bitLength = bitLength;
    }

    public final int getCode() {
        return this.code;
    }

    public final void setCode(final int code) {
        this.code = code;
    }

    public final int getParameter() {
        return this.parameter;
    }

    public final void setParameter(final int parameter) {
        this.parameter = parameter;
    }

    /**
     * Gets the vertical mode code for an offset from -3 to 3.
     */
    public static CodeTable verticalMode(final int offset) {
        // Offsets -3 to 3 map to entries 0 to 6; offset 0 reads indices 9 to 11, giving bit length
        // 1 and code 1, while an offset outside that range runs past the 21-value table.
        return fromTable(CodeTable.codes, offset + 3);
    }

  /**
   * Reads the code stored as three consecutive values at the given entry of the table.
   */
  public static CodeTable fromTable(final int[] array, final int entry) {
    // Entry n starts at index 3n, so the array needs 3 × (entry + 1) values.
    final int offset = entry * 3;
    final CodeTable codeTable = new CodeTable();
    codeTable.setBitLength(array[offset]);
    codeTable.setCode(array[offset + 1]);
    codeTable.setParameter(array[offset + 2]);
    return codeTable;
  }
  static {
        codes = new int[21];
        codes[0] = 7;
        codes[1] = 3;
        codes[2] = 0;
        codes[3] = 6;
        codes[4] = 3;
        codes[5] = 0;
        codes[6] = 3;
        codes[7] = 3;
        codes[8] = 0;
        codes[9] = 1;
        codes[10] = 1;
        codes[11] = 0;
        codes[12] = 3;
        codes[13] = 2;
        codes[14] = 0;
        codes[15] = 6;
        codes[16] = 2;
        codes[17] = 0;
        codes[18] = 7;
        codes[19] = 2;
        codes[20] = 0;
  }
}
