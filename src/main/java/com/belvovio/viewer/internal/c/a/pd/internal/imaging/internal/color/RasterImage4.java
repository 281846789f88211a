package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel.ColorPalette2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.pixel.PixelSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

import java.awt.Color;

/**
 * Abstract raster image whose bounds always start at the origin and whose size comes from getWidth
 * and getHeight.
 */
public abstract class RasterImage4 extends StreamImage implements PixelSource {
    private RasterImage4 parent;
    private boolean dirty = true;
    private ColorPalette2 palette;

    /**
     * Initializes a new instance of the {@link RasterImage4} class.
     */
    protected RasterImage4() {
    }

    /**
     * Initializes a new instance of the {@link RasterImage4} class.
     *
     * @param palette The color palette.
     */
    protected RasterImage4(final ColorPalette2 palette) {
        this.palette = palette;
    }

    /**
     * Gets the bit depth (bits per pixel) of the image.
     */
    public abstract int getBitDepth();

    /**
     * Gets image bounds.
     */
    @Override
    public Rectangle2 getBounds() {
        // Throws once the image is disposed, as does getSize.
        this.checkNotDisposed();
        return new Rectangle2(Point2.getEmpty().duplicate(), this.getSize().duplicate());
    }

    /**
     * Image's parent owner.
     */
    public RasterImage4 getOwner() {
        return this.parent;
    }

    /**
     * Gets the height.
     */
    @Override
    public abstract int getHeight();

    /**
     * Gets the palette which is associated with current image.
     */
    public ColorPalette2 getPalette() {
        return this.palette;
    }

    /**
     * Sets the palette which is associated with current image.
     */
    public void setPalette(final ColorPalette2 value) {
        // Compares by reference, so setting the same palette instance again fires neither hook.
        if (this.palette != value) {
            final ColorPalette2 oldPalette = this.palette;
            this.onPaletteChanged(oldPalette, value);
            this.palette = value;
            this.onPaletteChanging(oldPalette, value);
        }
    }

    /**
     * Gets image size.
     */
    @Override
    public PointD getSize() {
        this.checkNotDisposed();
        return new PointD(this.getWidth(), this.getHeight());
    }

    /**
     * Gets the width.
     */
    @Override
    public abstract int getWidth();

    /**
     * Gets a value indicating whether image data has been changed.
     */
    boolean isDirty() {
        return this.dirty;
    }

    /**
     * Does not call onDirtyChanged; callers that need the hook must invoke it themselves.
     */
    void setDirty(boolean value) {
        this.dirty = value;
    }

    /**
     * Hook for dirty flag changes; does nothing by default.
     *
     * @param dirty State of dirty.
     */
    public void onDirtyChanged(final boolean dirty) { /* Not Implemented */ }

    /**
     * Gets a value indicating whether this instance has alpha color channel.
     */
    public boolean hasAlpha() {
        return false;
    }

    /**
     * Gets current background color. Returns white by default.
     */
    public int getBackgroundColor() {
        // The colour is packed as an ARGB int, so opaque white is 0xFFFFFFFF, which is -1 as an
        // int.
        return Color.WHITE.getRGB();
    }

    /**
     * Specifies background color for the image. Does nothing by default.
     */
    public void setBackgroundColor(final int value) { /* Not Implemented */ }

    /**
     * Clips the rectangle to the area 0..width by 0..height. It never returns an empty area: when
     * nothing overlaps, it throws ArgumentException instead.
     */
    public static Rectangle2 intersect(final Rectangle2 rectangle, final int width, final int height) {
        Rectangle2 result = Rectangle2.intersection(rectangle,
                new Rectangle2(new Point2(), new PointD(MathHelper.toDouble(width), MathHelper.toDouble(height))));

        if ((result.getWidth() > 0) && (result.getHeight() > 0)) {
            return result;
        }

        throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
    }

    public static Rectangle2 intersectWithPixels(final Rectangle2 rectangle, final int[] pixels, final int width, final int height) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }

        Rectangle2 result = intersect(rectangle, width, height);
        // The check uses the clipped area, not the requested one. A clip of 10 by 5 needs at least
        // 50 entries, and a longer array is accepted.
        if (pixels.length < result.getWidth() * result.getHeight()) {
            throw new ArgumentException(
                    StringUtils.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                            new Object[]{result.getWidth() * result.getHeight(), pixels.length}));
        }

        return result;
    }

    /**
     * Sets the resolution with the default unit.
     *
     * @param x Resolution by horizontal.
     * @param y Resolution by vertical.
     */
    public void setResolution(final int x, final int y) {
        // Passes unit 1 as the default unit.
        this.setResolutionWithUnit(x, y, 1);
    }

    public abstract void setResolutionWithUnit(final int x, final int y, final int unit);

    /**
     * Sets the bit depth.
     *
     * @param value New required bit depth.
     */
    public abstract void setBitDepth(final int value);

    public abstract void setPaletteAndNotify(final ColorPalette2 value, final boolean noFixedPalette);

    public void setOwner(final RasterImage4 owner) {
        this.parent = owner;
    }

    /**
     * Validates the region for reading.
     *
     * @param sourceRectangle Source rectangle.
     * @return Validated region.
     */
    protected Rectangle2 readRegion(final Rectangle2 sourceRectangle) {
        // Throws ArgumentException when the source rectangle lies wholly outside the image.
        Rectangle2 result = sourceRectangle.copy();
        result = intersect(result, this.getWidth(), this.getHeight());

        return result;
    }

    /**
     * Validates the region reading into specific pixel array.
     *
     * @param sourceRectangle Source rectangle.
     * @param pixels A pixels array destination.
     * @return Validated region.
     */
    protected Rectangle2 readRegionInto(final Rectangle2 sourceRectangle, final int[] pixels) {
        Rectangle2 result = sourceRectangle.copy();
        result = intersectWithPixels(result, pixels, this.getWidth(), this.getHeight());

        return result;
    }

    protected void onPaletteChanging(
            final ColorPalette2 oldPalette,
            final ColorPalette2 newPalette) { /* Not Implemented */ }

    protected void onPaletteChanged(
            final ColorPalette2 oldPalette,
            final ColorPalette2 newPalette) { /* Not Implemented */ }

    @Override
    protected void releaseResources() {
        // Drops the owner and palette references before the base class disposes the stream.
        this.parent = null;
        this.palette = null;
        super.releaseResources();
    }
}
