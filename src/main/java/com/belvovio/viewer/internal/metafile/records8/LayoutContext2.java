/*
 * Abstract base that adds an integer mode to the inherited object state and makes it part of
 * equality and hashing for its subclasses.
 */
package com.belvovio.viewer.internal.metafile.records8;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;

public abstract class LayoutContext2 extends DocumentObject {

    protected LayoutContext2(DocumentObject parent) {
        super(parent);
    }

    /**
     * The mode.
     */
    private int mode;

    /**
     * @return Gets the mode.
     */
    public final int getMode() {
        return mode;
    }

    public final void setMode(int value) {
        mode = value;
    }

    protected final boolean isEqualTo(LayoutContext2 other) {
        // Here the full int mode is compared.
        return super.isEqualTo(other) && mode == other.mode;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }
        return isEqualTo((LayoutContext2) obj);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Only the low 16 bits of the mode enter the hash, so modes 0x10003 and 0x3 hash alike
        // while equals still separates them.
        result = (result * 397) ^ (mode & 0xffff);
        return result;
    }
}
