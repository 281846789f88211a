package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Pairs a long position with four short fields, depth, ratio, scale and an x offset, on top of the
 * ArrayBase state handed to the parent constructor. The setters store values unchecked, and each
 * field reads as 0 until it is written.
 */
public class PairOperandsB extends ArrayBase {

    public PairOperandsB(ArrayBase arrayBase) {
        super(arrayBase);
    }

    /**
     * Position is a long, so it can hold values beyond int range, while the other four fields are
     * limited to short range.
     */
    private long position;
    private short depth;
    private short ratio;
    private short scale;
    private short offsetX;

    public final long getPosition() {
        return position;
    }

    public final void setPosition(long value) {
        this.position = value;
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

}
