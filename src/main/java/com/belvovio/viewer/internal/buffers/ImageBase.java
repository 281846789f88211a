/*
 * Base image that holds the color model and parent link, and derives bounds and size from the
 * width and height that subclasses report. setColorModel brackets a real change with before and
 * after hooks. The static helpers clip a rectangle to an image of a given size and check that a
 * pixel array can fill the clipped area.
 */
package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.imaging.ColorPalette2;
import com.belvovio.viewer.internal.c.a.a.c.misc.DoubleMath;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;
import com.belvovio.viewer.internal.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.exceptions.ArgumentNullException2;

import java.awt.Color;

public abstract class ImageBase extends StreamBackedImage {
    private ColorPalette2 colorModel;
    private ImageBase parent;
    private boolean useCache = true;

    protected ImageBase() {
    }

    protected ImageBase(ColorPalette2 colorModel) {
        this.colorModel = colorModel;
    }

    protected Rectangle2 clipToImage(Rectangle2 rect) {
        return clipRectangle(rect.copy(), this.getWidth(), this.getHeight());
    }

    /**
     * Bounds always start at the origin, so a 640x480 image gives (0, 0, 640, 480); the disposal
     * check runs first.
     */
    public Rectangle2 getBounds() {
        this.checkNotDisposed();
        return new Rectangle2(Point2.getEmpty().copy(), this.getSize().copy());
    }

    public ImageBase getParent() {
        return this.parent;
    }

    public abstract int getHeight();

    public ColorPalette2 getColorModel() {
        return this.colorModel;
    }

    public void setColorModel(ColorPalette2 colorModel) {
        // Models are compared by reference, so setting the same instance fires no hooks; the
        // before hook still sees the old model in the field.
        if (this.colorModel != colorModel) {
            ColorPalette2 oldColorModel = this.colorModel;
            this.beforeColorModelChange(oldColorModel, colorModel);
            this.colorModel = colorModel;
            this.afterColorModelChange(oldColorModel, colorModel);
        }

    }

    public Size2 getSize() {
        this.checkNotDisposed();
        return new Size2(this.getWidth(), this.getHeight());
    }

    public abstract int getWidth();

    public boolean isIndexed() {
        return false;
    }

    public int getBackgroundColor() {
        return Color.WHITE.getRGB();
    }

    public static Rectangle2 clipRectangle(Rectangle2 rect, int width, int height) {
        // Intersects the rectangle with the image area (0, 0, width, height). For a 100x100 image,
        // (-5, -5, 10, 10) becomes (0, 0, 5, 5), while (200, 0, 10, 10) leaves nothing and throws.
        Rectangle2 clipped = Rectangle2.intersect(rect.copy(), new Rectangle2(new Point2(), new Size2(DoubleMath.fit(width), DoubleMath.fit(height)))).copy();
        if (clipped.getWidth() > 0 && clipped.getHeight() > 0) {
            return clipped;
        } else {
            throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
        }
    }

    public static Rectangle2 validatePixelRect(Rectangle2 rect, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException2("pixels");
        } else {
            Rectangle2 clipped = clipRectangle(rect.copy(), width, height).copy();
            // Only the clipped area must be covered: a 10x4 rectangle inside the image needs at
            // least 40 entries, and a longer array is accepted.
            if (pixels.length < clipped.getWidth() * clipped.getHeight()) {
                String message = StringUtils.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", new Object[]{Integer.valueOf(clipped.getWidth() * clipped.getHeight()), Integer.valueOf(pixels.length)});
                throw new ArgumentException2(message);
            } else {
                return clipped;
            }
        }
    }

    public void setParent(ImageBase parent) {
        this.parent = parent;
    }

    protected void afterColorModelChange(ColorPalette2 oldColorModel, ColorPalette2 newColorModel) {
    }

    protected void beforeColorModelChange(ColorPalette2 oldColorModel, ColorPalette2 newColorModel) {
    }

    @Override
    protected void releaseManagedResources() {
        // References are dropped before the base class releases its own resources.
        this.parent = null;
        this.colorModel = null;
        super.releaseManagedResources();
    }
}
