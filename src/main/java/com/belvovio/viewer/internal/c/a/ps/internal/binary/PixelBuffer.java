package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.types.CloneableBase;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;

/**
 * <p/>
 * Holds the pixels of a rectangular region.
 */
public final class PixelBuffer extends CloneableBase {
    private int[] pixels;
    /**
     * Bounds are copied in by the constructor, setBounds and copyTo, but getBounds returns this
     * instance, so changing it changes the buffer.
     */
    private final Rectangle2 bounds = new Rectangle2();

    /**
     * Creates an empty instance.
     */
    public PixelBuffer() {
    }

    /**
     * Creates an instance from pixels and their bounds.
     */
    public PixelBuffer(int[] pixels, Rectangle2 bounds) {
        // The pixel array is kept by reference, not copied.
        this.pixels = pixels;
        bounds.copyTo(this.bounds);
    }

    /**
     * Gets pixels.
     */
    public int[] getPixels() {
        return pixels;
    }

    /**
     * Sets  pixels.
     */
    public void setPixels(int[] value) {
        pixels = value;
    }

    /**
     * Gets bounds.
     */
    public Rectangle2 getBounds() {
        return bounds;
    }

    /**
     * Sets bounds.
     */
    public void setBounds(Rectangle2 value) {
        value.copyTo(bounds);
    }

    public void copyTo(PixelBuffer obj) {
        // Copies share one pixel array; only the bounds are copied.
        obj.pixels = pixels;
        bounds.copyTo(obj.bounds);
    }

    public PixelBuffer duplicate() {
        PixelBuffer obj = new PixelBuffer();
        copyTo(obj);
        return obj;
    }

    private boolean isSameAs(PixelBuffer obj) {
        // Equality needs the same array instance, not equal contents.
        return (pixels == obj.pixels) && bounds.equals(obj.bounds);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtil.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, obj)) {
            return true;
        }
        if (obj instanceof PixelBuffer) {
            return isSameAs((PixelBuffer) obj);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(pixels);
    }

    /**
     * Compares two <c>PixelBuffer</c> objects. The result
     * specifies whether both refer to the same pixels array and have equal bounds.
     */
    public static boolean areEqual(PixelBuffer left, PixelBuffer right) {
        // left must not be null; right may be.
        return left.equals(right);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }

    @Override
    public void CloneTo(Object obj) {
        copyTo((PixelBuffer) obj);
    }
}
