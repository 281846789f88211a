/*
 * Base of every effect in this package: stores four integer edges and a SampleMode for the
 * BoundedImage interface, and turns the generic render call into renderRaster. render narrows the
 * stream to RasterImageBase and rejects any other stream before subclass code runs. Subclasses
 * supply the drawing by overriding renderRaster, either directly or through the template classes
 * MaskEffect, ProviderEffect and GroupEffect.
 */
package com.belvovio.viewer.internal.c.a.cd.g.effects;

import com.belvovio.viewer.internal.c.a.cd.g.raster2.BoundedImage;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImageBase;
import com.belvovio.viewer.internal.codepages.SampleMode;
import com.belvovio.viewer.internal.core.imaging.codepages.errors.CellType;
import com.belvovio.viewer.internal.core.imaging.codepages.graphics.geometry6.GraphicsContext;
import com.belvovio.viewer.internal.geometry6.RasterBitmap;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public abstract class EffectBase implements BoundedImage {
    /**
     * The four edges start at 0 and are plain storage; no setter checks that left is below right
     * or top below bottom.
     */
    private int top = 0;
    private int right = 0;
    private int left = 0;
    private int bottom = 0;
    /**
     * Starts null until setBounds is called.
     */
    private SampleMode bounds;

    @Override
    public int getTop() {
        return top;
    }

    @Override
    public void setTop(int value) {
        top = value;
    }

    @Override
    public int getRight() {
        return right;
    }

    @Override
    public void setRight(int value) {
        right = value;
    }

    @Override
    public int getLeft() {
        return left;
    }

    @Override
    public void setLeft(int value) {
        left = value;
    }

    @Override
    public int getBottom() {
        return bottom;
    }

    @Override
    public void setBottom(int value) {
        bottom = value;
    }

    @Override
    public final SampleMode getBounds() {
        return bounds;
    }

    @Override
    public final void setBounds(SampleMode value) {
        bounds = value;
    }

    @Override
    public void render(RasterImage2 stream, RasterBitmap dest,
            GraphicsContext graphics) {
        // castTo yields null when the stream is not a RasterImageBase, which the check below turns
        // into a CellType exception, so renderRaster only ever receives a raster stream.
        RasterImageBase s = TypeHelper.castTo(stream, RasterImageBase.class);
        if (s == null)
            throw new CellType(
                    "Cannot apply effect to non raster images.");

        renderRaster(s, dest, graphics);
    }

    /**
     * The default does nothing, so a subclass that does not override it renders nothing and leaves
     * the context unchanged.
     */
    protected void renderRaster(RasterImageBase stream, RasterBitmap dest,
            GraphicsContext graphics) {
    };
}
