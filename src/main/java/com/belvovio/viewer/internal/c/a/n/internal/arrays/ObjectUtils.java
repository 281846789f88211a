/*
 * Null-safe object helpers: value equality, reference identity, and a type lookup through
 * TypeCast.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

import com.belvovio.viewer.internal.c.a.n.system.exceptions.NullReferenceException;

public final class ObjectUtils {
    public static boolean equals(Object a, Object b) {
        // Two nulls are equal. A single null is unequal to anything, and equals is called only
        // when both references are non-null.
        return a == b || a != null && b != null && a.equals(b);
    }

    public static boolean referenceEquals(Object a, Object b) {
        return a == b;
    }

    public static Type2 getType(Object self) {
        if (self == null) {
            throw new NullReferenceException();
        }
        if (self instanceof SystemArray) {
            // A SystemArray is replaced by its data object, so the reported type is that of the
            // wrapped data, not of the wrapper.
            self = SystemArray.dataOf((SystemArray) self);
        }
        return com.belvovio.viewer.internal.flags.TypeCast.typeOf(self.getClass());
    }
}
