/*
 * Base for a raster image source that adds a parent link, a palette and size queries on top of the
 * stream handling and disposal of ManagedPixelSource. Width and height come from subclasses, and
 * getSize and getBounds build on them and throw once the object is disposed. The static
 * clipRectangle and validateRectangle helpers check a requested area against the image bounds and
 * a pixel buffer.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.lib.shared.imaging.image.processing.PixelTable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

import java.awt.Color;

public abstract class RasterSource extends ManagedPixelSource {
    private RasterSource parent;
    private boolean cacheable = true;
    private PixelTable palette;

    protected RasterSource() {
        super();
    }

    protected RasterSource(PixelTable colorPalette) {
        super();
        palette = colorPalette;
    }

    public ColorModelSource getBounds() {
        ensureNotDisposed();
        // The bounds start at the empty point and take the full image size.
        return new ColorModelSource(Point2.getEmpty().copy(), getSize().copy());
    }

    public RasterSource getParent() {
        return parent;
    }

    /**
     * Gets the image height.
     *
     * @return The image height in pixels.
     */
    public abstract int getHeight();

    public PixelTable getPalette() {
        return palette;
    }

    protected void onPaletteChanging(PixelTable oldPalette, PixelTable newPalette) {
    }

    protected void onPaletteChanged(PixelTable oldPalette, PixelTable newPalette) {
    }

    public void setPalette(PixelTable newPalette) {
        // Compares by reference, so setting the same instance fires neither hook; the changing
        // hook runs while the old palette is still in place.
        if (palette != newPalette) {
            PixelTable oldPalette = palette;
            onPaletteChanging(oldPalette, newPalette);
            palette = newPalette;
            onPaletteChanged(oldPalette, newPalette);
        }
    }

    public Size2 getSize() {
        ensureNotDisposed();
        return new Size2(getWidth(), getHeight());
    }

    /**
     * Gets the image width.
     *
     * @return The image width in pixels.
     */
    public abstract int getWidth();

    public boolean isIndexed() {
        return false;
    }

    public int getDefaultColor() {
        return Color.WHITE.getRGB();
    }

    public static ColorModelSource clipRectangle(ColorModelSource area, int width, int height) {
        // Absolute values let a negative width or height stand for the same size.
        ColorModelSource rect = ColorModelSource.intersect(area, new ColorModelSource(new Point2(), new Size2(MathOps.abs(width), MathOps.abs(height))));
        // A clipped result without positive width and height is rejected.
        if (rect.getWidth() <= 0 || rect.getHeight() <= 0) {
            throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
        }
        return rect;
    }

    public static ColorModelSource validateRectangle(ColorModelSource area, int[] pixels, int width, int height) {
        if (pixels == null) {
            throw new ArgumentNullException2("pixels");
        }
        ColorModelSource rect = clipRectangle(area, width, height);
        // Example: a clipped area of 5 by 4 needs at least 20 pixels, and a longer array is
        // accepted.
        if (pixels.length < rect.getWidth() * rect.getHeight()) {
            String message = Strings.format("The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.", new Object[]{Integer.valueOf(rect.getWidth() * rect.getHeight()), Integer.valueOf(pixels.length)});
            throw new ArgumentException2(message);
        }
        return rect;
    }

    public void setParent(RasterSource parent) {
        this.parent = parent;
    }

    protected ColorModelSource getClippedRect(ColorModelSource area) {
        return clipRectangle(area.copy(), getWidth(), getHeight());
    }

    @Override
    protected void releaseResources() {
        // Drops the parent and palette references before super releases the source stream.
        parent = null;
        palette = null;

        super.releaseResources();
    }
}
