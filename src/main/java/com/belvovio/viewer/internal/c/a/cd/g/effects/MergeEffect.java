/*
 * Changes the context's transform instead of drawing: renderRaster converts the fill into an
 * AffineMatrix, and the mode chooses between replacing the current transform and combining with it
 * in the order given by placement.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.core.api.cad.support.conversion.StyleConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ColorValue;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.MatrixOrder;
import com.belvovio.viewer.internal.c.a.cd.g.drawing5.AffineMatrix;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;

public class MergeEffect extends IntermediateEffect {
    private ColorValue fill;

    /**
     * Null until set; a null mode takes the combining branch, which then needs placement to be
     * non-null.
     */
    private BlendMode mode;

    /**
     * Only its ordinal is used, as the order argument of setTransformMode.
     */
    private MatrixOrder placement;

    public MergeEffect() {
    }

    /**
     * Copies the fill into a new ColorValue, shares the mode and copies the placement.
     */
    public MergeEffect(MergeEffect source) {
        fill = new ColorValue(source.fill);
        mode = source.mode;
        placement = source.placement;
    }

    public final ColorValue getFill() {
        return fill;
    }

    public final void setFill(ColorValue value) {
        fill = value;
    }

    public final BlendMode getMode() {
        return mode;
    }

    public final void setMode(BlendMode value) {
        mode = value;
    }

    public final MatrixOrder getPlacement() {
        return placement;
    }

    public final void setPlacement(MatrixOrder value) {
        placement = value;
    }

    @Override
    protected void renderRaster(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics) {
        AffineMatrix value = StyleConverter2.convertStyle(this.getFill());
        // Only Replace disposes the current transform and applies the new matrix in its place; any
        // other mode, including null, goes to setTransformMode, so Multiply with a placement of
        // ordinal 1 calls setTransformMode(value, 1).
        if (this.getMode() == BlendMode.Replace)
            graphics.getTransform4().dispose();
        if (this.getMode() == BlendMode.Replace)
            graphics.applyTransform(value);
        else
            graphics.setTransformMode(value, this.getPlacement().ordinal());
    }
}
