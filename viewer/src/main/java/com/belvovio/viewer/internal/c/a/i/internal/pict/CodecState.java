/*
 * Holds the mutable working state of a codec: preallocated lookup, history, coefficient, weight,
 * matrix, character and ring buffers, a 64-bit bit buffer with 32-bit position and limit, gains, a
 * scale and offset, and two TransformState channels. Getters return the live arrays, so callers
 * read and write them in place, and setters replace them by reference with no size check. Layout,
 * data and state start null; everything else is allocated at construction.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pict;

public class CodecState {
    /**
     * Sized 65536, so indexes run from 0 to 65535; history holds 4102 longs, with indexes 0 to
     * 4101.
     */
    private int[] lookupTable = new int[65536];
    private long[] history = new long[4102];
    private long bitBuffer;
    private long position;
    private long limit;
    /**
     * The shapes are fixed at 8 by 8, two arrays of 4, two 3 by 4 matrices and one 4 by 3 matrix;
     * code that indexes them relies on these sizes unless a setter swaps in other arrays.
     */
    private int[][] coefficients = new int[8][8];
    private float[] weightsA = new float[4];
    private float[] weightsB = new float[4];
    private float[][] matrixA = new float[3][4];
    private float[][] matrixB = new float[3][4];
    private float[][] matrixC = new float[4][3];
    private PageLayout layout;
    private float gainA;
    private float gainB;
    private char[] charBuffer = new char[64];
    private byte[] data;
    private long counter;
    private long[] ring = new long[8];
    /**
     * Two channel slots, each filled with a new TransformState by the constructor.
     */
    private TransformState[] channels = new TransformState[2];
    private SampleCounts state;
    private float scale;
    private int[] indices = new int[2];
    private float offset;
    private int mode;
    private int flags;

    public CodecState() {
        // Because every slot is filled here, getChannels yields no null elements until a caller
        // replaces the array.
        for (int i = 0; i < channels.length; i++) {
            channels[i] = new TransformState();
        }
    }

    public int[] getLookupTable() {
        return lookupTable;
    }

    public void setLookupTable(int[] lookupTable) {
        this.lookupTable = lookupTable;
    }

    public long[] getHistory() {
        return history;
    }

    public void setHistory(long[] history) {
        this.history = history;
    }

    public long getBitBuffer() {
        return bitBuffer;
    }

    public void setBitBuffer(long bitBuffer) {
        this.bitBuffer = bitBuffer;
    }

    public long getPosition() {
        return position;
    }

    // Kept as an unsigned 32-bit value.
    public void setPosition(long position) {

        // The mask keeps only the low 32 bits, so -1 is stored as 4294967295 and 0x100000005 as 5;
        // getPosition therefore never returns a negative value.
        this.position = position & 0xffffffffL;
    }

    public long getLimit() {
        return limit;
    }

    // Kept as an unsigned 32-bit value.
    public void setLimit(long limit) {
        // Masked the same way as the position, e.g. a limit of -2 becomes 4294967294, so both
        // values lie in 0 to 4294967295 when compared.
        this.limit = limit & 0xffffffffL;
    }

    public int[][] getCoefficients() {
        return coefficients;
    }

    public void setCoefficients(int[][] coefficients) {
        this.coefficients = coefficients;
    }

    public float[] getWeightsA() {
        return weightsA;
    }

    public void setWeightsA(float[] weightsA) {
        this.weightsA = weightsA;
    }

    public float[] getWeightsB() {
        return weightsB;
    }

    public void setWeightsB(float[] weightsB) {
        this.weightsB = weightsB;
    }

    public float[][] getMatrixA() {
        return matrixA;
    }

    public void setMatrixA(float[][] matrixA) {
        this.matrixA = matrixA;
    }

    public float[][] getMatrixB() {
        return matrixB;
    }

    public void setMatrixB(float[][] matrixB) {
        this.matrixB = matrixB;
    }

    public float[][] getMatrixC() {
        return matrixC;
    }

    public void setMatrixC(float[][] matrixC) {
        this.matrixC = matrixC;
    }

    public PageLayout getLayout() {
        return layout;
    }

    public void setLayout(PageLayout pageLayout) {
        this.layout = pageLayout;
    }

    public float getGainA() {
        return gainA;
    }

    public void setGainA(float gainA) {
        this.gainA = gainA;
    }

    public float getGainB() {
        return gainB;
    }

    public void setGainB(float gainB) {
        this.gainB = gainB;
    }

    public char[] getCharBuffer() {
        return charBuffer;
    }

    public void setCharBuffer(char[] charBuffer) {
        this.charBuffer = charBuffer;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getCounter() {
        return counter;
    }

    public void setCounter(long counter) {
        this.counter = counter;
    }

    public long[] getRing() {
        return ring;
    }

    public void setRing(long[] ring) {
        this.ring = ring;
    }

    public TransformState[] getChannels() {
        return channels;
    }

    public void setChannels(TransformState[] channels) {
        this.channels = channels;
    }

    public SampleCounts getState() {
        return state;
    }

    public void setState(SampleCounts state) {
        this.state = state;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public int[] getIndices() {
        return indices;
    }

    public void setIndices(int[] indices) {
        this.indices = indices;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public final int getFlags() {
        return flags;
    }

    /**
     * The flags accessors are final, so subclasses cannot override them as they can the other
     * accessors.
     */
    public final void setFlags(int flags) {
        this.flags = flags;
    }
}
