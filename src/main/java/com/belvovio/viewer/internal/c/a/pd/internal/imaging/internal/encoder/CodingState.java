/*
 * Holds the changeable state of one tile's coding as plain fields with getters and setters.
 * BlockCoder takes one per tile from the image header's entries and reads only its offset, as
 * marker flags. The constructor fills a 32-slot component array, the weight and scale arrays start
 * as 100 zeros, and the other arrays stay null until set. Getters return the stored arrays
 * themselves, so a change made through one is seen by every holder.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoder;

/**
 * Holds the coding state of a tile.
 */
public class CodingState {
    /**
     * BlockCoder.encodePass reads this as flags: value 2 adds the six-byte start-of-packet segment
     * before each packet, and value 4 adds the two-byte marker after its header; no other bits are
     * tested there.
     */
    private long offset;
    private int bitDepth;
    private long x0;
    private long x1;
    private long y0;
    /**
     * Fixed at 100 entries until setWeights replaces it; scales has the same size.
     */
    private float[] weights = new float[100];
    /**
     * Kept separate from the components array, whose length stays 32 from construction whatever
     * this holds.
     */
    private long componentCount;
    /**
     * Each slot holds its own Component2 from construction, so slots 0 to 31 can be read without a
     * null check unless setComponents swaps the array.
     */
    private Component2[] components;
    private float[] scales = new float[100];
    private ContextModel[] tables;
    private long size;
    private byte[] data;
    private long count;
    private double[] coefficients;
    private float[] levels;
    private Segment[] segments;
    private long rate;
    private long quality;
    private Marker[] markers;
    private long limit;
    private long total;
    private boolean reversible;
    private boolean initialized;

    public CodingState() {
        // Allocates 32 slots no matter what componentCount later holds.
        this.components = new Component2[32];
        for (int i = 0; i < this.getComponents().length; i++)
            this.getComponents()[i] = new Component2();
    }

    public long getOffset() {
        return this.offset;
    }

    public void setOffset(long value) {
        this.offset = value;
    }

    public int getBitDepth() {
        return this.bitDepth;
    }

    public void setBitDepth(int value) {
        this.bitDepth = value;
    }

    public long getX0() {
        return this.x0;
    }

    public void setX0(long value) {
        this.x0 = value;
    }

    public long getX1() {
        return this.x1;
    }

    public void setX1(long value) {
        this.x1 = value;
    }

    public long getY0() {
        return this.y0;
    }

    public void setY0(long value) {
        this.y0 = value;
    }

    public float[] getWeights() {
        return this.weights;
    }

    /**
     * Stores the caller's array as is, so a shorter array narrows what later readers can index.
     */
    public void setWeights(float[] value) {
        this.weights = value;
    }

    public long getComponentCount() {
        return this.componentCount;
    }

    public void setComponentCount(long value) {
        this.componentCount = value;
    }

    public Component2[] getComponents() {
        return this.components;
    }

    public void setComponents(Component2[] value) {
        this.components = value;
    }

    public float[] getScales() {
        return this.scales;
    }

    public void setScales(float[] value) {
        this.scales = value;
    }

    public ContextModel[] getTables() {
        return this.tables;
    }

    public void setTables(ContextModel[] value) {
        this.tables = value;
    }

    public long getSize() {
        return this.size;
    }

    public void setSize(long value) {
        this.size = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public long getCount() {
        return this.count;
    }

    public void setCount(long value) {
        this.count = value;
    }

    public double[] getCoefficients() {
        return this.coefficients;
    }

    public void setCoefficients(double[] value) {
        this.coefficients = value;
    }

    public float[] getLevels() {
        return this.levels;
    }

    public void setLevels(float[] value) {
        this.levels = value;
    }

    public Segment[] getSegments() {
        return this.segments;
    }

    public void setSegments(Segment[] value) {
        this.segments = value;
    }

    public long getRate() {
        return this.rate;
    }

    public void setRate(long value) {
        this.rate = value;
    }

    public long getQuality() {
        return this.quality;
    }

    public void setQuality(long value) {
        this.quality = value;
    }

    public Marker[] getMarkers() {
        return this.markers;
    }

    public void setMarkers(Marker[] value) {
        this.markers = value;
    }

    public long getLimit() {
        return this.limit;
    }

    public void setLimit(long value) {
        this.limit = value;
    }

    public long getTotal() {
        return this.total;
    }

    public void setTotal(long value) {
        this.total = value;
    }

    public boolean getReversible() {
        return this.reversible;
    }

    public void setReversible(boolean value) {
        this.reversible = value;
    }

    public boolean getInitialized() {
        return this.initialized;
    }

    public void setInitialized(boolean value) {
        this.initialized = value;
    }
}
