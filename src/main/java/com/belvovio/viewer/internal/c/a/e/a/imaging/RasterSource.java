/*
 * Abstract base for a pixel source whose width and height come from subclasses, with an optional
 * parent and a replaceable colour model. Size and clip bounds are built from getWidth and
 * getHeight and throw once the object is disposed. Static helpers clip a requested rectangle to an
 * image and check that a pixel array is large enough for the clipped area. Changing the colour
 * model runs before and after hooks; disposal drops the parent and model without running them.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.MathUtils;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.jpeg.decoder2.QuantTable;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.shaded.vendor.graphics.system.exceptions.ArgumentNullException;
import java.awt.Color;

public abstract class RasterSource extends StreamWrapper {
    private RasterSource parent;
    private boolean hasAlpha = true;
    private QuantTable colorModel;

    protected RasterSource() {
    }

    protected RasterSource(QuantTable colorModel) {
        this.colorModel = colorModel;
    }

    public Rectangle2 getClipBounds() {
        checkNotDisposed();
        // Bounds start at Point2's empty point and span the full size; getSize repeats the
        // disposal check.
        return new Rectangle2(Point2.getEmpty().copy(), getSize().copy());
    }

    public RasterSource getParent() {
        return this.parent;
    }

    public abstract int getHeight();

    public QuantTable getColorModel() {
        return this.colorModel;
    }

    public void setColorModel(QuantTable colorModel) {
        // The comparison is by reference, so setting the same instance again runs neither hook.
        if (this.colorModel != colorModel) {
            QuantTable oldColorModel = this.colorModel;
            beforeColorModelChange(oldColorModel, colorModel);
            this.colorModel = colorModel;
            afterColorModelChange(oldColorModel, colorModel);
        }
    }

    public Size2 getSize() {
        checkNotDisposed();
        return new Size2(getWidth(), getHeight());
    }

    public abstract int getWidth();

    public boolean isOpaque() {
        return false;
    }

    public int getBackgroundColor() {
        return Color.WHITE.getRGB();
    }

    public static Rectangle2 clipRegion(Rectangle2 region, int width, int height) {
        // Width and height are taken as absolute values, so a width of -10 clips against the same
        // 10-wide area as 10.
        Rectangle2 clipped = Rectangle2.intersect(region.copy(), new Rectangle2(new Point2(), new Size2(MathUtils.abs(width), MathUtils.abs(height)))).copy();
        // An intersection with zero or negative width or height is rejected with an exception
        // rather than returned empty.
        if (clipped.getWidth() <= 0 || clipped.getHeight() <= 0) {
            throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");
        }
        return clipped;
    }

    public static Rectangle2 clipPixelRegion(Rectangle2 region, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException("pixels");
        }
        Rectangle2 clipped = clipRegion(region.copy(), width, height).copy();
        // The array may be longer than needed: a clipped 5×4 area passes with 20 or more pixels
        // and fails with 19.
        if (pixels.length >= clipped.getWidth() * clipped.getHeight()) {
            return clipped;
        }
        throw new ArgumentException(StringHelper.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", new Object[]{Integer.valueOf(clipped.getWidth() * clipped.getHeight()), Integer.valueOf(pixels.length)}));
    }

    public void setParent(RasterSource parent) {
        this.parent = parent;
    }

    protected Rectangle2 clipToSize(Rectangle2 region) {
        // Uses this source's current dimensions, so subclasses can clip requests without passing
        // their size.
        return clipRegion(region.copy(), getWidth(), getHeight());
    }

    protected void afterColorModelChange(QuantTable oldColorModel, QuantTable newColorModel) {
    }

    protected void beforeColorModelChange(QuantTable oldColorModel, QuantTable newColorModel) {
    }

    @Override
    protected void releaseManaged() {
        // The fields are cleared directly, not through setColorModel, so the change hooks do not
        // run during disposal.
        this.parent = null;
        this.colorModel = null;
        super.releaseManaged();
    }
}
