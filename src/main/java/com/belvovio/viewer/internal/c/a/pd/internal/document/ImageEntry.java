package com.belvovio.viewer.internal.c.a.pd.internal.document;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.SizeF2;
import com.belvovio.viewer.internal.c.a.pd.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ObjectHelper;

/**
 * Image data together with its size, used to detect repeated images.
 */
public class ImageEntry extends StreamFingerprint {

    private final SizeF2 box = new SizeF2();

    public ImageEntry(SizeF2 box, Stream data) {
        super(data);
        // The size is copied, so later changes to the caller's object do not change this entry.
        box.copyTo(this.box);
    }

    /**
     * Checks if is same image
     * @param other the entry to compare with
     * @return true when data and size match
     */
    public boolean isSameImage(ImageEntry other) {
        if (ObjectHelper.referenceEquals(null, other)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, other)) {
            return true;
        }
        // Equal only when the stream fingerprint and the size both match.
        return super.sameAs(other) && other.box.equals(box.copy());
    }

    /**
     * Compares with another object by image data and size.
     *
     * @param obj the object to compare with
     * @return true when obj is an equal image entry
     */
    @Override
    public boolean equals(Object obj) {
        if (ObjectHelper.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectHelper.referenceEquals(this, obj)) {
            return true;
        }
        // A non-ImageEntry argument becomes null here, so isSameImage returns false.
        return isSameImage(TypeHelper.as(obj, ImageEntry.class));
    }

    /**
     * Gets hash code
     * @return hash combining data and size
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Combines the data hash with the size hash, matching the fields compared in equals.
        result = (result * 397) ^ box.hashCode();
        return result;
    }

    /**
     * Checks whether two entries are equal
     * @param a first entry
     * @param b second entry
     * @return true when equal
     */
    public static boolean areEqual(ImageEntry a, ImageEntry b) {
        return ObjectHelper.areEqual(a, b);
    }

    /**
     * Checks whether two entries are not equal
     * @param a first entry
     * @param b second entry
     * @return true when not equal
     */
    public static boolean areNotEqual(ImageEntry a, ImageEntry b) {
        return !ObjectHelper.areEqual(a, b);
    }
}
