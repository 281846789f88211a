package com.belvovio.viewer.internal.bytes;

import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.graphics.ColorPalette2;
import com.belvovio.viewer.internal.core.shared.imaging.internal.graphics.DateTime;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

import java.awt.Color;

/**
 * Represents image with a raster surface.
 */
public abstract class RasterImage2 extends SaveableStreamHolder implements DateTime {

    private boolean visible = true;
    private RasterImage2 parent;
    private ColorPalette2 colorSpace;

    protected RasterImage2() {
    }

    protected RasterImage2(ColorPalette2 colorSpace) {
        this.colorSpace = colorSpace;
    }

    public abstract int getPixelSize();

    /**
     * Gets a bounding rectangle for this image.
     */
    @Override
    public Rectangle2 getBounds() {
        checkNotDisposed();
        // The bounds always start at the origin and span the current width and height.
        return new Rectangle2(Point2.getEmpty().copy(), getSize().copy());
    }

    /**
     * Gets the parent raster.
     */
    public RasterImage2 getParent() {
        return parent;
    }

    /**
     * Gets the height, in pixels.
     */
    @Override
    public abstract int getHeight();

    /**
     * Gets color space of this image.
     */
    public ColorPalette2 getColorSpace() {
        return colorSpace;
    }

    /**
     * Sets color space of this image.
     */
    public void setColorSpace(ColorPalette2 colorSpace) {
        // The hooks run only when the reference actually changes. onColorSpaceChanging still sees
        // the old value in the field, and onColorSpaceChanged sees the new one.
        if (this.colorSpace != colorSpace) {
            ColorPalette2 oldSpace = this.colorSpace;
            onColorSpaceChanging(oldSpace, colorSpace);
            this.colorSpace = colorSpace;
            onColorSpaceChanged(oldSpace, colorSpace);
        }
    }

    /**
     * Gets size, in pixels.
     */
    @Override
    public Size2 getSize() {
        checkNotDisposed();
        return new Size2(getWidth(), getHeight());
    }

    /**
     * Gets the width, in pixels.
     */
    @Override
    public abstract int getWidth();


    /**
     * Determines if this raster is marked as visible.
     */
    boolean isVisible() {
        return visible;
    }

    /**
     * Updates {@link #isVisible()} property value.
     *
     * @param visible A new value.
     */
    void disposeInternal(boolean visible) {
        // Sets the flag read by isVisible; nothing is released here.
        this.visible = visible;
    }

    /**
     * Gets a value indicating whether the image has an alpha value.
     */
    public boolean hasAlpha() {
        // Base rasters report no alpha and ignore setAlpha. A subclass that keeps alpha must
        // override both.
        return false;
    }

    public void setAlpha(boolean value) {
    }

    /**
     * Gets background color of this image, in argb format.
     */
    public int getBackgroundColor() {
        // The default is opaque white, 0xFFFFFFFF. The base setter discards its value, so this
        // stays white unless overridden.
        return Color.WHITE.getRGB();
    }

    /**
     * Sets background color of this image, in argb format.
     */
    public void setBackgroundColor(int value) {
    }

    /**
     * Clips rect to the image area starting at (0,0), and negative sizes count by their magnitude.
     * Example: rect (5,5,10,10) in an 8x8 image gives (5,5,3,3). An empty overlap throws
     * ArgumentException.
     */
    public static Rectangle2 intersectRectangle(Rectangle2 rect, int width, int height) {
        Rectangle2 r = Rectangle2.intersect(rect, new Rectangle2(new Point2(), new Size2(
                MathHelper.Abs(width), MathHelper.Abs(height))));
        if (r.getWidth() <= 0 || r.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
        return r;
    }

    public static Rectangle2 validatePixels(Rectangle2 rect, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        Rectangle2 r = intersectRectangle(rect, width, height);
        // The array must hold at least one value per pixel of the clipped area, for example 9 for
        // a 3x3 result. Longer arrays are accepted.
        if (pixels.length < r.getWidth() * r.getHeight()) {
            throw new ArgumentException(
                    StringHelper.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                            new Object[]{r.getWidth() * r.getHeight(), pixels.length}));
        }
        return r;
    }

    /**
     * Sets pixel in the specified position.
     *
     * @param x The x-coordinate.
     * @param y The y-coordinate.
     */
    public void setPixel(int x, int y) {
        setPixelRun(x, y, 1);
    }

    /**
     * Sets the specified pixels in the specified position.
     *
     * @param x      The x-coordinate.
     * @param y      The y-coordinate.
     * @param length Number of pixels to set.
     */
    public abstract void setPixelRun(int x, int y, int length);

    /**
     * Sets the specified row with the new specified color.
     *
     * @param color Composed argb color.
     */
    public abstract void setRowColor(int color);

    /**
     * Sets the color space of the image pixels.
     *
     * @param colorSpace The color space to set.
     * @param direct     Whether the conversion is applied directly.
     */
    public abstract void setColorSpaceConverted(ColorPalette2 colorSpace, boolean direct);

    /**
     * Sets the parent raster.
     *
     * @param parent The parent.
     */
    public void setParent(RasterImage2 parent) {
        this.parent = parent;
    }

    protected Rectangle2 clipRectangle(Rectangle2 source) {
        // Works on a copy of source and clips it to this image's current size.
        return intersectRectangle(source.copy(), getWidth(), getHeight());
    }

    protected Rectangle2 clipPixels(Rectangle2 source, int[] pixels) {
        return validatePixels(source.copy(), pixels, getWidth(), getHeight());
    }

    protected void onColorSpaceChanged(ColorPalette2 oldColorSpace, ColorPalette2 newColorSpace) {
    }

    protected void onColorSpaceChanging(ColorPalette2 oldColorSpace, ColorPalette2 newColorSpace) {
    }

    @Override
    protected void releaseManaged() {
        // Drops the references before the base cleanup. The parent itself is not disposed here.
        this.parent = null;
        colorSpace = null;
        super.releaseManaged();
    }
}
