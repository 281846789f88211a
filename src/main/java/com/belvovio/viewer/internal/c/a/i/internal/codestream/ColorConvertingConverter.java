package com.belvovio.viewer.internal.c.a.i.internal.codestream;

/**
 * Holds per-item state, and the setters store values as given with no range or consistency checks.
 * Fields default to 0, false or null, except active, which starts true.
 */
class ColorConvertingConverter {
    //#region private fields

    private long id;
    /**
     * Stays null until setTile is called.
     */
    private Tile2 tile;
    private byte[] data;
    private long position;
    /**
     * Starts at 0 explicitly, the same as the field default.
     */
    private long base = 0;

    private long width;
    private long height;
    private long depth;
    private long pitch;
    private long lineSize;
    private long sampleSize;
    private long bitCount;
    private long limit;
    private long extent;
    private int mode;
    private long total;

    private boolean done;

    private boolean enabled = false;
    private boolean ready = false;
    /**
     * The only flag that starts true, so a new instance counts as active before any setter runs.
     */
    private boolean active = true;

    // endregion

    //#region public properties

    public long getId() {
        return this.id;
    }

    public void setId(long value) {
        this.id = value;
    }

    public Tile2 getTile() {
        return this.tile;
    }

    public void setTile(Tile2 value) {
        this.tile = value;
    }

    public byte[] getData() {
        return this.data;
    }

    public void setData(byte[] value) {
        this.data = value;
    }

    public long getPosition() {
        return this.position;
    }

    public void setPosition(long value) {
        this.position = value;
    }

    public long getBase() {
        return this.base;
    }

    public void setBase(long value) {
        this.base = value;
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

    public long getDepth() {
        return this.depth;
    }

    public void setDepth(long value) {
        this.depth = value;
    }

    public long getPitch() {
        return this.pitch;
    }

    public void setPitch(long value) {
        this.pitch = value;
    }

    public long getLineSize() {
        return this.lineSize;
    }

    public void setLineSize(long value) {
        this.lineSize = value;
    }

    public long getSampleSize() {
        return this.sampleSize;
    }

    public void setSampleSize(long value) {
        this.sampleSize = value;
    }

    public long getBitCount() {
        return this.bitCount;
    }

    public void setBitCount(long value) {
        this.bitCount = value;
    }

    public long getLimit() {
        return this.limit;
    }

    public void setLimit(long value) {
        this.limit = value;
    }

    public long getExtent() {
        return this.extent;
    }

    public void setExtent(long value) {
        this.extent = value;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int value) {
        this.mode = value;
    }

    public long getTotal() {
        return this.total;
    }

    public void setTotal(long value) {
        this.total = value;
    }

    public boolean isDone() {
        return this.done;
    }

    public void setDone(boolean value) {
        this.done = value;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean value) {
        this.enabled = value;
    }

    public boolean isReady() {
        return this.ready;
    }

    public void setReady(boolean value) {

        this.ready = value;
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean value) {
        this.active = value;
    }

    //#endregion
}
