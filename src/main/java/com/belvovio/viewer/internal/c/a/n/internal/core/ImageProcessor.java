/*
 * Abstract base for image processors that adds image geometry and a palette to StatefulProcessor.
 * Subclasses supply width and height. getSize and getBounds build fresh objects from them on each
 * call and throw once the object is disposed. The static helpers clip a rectangle to an image area
 * and check that a pixel array can hold the clipped region; the protected clip methods apply them
 * with this image's size. Parent and palette are plain references cleared on release.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import java.awt.Color;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.ColorTable;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;

// Base class for all image processors.

public abstract class ImageProcessor extends StatefulProcessor {

    /**
     * Set only through setParent; none of the size or bounds logic here reads it.
     */
    private ImageProcessor parent;

    private boolean enabled = true;

    private ColorTable palette;

    protected ImageProcessor() {

    }

    protected ImageProcessor(ColorTable palette) {

        this.palette = palette;

    }

    /**
     * The origin is a copy of Point2.getEmpty() and the size comes from getSize, which performs
     * the disposal check again.
     */
    public Rectangle2 getBounds() {

        checkNotDisposed();

        return new Rectangle2(Point2.getEmpty().copy(), getSize().duplicate());

    }

    public ImageProcessor getParent() {

        return parent;

    }

    public abstract int getHeight();

    public ColorTable getPalette() {

        return palette;

    }

    /**
     * Nothing happens when the same reference is passed. Otherwise onPaletteChanged runs before
     * the field is replaced and onPaletteChanging runs after, each receiving the old and new
     * palette.
     */
    public void setPalette(ColorTable value) {

        if (palette != value) {

            ColorTable oldPalette = palette;

            onPaletteChanged(oldPalette, value);

            palette = value;

            onPaletteChanging(oldPalette, value);

        }

    }

    public Size2 getSize() {

        checkNotDisposed();

        // just create new copy of it

        return new Size2(getWidth(), getHeight());

    }

    public abstract int getWidth();

    public boolean hasTransparency() {

        return false;

    }

    /**
     * Color.WHITE.getRGB() is opaque white, 0xFFFFFFFF.
     */
    public int getBackgroundArgb() {

        return Color.WHITE.getRGB();

    }

    // Intersects passed bounds rectangle with desired maximum sizes.

    public static Rectangle2 intersectArea(Rectangle2 rectangle, int width2, int height2) {

        // The limit rectangle starts at a new Point2 and uses the absolute values of width2 and
        // height2, so negative limits act like positive ones. Both inputs are duplicated before
        // the intersection.
        Rectangle2 rect =

            Rectangle2.intersect(

                rectangle.duplicate(),

                new Rectangle2(new Point2(), new Size2(MathUtils.abs(width2), MathUtils.abs(height2))))

                    .duplicate();

        // An intersection with zero or negative width or height throws instead of returning an
        // empty rectangle.
        if (rect.getWidth() > 0 && rect.getHeight() > 0) {

            return rect;

        }

        throw new ArgumentException("The rectangle has no common processing area. Cannot proceed.");

    }

    // Checks passed rectangle to fit in the pixel data array

    public static Rectangle2 checkPixelArea(Rectangle2 bounds, int[] pixels, int maxWidth, int maxHeight) {

        if (pixels == null) {

            throw new ArgumentNullException("pixels");

        }

        Rectangle2 rect = intersectArea(bounds.duplicate(), maxWidth, maxHeight).duplicate();

        // The array may be longer than needed; a clipped 10 by 4 area requires at least 40
        // entries.
        if (pixels.length < rect.getWidth() * rect.getHeight()) {

            throw new ArgumentException(

                StringUtils.format(

                    "The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.",

                    new Object[] { rect.getWidth() * rect.getHeight(), pixels.length }));

        }

        return rect;

    }

    public void setParent(ImageProcessor value) {

        parent = value;

    }

    /**
     * Clips against this image's current width and height; throws if the rectangle lies entirely
     * outside the image.
     */
    protected Rectangle2 clipToBounds(Rectangle2 rectangle) {

        return intersectArea(rectangle.duplicate(), getWidth(), getHeight());

    }

    protected Rectangle2 clipPixels(Rectangle2 rectangle, int[] pixels) {

        return checkPixelArea(rectangle.duplicate(), pixels, getWidth(), getHeight());

    }

    protected void onPaletteChanging(ColorTable oldPalette, ColorTable value) {

    }

    protected void onPaletteChanged(ColorTable oldPalette, ColorTable value) {

    }

    /**
     * Drops these references before the base release, which disposes the state stream.
     */
    @Override
    protected void onRelease() {

        parent = null;

        palette = null;

        super.onRelease();

    }

}
