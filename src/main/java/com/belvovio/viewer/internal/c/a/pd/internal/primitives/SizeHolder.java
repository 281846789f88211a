/*
 * Keeps a Size2 and compares two holders by width and then height through
 * ByteStreamHelper.areEqual, stopping at the first mismatch.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.primitives;

import com.belvovio.viewer.internal.c.a.pd.internal.geometry.Size2;
import com.belvovio.viewer.internal.c.a.pd.internal.script.ByteStreamHelper;

public class SizeHolder implements ConstructorLoader {
    private Size2 size = new Size2();

    /**
     * The parameter shadows the field, so size here is the argument. The constructor passes the
     * field's own pre-allocated Size2 to the argument's copyTo instead of storing the caller's
     * reference. setSize, by contrast, stores the given reference directly.
     */
    public SizeHolder(Size2 size) {
        size.copyTo(getSize());
    }

    public static boolean equalSizes(SizeHolder r1, SizeHolder r2) {
        return ByteStreamHelper.areEqual(r1.getSize().getWidth(), r2.getSize().getWidth()) &&
                ByteStreamHelper.areEqual(r1.getSize().getHeight(), r2.getSize().getHeight());
    }

    public static boolean notEqualSizes(SizeHolder r1, SizeHolder r2) {
        return !SizeHolder.equalSizes(r1, r2);
    }

    public Size2 getSize() {
        return size;
    }

    public void setSize(Size2 value) {
        size = value;
    }
}
