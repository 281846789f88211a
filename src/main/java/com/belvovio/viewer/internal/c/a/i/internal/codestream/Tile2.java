/*
 * Holds the state of one tile: size and position values, flags, level and counters, byte blocks,
 * float and double arrays, and arrays of SubbandInfo, GraphicsState, Precinct and Component2. A
 * new tile starts valid at version 1 with its weight, quantization-step and precinct arrays
 * already allocated. reset returns selected fields to zero or null and marks the tile invalid.
 * copy, the Copyable method, is a shallow field-by-field copy, so a copy and its source share
 * every array, and clearExtraData zeroes position whenever it drops extraData.
 */
package com.belvovio.viewer.internal.c.a.i.internal.codestream;

import com.belvovio.viewer.internal.c.a.i.internal.codec.Copyable;
import com.belvovio.viewer.internal.c.a.i.internal.codec.GraphicsState;
import com.belvovio.viewer.internal.c.a.i.internal.memory2.AllocatorFactory;

public class Tile2 implements Copyable {
    private long width;
    private long height;
    /**
     * Zeroed by reset, and by clearExtraData when extraData is present.
     */
    private long position;
    private long size;
    private long flags;
    private long length;
    /**
     * True on a new tile and false after reset; nothing in the class reads it.
     */
    private boolean valid;
    /**
     * Starts at 1; reset leaves it unchanged.
     */
    private long version;
    private long segmentCount;
    private long bitCount;
    private long passes;
    private long level;
    private byte[] header;
    private byte[] payload;
    private SubbandInfo[] codeBlocks;
    private GraphicsState[] bands;
    private long offset;
    private long blockCount;
    private long blockLimit;
    private float[] weights;
    private byte[] extraData;
    private String[] names;
    private Precinct[] precincts;
    private Component2[] components;
    private double[] coefficients;
    private float[] scales;
    private float[] deltas;
    private float[] quantSteps;
    private int index;

    /**
     * weights and quantSteps get 100 floats each and precincts gets 32 entries from the shared
     * allocator; names is set to null explicitly, and every other array starts null.
     */
    public Tile2() {
        this.valid = true;
        this.version = 1;
        this.names = null;
        this.weights = (float[]) AllocatorFactory.getSharedAllocator(1).createPrimitiveArray(float.class, 100L);
        this.quantSteps = (float[]) AllocatorFactory.getSharedAllocator(1).createPrimitiveArray(float.class, 100L);
        this.precincts = AllocatorFactory.getSharedAllocator(1).createArray(Precinct.class, 32L);
    }

    public long getOffset() {
        return this.offset;
    }

    public void setOffset(long value) {
        this.offset = value;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public long getWidth() {
        return this.width;
    }

    public void setWidth(long value) {
        this.width = value;
    }

    public long getHeight() {
        return this.height;
    }

    public void setHeight(long value) {
        this.height = value;
    }

    public long getBitCount() {
        return this.bitCount;
    }

    public void setBitCount(long value) {
        this.bitCount = value;
    }

    public float[] getQuantSteps() {
        return this.quantSteps;
    }

    public void setQuantSteps(float[] value) {
        this.quantSteps = value;
    }

    public long getLength() {
        return this.length;
    }

    public void setLength(long value) {
        this.length = value;
    }

    public Precinct[] getPrecincts() {
        return this.precincts;
    }

    public void setPrecincts(Precinct[] value) {
        this.precincts = value;
    }

    public byte[] getHeader() {
        return this.header;
    }

    public void setHeader(byte[] value) {
        this.header = value;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public void setPayload(byte[] value) {
        this.payload = value;
    }

    public float[] getWeights() {
        return this.weights;
    }

    public void setWeights(float[] value) {
        this.weights = value;
    }

    public Component2[] getComponents() {
        return this.components;
    }

    public void setComponents(Component2[] value) {
        this.components = value;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long value) {
        this.size = value;
    }

    public byte[] getExtraData() {
        return this.extraData;
    }

    public void setExtraData(byte[] value) {
        this.extraData = value;
    }

    public double[] getCoefficients() {
        return this.coefficients;
    }

    public void setCoefficients(double[] value) {
        this.coefficients = value;
    }

    public float[] getScales() {
        return this.scales;
    }

    public void setScales(float[] value) {
        this.scales = value;
    }

    public float[] getDeltas() {
        return this.deltas;
    }

    public void setDeltas(float[] value) {
        this.deltas = value;
    }

    public GraphicsState[] getBands() {
        return this.bands;
    }

    public void setBands(GraphicsState[] value) {
        this.bands = value;
    }

    public long getLevel() {
        return this.level;
    }

    public void setLevel(long value) {
        this.level = value;
    }

    public SubbandInfo[] getCodeBlocks() {
        return this.codeBlocks;
    }

    public void setCodeBlocks(SubbandInfo[] value) {
        this.codeBlocks = value;
    }

    public long getSegmentCount() {
        return this.segmentCount;
    }

    public void setSegmentCount(long value) {
        this.segmentCount = value;
    }

    public long getVersion() {
        return this.version;
    }

    public void setVersion(long value) {
        this.version = value;
    }

    public boolean isValid() {
        return this.valid;
    }

    public void setValid(boolean value) {
        this.valid = value;
    }

    public long getBlockCount() {
        return this.blockCount;
    }

    public void setBlockCount(long value) {
        this.blockCount = value;
    }

    public long getBlockLimit() {
        return this.blockLimit;
    }

    public void setBlockLimit(long value) {
        this.blockLimit = value;
    }

    public long getFlags() {
        return this.flags;
    }

    public void setFlags(long value) {
        this.flags = value;
    }

    public long getPasses() {
        return this.passes;
    }

    public void setPasses(long value) {
        this.passes = value;
    }

    public long getPosition() {
        return this.position;
    }

    public void setPosition(long value) {
        this.position = value;
    }

    public String[] getNames() {
        return this.names;
    }

    public void setNames(String[] value) {
        this.names = value;
    }

    /**
     * Does nothing when extraData is already null, so position is then kept even if it is nonzero.
     */
    public void clearExtraData() {
        if (this.extraData != null) {
            this.extraData = null;
            this.position = 0;
        }
    }

    /**
     * Unlike Component2.copy, no array is cloned: the result refers to the same header, payload,
     * weights, precincts, components and other arrays as this tile, so element writes through one
     * show in the other.
     */
    @Override
    public Object copy() {
        return this.copyFields();
    }

    /**
     * Clears offset, position, segmentCount, level, flags and bitCount, sets weights to null and
     * valid to false; width, height, version, index and the other arrays and counters keep their
     * values. A reset tile is invalid while a new one is valid, and getWeights returns null until
     * setWeights is called.
     */
    public void reset() {
        this.offset = 0;
        this.position = 0;
        this.weights = null;
        this.valid = false;
        this.segmentCount = 0;
        this.level = 0;
        this.flags = 0;
        this.bitCount = 0;
    }

    protected Object copyFields() {
        // The constructor's fresh weights, quantSteps and precincts arrays are replaced below by
        // this tile's references; all 29 fields are assigned, so a new field is not carried into
        // copies unless a line is added here.
        Tile2 result = new Tile2();
        result.offset = this.offset;
        result.names = this.names;
        result.extraData = this.extraData;
        result.position = this.position;
        result.weights = this.weights;
        result.valid = this.valid;
        result.segmentCount = this.segmentCount;
        result.level = this.level;
        result.codeBlocks = this.codeBlocks;
        result.passes = this.passes;
        result.deltas = this.deltas;
        result.scales = this.scales;
        result.coefficients = this.coefficients;
        result.bands = this.bands;
        result.flags = this.flags;
        result.bitCount = this.bitCount;
        result.width = this.width;
        result.height = this.height;
        result.length = this.length;
        result.payload = this.payload;
        result.header = this.header;
        result.blockCount = this.blockCount;
        result.blockLimit = this.blockLimit;
        result.version = this.version;
        result.index = this.index;
        result.precincts = this.precincts;
        result.quantSteps = this.quantSteps;
        result.components = this.components;
        result.size = this.size;
        return result;
    }
}
