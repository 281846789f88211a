/*
 * Pairs a pixel array with a bounds rectangle. Copies share the same array reference but copy the
 * bounds into their own Rectangle2. Equality needs the same array instance and equal bounds.
 * hashCode uses only the array's identity hash, so equal objects always hash alike. Clone and
 * CloneTo delegate to copy and copyTo.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.DeepCloneable;

public final class PixelData extends DeepCloneable {
    private int[] Pixels;
    /**
     * Final and owned by this object: the constructor, setBounds and copyTo copy values into it
     * instead of keeping the caller's rectangle.
     */
    private final Rectangle2 Bounds = new Rectangle2();

    public PixelData() {}

    public PixelData(int[] pixels, Rectangle2 bounds) {
        this.Pixels = pixels;
        // A null bounds argument fails here with NullPointerException.
        bounds.copyTo(this.Bounds);
    }

    public final int[] getPixels() {
        return Pixels;
    }

    public final void setPixels(int[] value) {
        Pixels = value;
    }

    public final Rectangle2 getBounds() {
        return Bounds;
    }

    public final void setBounds(Rectangle2 bounds) {
        bounds.copyTo(Bounds);
    }

    public final void copyTo(PixelData pixelData) {
        pixelData.Pixels = this.Pixels;
        Bounds.copyTo(pixelData.Bounds);
    }

    public final PixelData copy() {
        PixelData pixelData = new PixelData();
        copyTo(pixelData);
        return pixelData;
    }

    private boolean contentEquals(PixelData pixelData) {
        // Arrays are compared by reference, so two distinct arrays with identical contents are not
        // equal.
        return this.Pixels == pixelData.Pixels && this.Bounds.equals(pixelData.Bounds);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PixelData)) {
            return false;
        }
        return contentEquals((PixelData) obj);
    }

    @Override
    public int hashCode() {
        // A null Pixels array hashes to 0.
        return System.identityHashCode(this.Pixels);
    }

    public static boolean areEqual(PixelData objA, PixelData objB) {
        // objA must be non-null; objB may be null and then gives false.
        return objA.equals(objB);
    }

    @Override
    public Object Clone() { return copy(); }

    @Override
    public void CloneTo(Object dest) { copyTo((PixelData) dest);}
}
