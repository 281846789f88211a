/*
 * Adds a spacing (default 10) and an offset (default 0) to the base fill pattern for hatch fills.
 * Every constructor passes the pattern type to the superclass, and the four-argument one also
 * stores its last argument in the inherited scaleFactor.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.hpgl2;

public abstract class HatchFillPattern extends FillPattern {

    protected float spacing = 10;
    protected float offset = 0;

    public HatchFillPattern(FillPattern2 patternType) {
        super(patternType);
    }

    public HatchFillPattern(FillPattern2 patternType, float spacing, float offset) {
        super(patternType);
        this.spacing = spacing;
        this.offset = offset;
    }

    public HatchFillPattern(FillPattern2 patternType, float spacing, float offset,
                        float gamma) {
        super(patternType);
        this.spacing = spacing;
        this.offset = offset;
        super.scaleFactor = gamma;
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }
}
