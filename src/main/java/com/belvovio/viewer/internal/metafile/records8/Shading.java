/*
 * Attaches one box rectangle to the inherited object state and includes it in equality and
 * hashing.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.c.a.s.c.records4.Rect2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class Shading extends DocumentObject {
    /**
     * The box.
     */
    private Rect2 box2;

    /**
     * @param value - Sets the box.
     */
    public final void setBox(Rect2 value) {
        box2 = value;
    }

    public Shading(DocumentObject parent) {
        super(parent);
    }

    /**
     * Gets the box.
     */
    public final Rect2 getBox() {
        return box2;
    }

    protected final boolean isEqualTo(Shading other) {
        // The box is compared only after the inherited state matches, because && stops at the
        // first false.
        return super.isEqualTo(other) && ObjectUtils.equalsValue(box2, other.box2);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        // A differing type handle rules out equality before isEqualTo is reached.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return isEqualTo((Shading) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // An unset box adds 0, so the hash is then the inherited hash times 397.
        result = (result * 397) ^ (box2 != null ? box2.hashCode() : 0);
        return result;
    }
}
