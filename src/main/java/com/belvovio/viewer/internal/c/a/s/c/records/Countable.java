package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Holds six short fields next to the ArrayBase state given to the parent constructor: kind, depth,
 * ratio and scale, plus an x and a y offset. Each accessor reads or writes one field directly, and
 * every field starts at 0.
 */
public class Countable extends ArrayBase {

    public Countable(ArrayBase arrayBase) {
        super(arrayBase);

    }

    private short kind;
    private short depth;
    private short ratio;
    private short scale;
    /**
     * The two offsets are stored separately, and nothing here keeps them in step with each other
     * or with the other fields.
     */
    private short offsetX;
    private short offsetY;

    public final short getKind() {
        return kind;
    }

    public final void setKind(short value) {
        this.kind = value;
    }

    public final short getDepth() {
        return depth;
    }

    public final void setDepth(short value) {
        this.depth = value;
    }

    public final short getRatio() {
        return ratio;
    }

    public final void setRatio(short value) {
        this.ratio = value;
    }

    public final short getScale() {
        return scale;
    }

    public final void setScale(short value) {
        this.scale = value;
    }

    public final short getOffsetX() {
        return offsetX;
    }

    public final void setOffsetX(short value) {
        this.offsetX = value;
    }

    public final short getOffsetY() {
        return offsetY;
    }

    public final void setOffsetY(short value) {
        this.offsetY = value;
    }

}
