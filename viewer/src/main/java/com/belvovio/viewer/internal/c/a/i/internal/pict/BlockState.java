/*
 * Mutable holder of block-layout numbers (block size, stride, rows, columns, bits, depth), a count
 * and the tables that go with them, with no logic of its own. Every getter returns the stored
 * array itself, so a caller writing to a returned array changes this object's state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

public class BlockState {
    private int blockWidth;
    private int blockHeight;

    private int stride;

    private int rows;
    private int cols;

    private int bits;

    private int depth;
    private int[] coeffs = new int[6];

    /**
     * Twenty slots, each null until filled; setTablesA and setTablesB replace the whole array with
     * no length check.
     */
    private int[][] tablesA = new int[20][];

    private int[][] tablesB = new int[20][];

    /**
     * index starts null, unlike the other arrays, which are allocated zero-filled at 6
     * coefficients and 64 quantization entries.
     */
    private int[] index;
    private int count;
    private int[] quantTable = new int[64];

    public final int[][] getTablesA() {
        return tablesA;
    }

    public final void setTablesA(int[][] value) {
        tablesA = value;
    }

    public final int[][] getTablesB() {
        return tablesB;
    }

    public final void setTablesB(int[][] value) {
        tablesB = value;
    }

    public final int[] getQuantTable() {
        return quantTable;
    }

    public final void setQuantTable(int[] value) {
        quantTable = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public int getBlockWidth() {
        return blockWidth;
    }

    public void setBlockWidth(int value) {
        blockWidth = value;
    }

    public int getBlockHeight() {
        return blockHeight;
    }

    public void setBlockHeight(int value) {
        blockHeight = value;
    }

    public int getStride() {
        return stride;
    }

    public void setStride(int value) {
        stride = value;
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int value) {
        rows = value;
    }

    public int getCols() {
        return cols;
    }

    public void setCols(int value) {
        cols = value;
    }

    public int getBits() {
        return bits;
    }

    public void setBits(int value) {
        bits = value;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(int value) {
        depth = value;
    }

    public int[] getCoeffs() {
        return coeffs;
    }

    public void setCoeffs(int[] value) {
        coeffs = value;
    }

    public int[] getIndex() {
        return index;
    }

    public void setIndex(int[] value) {
        index = value;
    }

}
