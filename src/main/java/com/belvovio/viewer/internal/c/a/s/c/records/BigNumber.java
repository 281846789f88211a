/*
 * Stores four short fields, kind, depth, ratio and scale, on top of the ArrayBase state handed to
 * the parent constructor. Setters accept any short value, and each field reads as 0 until it is
 * set.
 */
package com.belvovio.viewer.internal.c.a.s.c.records;

public class BigNumber extends ArrayBase {

    public BigNumber(ArrayBase arrayBase) {
        super(arrayBase);
    }

    /**
     * Fields are independent of one another; setting one never changes another.
     */
    private short kind;
    private short depth;
    private short ratio;
    private short scale;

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

}
