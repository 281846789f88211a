/*
 * Pairs an optional child PathData with an integer index and gives them value semantics: equality
 * requires the exact same runtime class, the hash mixes both fields, and the serialized size grows
 * by the child's size when a child is present.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public class ChildBrush extends BrushBase {

    // child path data
    private PathData child;
    // child index
    private int index;

    /**
     * get child path data
     */
    public final PathData getChild() {
        return this.child;
    }

    /**
     * set child path data
     */
    public final void setChild(PathData value) {
        this.child = value;
    }

    /**
     * get child index
     */
    public final int getIndex() {
        return this.index;
    }

    /**
     * set child index
     */
    public final void setIndex(int value) {
        this.index = value;
    }

    protected final boolean sameChild(ChildBrush obj) {
        return this.index == obj.index && ObjectUtils.equalsValue(this.child, obj.child);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        // Compares exact runtime types rather than using instanceof, so a subclass instance never
        // equals a plain ChildBrush even with the same fields.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return sameChild((ChildBrush) obj);
    }

    @Override
    public int hashCode() {
        // Index 2 with a null child hashes to 2 * 397 ^ 0 = 794.
        return (this.index * 397) ^ (this.child != null ? this.child.hashCode() : 0);
    }

	@Override
	public int getSerializedSize() {
		if (getChild() != null)
		    return 4 + getChild().getSerializedSize();

		return 4;
	}
}
