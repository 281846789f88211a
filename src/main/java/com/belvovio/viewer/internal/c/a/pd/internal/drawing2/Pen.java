/*
 * Holds the stroke settings used to draw lines: a brush, width, caps, join, miter limit,
 * alignment, compound array and dash settings. A Color2 given to a constructor is wrapped in a
 * ColorOperator, which becomes the brush. Dash style and dash pattern are linked: a preset style
 * swaps in one of the static pattern arrays, while a custom pattern sets the style to 5.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing2;

public class Pen implements Cloneable {
    /**
     * Preset patterns shared by every pen that selects the matching style; getDashPattern hands
     * out these same array instances, so callers should treat them as read-only.
     */
    private static final float[] dashedPattern = new float[]{3, 1};
    private static final float[] dashDotPattern = new float[]{3, 1, 1, 1};
    private static final float[] dashDotDotPattern = new float[]{3, 1, 1, 1, 1, 1};
    private static final float[] dotPattern = new float[]{0, 2};
    private static final float[] solidPattern = new float[0];

    private int alignment;
    private Brush2 brush;
    private float[] compoundArray = solidPattern;
    /**
     * New pens start with code 0 for dash cap, dash style, both caps and line join, a miter limit
     * of 10 and the solid pattern; the constructor then sets the width.
     */
    private int dashCap = 0;
    private float dashOffset;
    private float[] dashPattern = solidPattern;
    private int dashStyle = 0;
    private int endCap = 0;
    private int lineJoin = 0;
    private float miterLimit = 10;
    private int startCap = 0;
    private float width = 1;

    public Pen(Color2 color) {
        this(color, 1.0f);
    }

    public Pen(Color2 color, float width) {
        this(new ColorOperator(color), width);
    }

    public Pen(Brush2 brush) {
        this(brush, 1.0f);
    }

    /**
     * Rejects a null brush; the color constructors reach here through ColorOperator, so every pen
     * starts with a non-null brush.
     */
    public Pen(Brush2 brush, float width) {
        if (brush == null)
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("brush");

        this.brush = brush;
        this.width = width;
    }

    /**
     * Object.clone copies fields only, so the copy shares the brush and the dash and compound
     * arrays with this pen.
     */
    public Pen copy() {
        return (Pen) cloneObject();
    }

    public int getAlignment() {
        return this.alignment;
    }

    public void setAlignment(int value) {
        this.alignment = value;
    }

    public float getWidth() {
        return this.width;
    }

    public void setWidth(float value) {
        this.width = value;
    }

    public int getStartCap() {
        return this.startCap;
    }

    public void setStartCap(int value) {
        this.startCap = value;
    }

    public int getEndCap() {
        return this.endCap;
    }

    public void setEndCap(int value) {
        this.endCap = value;
    }

    public int getLineJoin() {
        return this.lineJoin;
    }

    public void setLineJoin(int value) {
        this.lineJoin = value;
    }

    public Brush2 getBrush() {
        return this.brush;
    }

    public void setBrush(Brush2 value) {
        this.brush = value;
    }

    public float getMiterLimit() {
        return this.miterLimit;
    }

    public void setMiterLimit(float value) {
        this.miterLimit = value;
    }

    public float getDashOffset() {
        return this.dashOffset;
    }

    public void setDashOffset(float value) {
        this.dashOffset = value;
    }

    public int getDashCap() {
        return this.dashCap;
    }

    public void setDashCap(int value) {
        this.dashCap = value;
    }

    public int getDashStyle() {
        return this.dashStyle;
    }

    public void setDashStyle(int value) {
        this.dashStyle = value;

        // Styles 0 to 4 replace dashPattern with the matching static array. Style 5 keeps whatever
        // pattern is current, so setDashPattern followed by setDashStyle(5) preserves the custom
        // pattern, while any later preset discards it.
        switch (this.dashStyle) {
            case 0: // solid
                this.dashPattern = solidPattern;
                break;
            case 1: // dash
                this.dashPattern = dashedPattern;
                break;
            case 2: // dot
                this.dashPattern = dotPattern;
                break;
            case 3: // dash-dot
                this.dashPattern = dashDotPattern;
                break;
            case 4: // dash-dot-dot
                this.dashPattern = dashDotDotPattern;
                break;
            case 5: // custom pattern, kept as set through setDashPattern
                break;
            default:
                throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3("Unknown dash style.");
        }
    }

    public float[] getDashPattern() {
        return this.dashPattern;
    }

    public void setDashPattern(float[] value) {
        if (value == null)
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("value");

        this.dashPattern = value;
        // Storing a pattern always switches the style to custom, so getDashStyle reports 5 even
        // for an array equal to a preset.
        this.dashStyle = 5;
    }

    public float[] getCompoundArray() {
        return this.compoundArray;
    }

    public void setCompoundArray(float[] value) {
        if (value == null)
            throw new com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2("value");

        this.compoundArray = value;
    }

    protected Object cloneObject() {
        try {
            // Pen implements Cloneable, so clone succeeds here; the catch only turns the checked
            // exception into an unchecked one.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
