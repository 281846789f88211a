/*
 * Holds a mutable stroke setting of cap, join and width, starting at a butt cap, a mitered join
 * and width 5. reset restores all three defaults, so one instance can return to its initial state
 * after any setters. The fields are package-private, so code in the same package can change them
 * without the setters.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

public class LineStyle {

    public static final LineCap DEFAULT_CAP = LineCap.BUTT;
    public static final LineJoin DEFAULT_JOIN = LineJoin.MITERED;
    public static final float DEFAULT_WIDTH = 5.0F;
    LineCap cap = DEFAULT_CAP;
    LineJoin join = DEFAULT_JOIN;
    float width = DEFAULT_WIDTH;

    public LineCap getCap() {
        return cap;
    }

    public void setCap(LineCap cap) {
        this.cap = cap;
    }

    public LineJoin getJoin() {
        return join;
    }

    public void setJoin(LineJoin join) {
        this.join = join;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void reset() {
        this.cap = DEFAULT_CAP;
        this.join = DEFAULT_JOIN;
        this.width = DEFAULT_WIDTH;
    }
}
