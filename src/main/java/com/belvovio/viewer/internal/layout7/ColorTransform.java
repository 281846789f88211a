/*
 * Models a color as a base value from computeColor followed by an ordered list of ContentFilter
 * transforms, which applyTo runs before an optional caller filter. The factories build a ColorItem
 * whose stored color has zero alpha and carry alpha as a Stroke2 modifier in the list. The list is
 * created on first use, and equality and hashing use the kind plus that list.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.layout7.internal.ListUtil;

import java.util.ArrayList;

abstract class ColorTransform {
    private ArrayList<ContentFilter> transforms;

    protected abstract DrColor2 computeColor(ResourceTable renderer);

    public abstract int getKind();

    public abstract ColorTransform copy();

    public void copyFrom(ColorTransform source) {
    }

    static ColorTransform defaultInstance = ColorItem.fromColor2(DrColor2.EMPTY);

    /**
     * Alpha is not stored in the hex value. A modifier is added only when alpha differs from 1.0,
     * so an opaque color has an empty transform list.
     */
    public static ColorTransform create(double alpha, int red, int green, int blue) {
        ColorItem literal = new ColorItem();
        literal.setValue(IntFormatter.toHex(new DrColor2(0, red, green, blue).toArgb()));
        if (!DoubleComparer.areEqual(alpha, 1.0)) {
            addAlphaModifier(literal, alpha);
        }
        return literal;
    }

    /**
     * Scales the 0–255 alpha byte to a fraction. For example, 255 gives 1.0 and no modifier, while
     * 128 gives about 0.502 and one modifier.
     */
    public static ColorTransform fromColor(DrColor2 color) {
        return create(color.getAlpha() / 255.0, color.getRed(), color.getGreen(), color.getBlue());
    }

    static void addAlphaModifier(ColorTransform transform, double alpha) {
        Stroke2 modifier = new Stroke2();
        modifier.setAmount(alpha);
        ListUtil.add(transform.getTransforms(), modifier);
    }

    public final DrColor2 applyTo(ResourceTable renderer, ContentFilter filter) {
        return applyTransforms(this.computeColor(renderer), filter);
    }

    boolean isEmpty() {
        return false;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!ArchiveUtil.isSameType(this, obj)) {
            return false;
        }
        ColorTransform other = (ColorTransform) obj;
        if (this.getKind() == other.getKind() && ArchiveUtil.listEquals(other.getTransforms(), this.getTransforms())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return this.getKind() ^ this.transformsHash();
    }

    /**
     * The first transform whose getDepth() is 0 is treated as the alpha modifier and cast to
     * Stroke2.
     */
    final Stroke2 getAlphaModifier() {
        int index = this.indexOfType(0);
        if (index == -1) {
            return null;
        }
        return (Stroke2) this
                .getTransforms().get(index);
    }

    /**
     * Replaces the matched modifier, removes it when given null, or appends when none exists.
     * Passing null when there is no match changes nothing.
     */
    final void setAlphaModifier(Stroke2 modifier) {
        int index = this.indexOfType(0);
        if (index != -1) {
            if (modifier != null) {
                this.getTransforms().set(index, modifier);
            } else {
                this.getTransforms().remove(index);
            }
        } else if (modifier != null) {
            ListUtil.add(this.getTransforms(), modifier);
        }
    }

    /**
     * Updates the amount on the modifier that getAlphaModifier finds, appending a new Stroke2 only
     * when none is found, and returns this for chaining.
     */
    final ColorTransform setAlpha(double alpha) {
        Stroke2 modifier = this.getAlphaModifier();
        if (modifier == null) {
            modifier = new Stroke2();
            ListUtil.add(this.getTransforms(), modifier);
        }
        modifier.setAmount(alpha);
        return this;
    }

    private int transformsHash() {
        int hash = 0;
        for (ContentFilter transform : this.getTransforms()) {
            hash ^= transform.hashCode();
        }
        return hash;
    }

    private int indexOfType(int type) {
        for (int i = 0; i < this.getTransforms().size(); ++i) {
            if (this.getTransforms().get(i).getDepth() != type) {
                continue;
            }
            return i;
        }
        return -1;
    }

    /**
     * List transforms run in order, each on the previous result, and the caller's filter, when not
     * null, runs last.
     */
    private DrColor2 applyTransforms(DrColor2 color, ContentFilter filter) {
        for (ContentFilter transform : this.getTransforms()) {
            color = transform.apply(color);
        }
        if (filter != null) {
            color = filter.apply(color);
        }
        return color;
    }

    /**
     * The target gets a new list holding what next() returns for each transform, so the two
     * objects do not share one list.
     */
    protected final void copyTransformsTo(ColorTransform target) {
        ArrayList<ContentFilter> cloned = new ArrayList<ContentFilter>(this.getTransforms().size());
        for (ContentFilter transform : this.getTransforms()) {
            ListUtil.add(cloned, transform.next());
        }
        target.setTransforms(cloned);
    }

    /**
     * Never returns null: after setTransforms(null), the next call creates an empty list.
     */
    public final ArrayList<ContentFilter> getTransforms() {
        if (this.transforms == null) {
            this.transforms = new ArrayList<ContentFilter>();
        }
        return this.transforms;
    }

    public final void setTransforms(ArrayList<ContentFilter> value) {
        this.transforms = value;
    }
}
