package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.ChartCategoryData;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.c.a.i.internal.helpers.MatrixConverter;
import com.belvovio.viewer.internal.c.a.i.internal.patterns.TransformMatrix;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;

/**
 * Applies a transform built from a ChartCategoryData shape to the canvas during rendering. The
 * mode decides what happens to that transform: it either replaces the canvas's current transform,
 * or goes to setTransformFlags together with count. The setters store and share their arguments.
 * equals compares count, compares mode by identity and compares shape through TypeNames.areEqual,
 * on top of the base checks.
 */
public class FillEffect extends BlendSpec {
    private ChartCategoryData shape;
    private PaintFill mode;
    private int count;

    public FillEffect() {

    }

    /**
     * shape is copied through its constructor, mode is shared and count is copied. A copy has the
     * same count as its source. A null argument throws on the field
     * access.
     */
    public FillEffect(FillEffect value) {
        shape = new ChartCategoryData(value.shape);
        mode = value.mode;
        count = value.count;
    }

    public final ChartCategoryData getShape() {
        return shape;
    }

    public final void setShape(ChartCategoryData value) {
        shape = value;
    }

    public final PaintFill getMode() {
        return mode;
    }

    public final void setMode(PaintFill value) {
        mode = value;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    @Override
    protected void renderWith(RasterImage3 image, Bitmap2 buffer, Canvas2 gfx) {
        TransformMatrix tr = MatrixConverter.toMatrix(shape);
        // Only PaintFill.Replace takes this branch; any other mode, including null, goes to
        // setTransformFlags with count. In Replace mode the old transform is disposed before the
        // new one is set, and count is not used.
        if (mode == PaintFill.Replace) {
            gfx.getTransformR().dispose();
            gfx.setTransformR(tr);
        } else {
            gfx.setTransformFlags(tr, count);
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof FillEffect))
            return false;
        if (!super.equals(obj))
            return false;
        FillEffect other = (FillEffect) obj;
        return count == other.count && mode == other.mode && TypeNames.areEqual(shape, other.shape);
    }

    @Override
    public int hashCode() {
        // The mode adds its ordinal and a null mode adds 0, so the hash does not rely on the
        // enum's identity hash.
        return (((super.hashCode() * 397) ^ (shape != null ? shape.hashCode() : 0)) * 397 ^ (mode != null ? mode.ordinal() : 0)) * 397 ^ count;
    }
}
