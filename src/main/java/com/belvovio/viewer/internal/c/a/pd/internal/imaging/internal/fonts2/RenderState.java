/*
 * Holds line width, join, dash pattern and fill for drawing, with equals and hashCode based on
 * values, so two states with equal settings compare equal. DEFAULT is a shared instance with width
 * 5, join 0, no dashes and Brush2.DEFAULT as its fill.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.fonts2;

/**
 * Line and fill state used for rendering.
 */
public final class RenderState {
    /**
     * Current line width.
     */
    /*package*/ int lineWidth;
    /**
     * Current line join style.
     */
    /*package*/ int join;
    /**
     * Current line dash pattern.
     */
    /*package*/ int[] dashes;
    /**
     * Current fill.
     */
    /*package*/ Brush2 paint;

    /**
     * Set through setPendingPaint; not read by this class.
     */
    private Brush2 pendingPaint;

    public static final RenderState DEFAULT;

    static {
        DEFAULT = new RenderState();
        DEFAULT.paint = Brush2.DEFAULT;
        DEFAULT.lineWidth = 5;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof RenderState)) {
            return false;
        }
        RenderState tobj = (RenderState) obj;
        // Dash arrays match by content, with null matching only null; the fill is compared last
        // through its own equals.
        if (lineWidth != tobj.lineWidth || join != tobj.join) {
            return false;
        }
        if (dashes != tobj.dashes) {
            if (dashes == null || tobj.dashes == null) {
                return false;
            }
            if (dashes.length != tobj.dashes.length) {
                return false;
            }
            for (int i = 0; i < dashes.length; i++) {
                if (dashes[i] != tobj.dashes[i]) {
                    return false;
                }
            }
        }
        if (paint != tobj.paint) {
            if (paint == null || tobj.paint == null) {
                return false;
            }
            return paint.equals(tobj.paint);
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines width, join, each dash value and the fill's hash, wrapping on int overflow.
        // Dashes are folded in element by element, so equal arrays give equal hashes, as equals
        // requires.
        int result = lineWidth * 11 + join * 17;
        if (dashes != null) {
            for (int i = 0; i < dashes.length; i++) {
                result = result * 31 + dashes[i];
            }
        }
        if (paint != null) {
            result = result * 47 + paint.hashCode();
        }
        return result;
    }

    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    public int getLineWidth() {
        return lineWidth;
    }

    public void setJoin(int join) {
        this.join = join;
    }

    public int getJoin() {
        return join;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up in this state and
     * in its equality and hash.
     */
    public void setDashes(int dashes[]) {
        this.dashes = dashes;
    }

    public int[] getDashes() {
        return dashes;
    }

    /**
     * Sets pendingPaint only; getPaint still returns paint.
     */
    public void setPendingPaint(Brush2 paint) {
        this.pendingPaint = paint;
    }

    public Brush2 getPaint() {
        return paint;
    }
}
