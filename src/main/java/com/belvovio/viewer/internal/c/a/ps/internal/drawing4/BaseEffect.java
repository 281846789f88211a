/*
 * Abstract base for pen effects that render onto raster images. It holds the region transform, the
 * region offset and size, and a mask. The one-argument applyTo makes a bitmap from the raster,
 * renders into it through applyToImage, and copies the bitmap's pixels back into the raster. The
 * three-argument applyTo skips that setup and draws straight through the caller's context.
 * Subclasses supply the drawing by overriding applyToContext.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.drawing4;

import com.belvovio.viewer.internal.drawing7.ArrayStorage;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.Matrix2;
import com.belvovio.viewer.internal.drawing7.RasterImage3;
import com.belvovio.viewer.internal.core.imaging.ps.errors.NotSupportedException;
import com.belvovio.viewer.internal.core.imaging.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ObjectCloner;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.PenEffect;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics2.MatrixConverter;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.Bitmap2;
import com.belvovio.viewer.internal.c.a.ps.internal.graphics.GraphicsContext;
import com.belvovio.viewer.internal.core.imaging.ps.internal.interop.NativeMatrix;
import com.belvovio.viewer.internal.c.a.ps.internal.imaging2.RasterPixels;
import com.belvovio.viewer.internal.core.imaging.ps.internal.utils.TypeHelper;

public abstract class BaseEffect implements PenEffect {
    private Matrix2 region;
    private int offsetX = 0;
    private int offsetY = 0;
    private int width = 0;
    private int height = 0;
    private ArrayStorage mask;

    @Override
    public int getOffsetX() {
        return this.offsetX;
    }

    @Override
    public void setOffsetX(int value) {
        this.offsetX = value;
    }

    @Override
    public int getOffsetY() {
        return this.offsetY;
    }

    @Override
    public void setOffsetY(int value) {
        this.offsetY = value;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public void setWidth(int value) {
        this.width = value;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public void setHeight(int value) {
        this.height = value;
    }

    @Override
    public ArrayStorage getMask() {
        return this.mask;
    }

    @Override
    public void setMask(ArrayStorage value) {
        this.mask = value;
    }

    @Override
    public Matrix2 getRegion() {
        return this.region;
    }

    @Override
    public void setRegion(Matrix2 value) {
        this.region = value;
    }

    @Override
    public void applyTo(Image3 image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // A null cast result means the image is not a RasterImage3, so the effect refuses it
        // instead of drawing into the wrong kind of image.
        RasterImage3 raster = TypeHelper.tryCast(image, RasterImage3.class);
        if (raster == null) {
            throw new NotSupportedException("Cannot apply effect to non raster images.");
        }

        // Render the effect into a bitmap, then write its pixels back to the image.
        Bitmap2 bit = raster.createBitmap();
        // The try/finally disposes the bitmap even when rendering or pixel transfer throws.
        try {
            applyToImage(raster, bit);
            // The buffer holds one int per bitmap pixel. For example, a 100×50 bitmap gives 5000
            // entries, which readPixels fills and saveArgb32Pixels then writes over the raster's
            // bounds.
            int[] data = new int[bit.getWidth() * bit.getHeight()];
            RasterPixels.readPixels(bit, data);
            raster.saveArgb32Pixels(raster.getBounds(), data);
        } finally {
            bit.dispose();
        }
    }

    /**
     * Unlike the one-argument overload, this path neither checks the image for null nor sets the
     * transform, region size or offsets on the context. The caller's context is used exactly as
     * given.
     */
    @Override
    public void applyTo(Image3 image, Bitmap2 bit, GraphicsContext context) {
        RasterImage3 raster = TypeHelper.tryCast(image, RasterImage3.class);
        if (raster == null) {
            throw new NotSupportedException("Cannot apply effect to non raster images.");
        } else {
            applyToContext(raster, bit, context);
        }
    }

    /**
     * The copy comes from ObjectCloner.deepClone, so the result is cast back to PenEffect.
     */
    @Override
    public PenEffect copy() {
        return (PenEffect) ObjectCloner.deepClone(this);
    }

    /**
     * Wraps the bitmap in a GraphicsContext and sets it up from this effect's fields before the
     * subclass draws.
     */
    protected void applyToImage(RasterImage3 dest, Bitmap2 image) {
        GraphicsContext context = GraphicsContext.wrap(image);
        try {
            NativeMatrix ndTransform = MatrixConverter.convertMatrix(region);
            // A null converted matrix leaves the context's current transform as it was.
            if (ndTransform != null) {
                context.setCurrentTransform(ndTransform);
            }

            // Region size and offsets must be set before applyToContext runs, because the subclass
            // draws with the context as configured here.
            context.setRegionWidth(width);
            context.setRegionHeight(height);
            context.setRegionOffsetX(offsetX);
            context.setRegionOffsetY(offsetY);
            applyToContext(dest, image, context);
        } finally {
            // The context is disposed in finally, after drawing, whether or not drawing threw.
            context.dispose();
        }
    }

    /**
     * The default draws nothing, so an effect that does not override it writes the bitmap's pixels
     * back unchanged.
     */
    protected void applyToContext(RasterImage3 dest, Bitmap2 image, GraphicsContext context) {
    }
}
