/*
 * Abstract base for stream-backed raster images that supplies bounds, size and color-space
 * handling, leaving dimensions, bit depth and color conversion to subclasses. Bounds and size are
 * built from getWidth and getHeight after a disposal check. Static helpers clip a rectangle to the
 * image area and check that a pixel array covers the clipped part; the protected instance versions
 * pass in the image's own width and height. Color-space changes run through hook methods, and
 * releasing managed resources drops the parent and color-space references.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging6;

import com.belvovio.viewer.internal.c.a.pd.internal.imagingapi.ColorTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imagingapi.ObjectWithBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentException3;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentNullException2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

import java.awt.Color;

public abstract class RasterImage2 extends StreamBackedImage implements ObjectWithBounds {

    private boolean visible = true;
    private RasterImage2 parent;
    private ColorTable colorSpace;

    protected RasterImage2() {
        super();
    }

    protected RasterImage2(final ColorTable colspc) {
        colorSpace = colspc;
    }

    public abstract int getBitDepth();

    @Override
    public Rectangle2 getBounds() {
        checkNotDisposed();
        return new Rectangle2(Point2.getEmpty().copy(), getSize().copy());
    }

    public RasterImage2 getParent() {
        return parent;
    }

    @Override
    public abstract int getHeight();

    public ColorTable getColorSpace() {
        return colorSpace;
    }

    /**
     * The comparison is by identity, so setting the same instance returns before either hook runs.
     * Otherwise onColorSpaceChanging still sees the old value in the field, then the field is set,
     * then onColorSpaceChanged runs; overriding hooks can rely on that order.
     */
    public void setColorSpace(ColorTable value) {
        if (colorSpace == value)
            return; // do nothing

        ColorTable oldValue = colorSpace;
        onColorSpaceChanging(oldValue, value);
        colorSpace = value;
        onColorSpaceChanged(oldValue, value);
    }

    @Override
    public Point3 getSize() {
        checkNotDisposed();
        return new Point3(getWidth(), getHeight());
    }

    @Override
    public abstract int getWidth();

    boolean isVisible() {
        return visible;
    }

    void disposeInternal(boolean disposeVisible) {
        visible = disposeVisible;
    }

    /**
     * Base defaults: the image is not indexed, the transparency and background setters ignore
     * their values, and the background always reports opaque white as an ARGB int.
     */
    public boolean isIndexed() {
        return false;
    }

    public void setTransparent(boolean value) {
    }

    public int getBackgroundColor() {
        return Color.WHITE.getRGB();
    }

    public void setBackgroundColor(int value) {
    }

    /**
     * Clips rectangle to the area starting at (0,0) with the absolute width and height; for
     * example (-5,-5,10,10) against 8x8 gives (0,0,5,5). Throws when the overlap has no positive
     * width or height.
     */
    public static Rectangle2 intersectRectangle(Rectangle2 rectangle, int width, int height) {
        Rectangle2 boundary = new Rectangle2(new Point2(), new Point3(MathHelper.abs(width), MathHelper.abs(height)));
        Rectangle2 intersected = Rectangle2.intersect(rectangle.copy(), boundary).copy();
        if (intersected.getWidth() <= 0 || intersected.getHeight() <= 0) {
            throw new ArgumentException3(
                    "The rectangle has no common processing area. Cannot proceed.");
        }

        return intersected;
    }

    /**
     * The array only needs at least as many entries as the clipped area: a 5x5 overlap needs 25,
     * and longer arrays pass.
     */
    public static Rectangle2 validatePixelArea(Rectangle2 rect, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException2("pixels");
        }

        Rectangle2 intersectionsArea = intersectRectangle(rect.copy(), width, height).copy();
        if (pixels.length < (intersectionsArea.getWidth() * intersectionsArea.getHeight())) {
            throw new ArgumentException3(
                    StringHelper
                            .format(
                                    "The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",
                                    new Object[] { (intersectionsArea.getWidth() * intersectionsArea.getHeight()), pixels.length }));
        }

        return intersectionsArea;
    }

    public void setSize(int width, int height) {
        setDimensions(width, height, 1);
    }

    public abstract void setDimensions(int newWidth, int newHeight, int componentCount);

    public abstract void setBitDepth(int value);

    public abstract void convertColorSpace(ColorTable newColorSpace, boolean useAlphaChannel);

    public void setParent(RasterImage2 value) {
        parent = value;
    }

    protected Rectangle2 intersectWithBounds(Rectangle2 rectangle) {
        return intersectRectangle(rectangle.copy(), getWidth(), getHeight());
    }

    protected Rectangle2 validatePixels(Rectangle2 rectangle, int[] pixels) {
        return validatePixelArea(rectangle.copy(), pixels, getWidth(), getHeight());
    }

    protected void onColorSpaceChanged(ColorTable oldValue, ColorTable newValue) {
    }

    protected void onColorSpaceChanging(ColorTable oldValue, ColorTable newValue) {
    }

    @Override
    protected void releaseManaged() {
        // Don't dispose parent! Only drop the reference
        parent = null;
        // The color space is cleared directly, so the change hooks do not run here.
        colorSpace = null;

        super.releaseManaged();
    }
}
