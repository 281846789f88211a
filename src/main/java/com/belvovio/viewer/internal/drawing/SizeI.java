/*
 * Holds an int width and height with value equality, hashing and copying. There are no setters, so
 * after construction the fields change only when another SizeI's copyTo writes into them.
 */
package com.belvovio.viewer.internal.drawing;

import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.collections2.TypedBase;

public class SizeI extends TypedBase {

    private int width;

    private int height;

    /**
     * Both dimensions stay at 0.
     */
    public SizeI() {
    }

    public SizeI(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public void copyTo(final SizeI target) {
        target.width = width;
        target.height = height;
    }

    public SizeI copy() {
        SizeI result = new SizeI();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsSize(final SizeI other) {
        return other.width == this.width && other.height == this.height;
    }

    @Override
    public boolean equals(final Object obj) {
        assert obj != null;
        if (ObjectUtils.areIdentical(null, obj)) {
            return false;
        } else if (ObjectUtils.areIdentical(this, obj)) {
            return true;
        } else if (!(obj instanceof SizeI)) {
            return false;
        } else {
            return this.equalsSize((SizeI) obj);
        }
    }

    @Override
    public int hashCode() {
        // Multiplies width by 31 and adds height: (3, 4) hashes to 97, and so does (0, 97).
        return 31 * width + height;
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
