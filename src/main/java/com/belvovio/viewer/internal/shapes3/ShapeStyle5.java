/*
 * Public-field bag of rendering switches and numeric settings, each with a default. copy and
 * cloneStyle both return a field-by-field Object.clone, so the clone shares strokeSource and
 * background with the original.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

class ShapeStyle5 implements Copyable, Cloneable {
    public boolean visible;
    public boolean antiAlias = false;
    public float miterLimit = 3.000000E+06f;
    public PresentationFill strokeSource;
    public byte opacity = 85;
    public float strokeWidth = 96.0000f;
    public boolean dashed = false;
    public boolean shadow = false;
    public int dpi = 72;
    public boolean fillEnabled = true;
    public boolean strokeEnabled = true;
    public boolean textEnabled = true;
    public ShapeCounted background = null;

    public final boolean hasBackground() {
        return background != null;
    }

    public final ShapeStyle5 cloneStyle() {
        return (ShapeStyle5)cloneObject();
    }

    /**
     * Takes the larger of width/10 and height/10, raises it to at least 96 and converts it with
     * TypeUtil.toInt: 2000×500 gives 200.
     */
    public static int calcAngle(IntSize size) {
        return TypeUtil.toInt(MathUtils.maxFloat(MathUtils.maxFloat(size.getWidth() / 10.0000f, size.getHeight() / 10.0000f), 96.0000f), 13);
    }

    /**
     * Cannot normally fail because the class implements Cloneable; any CloneNotSupportedException
     * is rethrown unchecked.
     */
    protected Object cloneObject() {
        try {
            return (ShapeStyle5)super.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public Object copy() {
        return this.cloneStyle();
    }
}
