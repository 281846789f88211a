/*
 * Mutable holder for a color reference made of a source image, an index and a color space, with
 * copying and value equality. copyTo copies the three references into another instance, and
 * duplicate, Clone and CloneTo all build on it, so copies share the same image and color space
 * objects.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encoding2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.core.CloneableBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.drawing2.ImageBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.imaging.tiff.ColorSpace2;

public class ColorState extends CloneableBase {
    private ImageBase source;
    private int index;
    private ColorSpace2 colorSpace;

    public ImageBase getSource() {
        return this.source;
    }

    public void setSource(ImageBase value) {
        this.source = value;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int value) {
        this.index = value;
    }

    public ColorSpace2 getColorSpace() {
        return this.colorSpace;
    }

    public void setColorSpace(ColorSpace2 value) {
        this.colorSpace = value;
    }

    public void copyTo(ColorState target) {
        target.source = this.source;
        target.index = this.index;
        target.colorSpace = this.colorSpace;
    }

    public ColorState duplicate() {
        ColorState copy = new ColorState();
        this.copyTo(copy);
        return copy;
    }

    private boolean isEqualTo(ColorState other) {
        // Equal when the indexes match and both reference fields compare equal through
        // ObjectUtils.areEqual.
        return ObjectUtils.areEqual(other.source, this.source) && other.index == this.index && ObjectUtils.areEqual(other.colorSpace, this.colorSpace);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals((Object) null, obj)) {
            return false;
        } else if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        } else {
            return !(obj instanceof ColorState) ? false : this.isEqualTo((ColorState) obj);
        }
    }

    @Override
    public int hashCode() {
        // Combines the parts with bitwise OR, e.g. index 1 and index 2 with null references give
        // hashes 1 and 2, while index 3 with any references sets at least those two bits.
        return (this.source == null ? 0 : this.source.hashCode()) | this.index | (this.colorSpace == null ? 0 : this.colorSpace.hashCode());
    }

    /**
     * one must not be null, since its equals is called; a null other yields false.
     */
    public static boolean areEqual(ColorState one, ColorState other) {
        return one.equals(other);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object targetObject) {
        // The target must be a ColorState, or the cast throws ClassCastException.
        this.copyTo((ColorState) targetObject);
    }
}
