package com.belvovio.viewer.internal.c.a.i.internal.elements;

import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.errors.ImagingException2;
import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing6.Bitmap2;
import com.belvovio.viewer.internal.drawing6.Canvas2;
import com.belvovio.viewer.internal.drawing3.internal.rasterization.PixelRegionHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ChartSeriesData;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ObjectCloner;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Base for raster effects. left, top, right and bottom are not geometry here: renderWith passes
 * them to canvas state setters. equals and hashCode cover every field, so changing any of them
 * changes both.
 */
public abstract class RasterEffect implements ChartSeriesData {
    private int left = 0;
    private int top = 0;
    private int right = 0;
    private int bottom = 0;
    private int amount;
    /**
     * The matrix is final and never null. getMatrix hands out this live instance, so changing it
     * through the getter also changes equals and hashCode.
     */
    private final Rectangle2 matrix = new Rectangle2();
    private boolean enabled;

    @Override
    public int getLeft() {
        return left;
    }

    @Override
    public void setLeft(int value) {
        left = value;
    }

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
    public int getBottom() {
        return bottom;
    }

    @Override
    public void setBottom(int value) {
        bottom = value;
    }

    @Override
    public final int getAmount() {
        return amount;
    }

    @Override
    public final void setAmount(int value) {
        amount = value;
    }

    @Override
    public final Rectangle2 getMatrix() {
        return matrix;
    }

    /**
     * The argument is the source: its values are copied into this effect's matrix, which stays the
     * same object.
     */
    @Override
    public final void copyMatrixTo(Rectangle2 value) {
        value.copyTo(matrix);
    }

    @Override
    public final boolean isEnabled() {
        return enabled;
    }

    @Override
    public final void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * Applies effect to the provided image
     *
     * @param image The image to apply effect to.
     * @throws ImagingException2 If the image passed is not a raster image
     */
    @Override
    public void apply(Image2 image) {
        // Null is rejected before the cast, so the error names the argument instead of reporting a
        // non-raster image.
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        RasterImage3 raster = TypeHelper.castTo(image, RasterImage3.class);
        if (raster == null) {
            throw new ImagingException2("Cannot apply effect to non raster images.");
        }
        // This method owns the bitmap taken from the raster and disposes it in the finally block,
        // even if rendering or saving throws.
        Bitmap2 buffer = raster.getBitmap();
        try {
            // Rendering must finish before the read-back, or the saved pixels would miss the
            // effect. The array holds one ARGB int per pixel: a 100 x 50 bitmap needs 5000
            // entries.
            renderWith(raster, buffer);
            int[] pixels = new int[buffer.getWidth() * buffer.getHeight()];
            PixelRegionHelper.readPixels(buffer, pixels);
            // The whole image bounds are rewritten, not just the area the effect touched.
            raster.saveArgb32Pixels(raster.getBounds(), pixels);
        } finally {
            buffer.dispose();
        }
    }

    /**
     * Applies effect to the provided image using user-defined buffered image and graphics
     *
     * @param image  The image to apply effect to.
     * @param buffer Buffered image used as render target
     * @param gfx    Graphics used for rendering
     * @throws ImagingException2 If the image passed is not a raster image
     */
    @Override
    public void applyWithBuffers(Image2 image, Bitmap2 buffer, Canvas2 gfx) {
        // The caller owns the buffer and gfx. Nothing is disposed here, and the result is not
        // copied back into the raster; the caller handles that.
        RasterImage3 raster = TypeHelper.castTo(image, RasterImage3.class);
        if (raster == null) {
            throw new ImagingException2("Cannot apply effect to non raster images.");
        }
        renderWith(raster, buffer, gfx);
    }

    /**
     * Creates a new object that is a copy of the current instance.
     *
     * @return A new object that is a copy of this instance.
     */
    @Override
    public ChartSeriesData copy() {
        return ObjectCloner.deepCopy(this);
    }

    /**
     * This method creates the canvas and disposes it. The four state values are set before
     * delegating so the subclass draws with them: right goes to join, bottom to text mode, left to
     * mode and top to quality.
     */
    protected void renderWith(RasterImage3 image, Bitmap2 buffer) {
        Canvas2 gfx = Canvas2.fromBitmap(buffer);
        try {
            gfx.setJoin(right);
            gfx.setTextMode(bottom);
            gfx.setMode(left);
            gfx.setQuality(top);
            renderWith(image, buffer, gfx);
        } finally {
            gfx.dispose();
        }
    }

    /**
     * Applies the desired effect.
     *
     * @param image  The image to apply the effect to.
     * @param buffer Buffered image used as render target
     * @param gfx    Graphics used for rendering
     */
    protected void renderWith(RasterImage3 image, Bitmap2 buffer, Canvas2 gfx) {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof RasterEffect))
            return false;
        RasterEffect other = (RasterEffect) obj;
        // instanceof allows a subclass instance to match. Subclasses narrow this by also checking
        // their own type and fields.
        return left == other.left &&
                top == other.top &&
                right == other.right &&
                bottom == other.bottom &&
                amount == other.amount &&
                enabled == other.enabled &&
                TypeNames.areEqual(matrix, other.matrix);
    }

    @Override
    public int hashCode() {
        // Fields are chained with the multiplier 397 in the same order equals compares them.
        return ((((((((((left * 397) ^ top) * 397) ^ right) * 397) ^
                bottom) * 397) ^ amount) * 397) ^ matrix.hashCode()) * 397 ^
                com.belvovio.viewer.internal.c.a.i.internal.resources2.BooleanUtils.getHashCode(enabled);
    }
}
