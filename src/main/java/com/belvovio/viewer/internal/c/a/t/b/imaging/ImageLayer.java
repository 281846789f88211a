/*
 * Base for image layers that report their size through the abstract getWidth and getHeight, and
 * may link to a parent layer and a color-space table. Size and bounds queries fail once the layer
 * is disposed. setColorSpace wraps each real change in a changing hook and a changed hook. The
 * static helpers clip a requested rectangle to the image and check that a pixel buffer can hold
 * the clipped area. Disposal drops the parent and color-space references before the StateHolder
 * cleanup runs.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.core.shared.system.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentException2;
import com.belvovio.viewer.internal.core.shared.system.exceptions.ArgumentNullException3;

import java.awt.Color;

/**
 * Base clas for all layer types.
 */
public abstract class ImageLayer extends StateHolder {
    private ImageLayer parent;
    private boolean enabled = true;
    private com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable colorSpace;

    protected ImageLayer() {
    }

    protected ImageLayer(com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable colorSpace) {
        this.colorSpace = colorSpace;
    }

    public Rectangle2 getBounds() {
        checkNotDisposed();
        return new Rectangle2(Point2.origin().copy(), this.getSize().copy());
    }

    public ImageLayer getParent() {
        return this.parent;
    }

    public abstract int getHeight();

    public com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable value) {
        // Compared by reference, so assigning the same table again fires no hooks.
        // onColorSpaceChanging still sees the old value in the field, and onColorSpaceChanged sees
        // the new one.
        if (this.colorSpace != value) {
            com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable old = this.colorSpace;
            this.onColorSpaceChanging(old, value);
            this.colorSpace = value;
            this.onColorSpaceChanged(old, value);
        }
    }

    public Size2 getSize() {
        checkNotDisposed();
        return new Size2(this.getWidth(), this.getHeight());
    }

    public abstract int getWidth();

    public boolean hasAlpha() {
        return false;
    }

    public int getDefaultBackground() {
        // Opaque white as a packed ARGB int, 0xFFFFFFFF.
        return Color.WHITE.getRGB();
    }

    /**
     * Negative source dimensions are taken by absolute value. Example: area (90, 90, 20, 20) on a
     * 100 by 100 source clips to (90, 90, 10, 10). An area with no positive overlap throws
     * ArgumentException2.
     */
    public static Rectangle2 intersectArea(Rectangle2 area, int sourceWidth, int sourceHeight) {
        Rectangle2 processedArea = Rectangle2.intersect(area.copy(),
                new Rectangle2(new Point2(), new Size2(MathHelper.abs(sourceWidth), MathHelper.abs(sourceHeight)))).copy();

        if (processedArea.getWidth() > 0 && processedArea.getHeight() > 0) {
            return processedArea;
        }

        throw new ArgumentException2("The rectangle has no common processing area. Cannot proceed.");
    }

    public static Rectangle2 validatePixels(Rectangle2 area, int[] pixels, int sourceWidth, int sourceHeight) {
        if (pixels == null) {
            throw new ArgumentNullException3("pixels");
        }

        Rectangle2 processedArea = intersectArea(area.copy(), sourceWidth, sourceHeight).copy();
        // The buffer is measured against the clipped area, not the requested one. A 10 by 10 clip
        // needs at least 100 entries, and a longer array is accepted.
        if (pixels.length < processedArea.getWidth() * processedArea.getHeight()) {
            String format = "The passed rectangle does not correspond to pixels array size. Expected: {0} pixels, passed: {1} pixels.";
            throw new ArgumentException2(
                    StringHelper.format(
                            format,
                            new Object[]{
                                    Integer.valueOf(processedArea.getWidth() * processedArea.getHeight()),
                                    Integer.valueOf(pixels.length)}));
        }

        return processedArea;
    }

    public void setParent(ImageLayer value) {
        this.parent = value;
    }

    protected Rectangle2 getClippedArea(Rectangle2 source) {
        // Clips against this layer's own width and height, and throws when nothing overlaps.
        return intersectArea(source.copy(), this.getWidth(), this.getHeight());
    }

    protected void onColorSpaceChanged(com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable oldValue, com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable newValue) {
    }

    protected void onColorSpaceChanging(com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable oldValue, com.belvovio.viewer.internal.c.a.t.b.sinks.IndexTable newValue) {
    }

    @Override
    protected void onDispose() {
        this.parent = null;
        this.colorSpace = null;
        super.onDispose();
    }
}
