package com.belvovio.viewer.internal.c.a.s.c.records;

/**
 * Carries four short values, kind, depth, ratio and scale, beside the ArrayBase state given to its
 * constructor. The getters and setters are final and unchecked, so any short, including negatives,
 * is stored as is.
 */
public class CacheAwareAllocator extends ArrayBase {

    public CacheAwareAllocator(ArrayBase arrayBase) {
        super(arrayBase);
    }

    /**
     * Each short field is 0 until its setter runs.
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
