package com.belvovio.viewer.internal.c.a.t.b.arrays;

import com.belvovio.viewer.internal.compat.dotnet.runtime.exceptions.ArgumentNullException2;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

public final class ObjectUtils {
    /**
     * Determines whether the specified objects are equal.
     *
     * @param first First compared object.
     * @param second Second compared object.
     * @return <c>true</c> if the specified objects are equal; otherwise <c>false</c>.
     */
    public static boolean equalsValue(Object first, Object second) {
        // Identical references, including two nulls, are equal; otherwise both must be non-null
        // and first.equals(second) decides.
        return (ObjectUtils.referenceEquals(first, second) || ((first != null) && (second != null) && first.equals(second)));
    }

    /**
     * Determines whether the specified <see cref="T:System.Object" /> instances are the same instance.
     *
     * @param first The first object to compare.
     * @param second The second object to compare.
     * @return <c>true</c> if first is the same instance as second or if both are <c>null</c> references; otherwise, <c>false</c>.
     */
    public static boolean referenceEquals(Object first, Object second) {
        return (first == second);
    }

    /**
     * Gets the <see cref="T:System.Type" /> of the specified object.
     *
     * @param obj The object whose <see cref="T:System.Type" /> is to be returned.
     * @return The exact runtime type of the specified object.
     * @exception ArgumentNullException obj is <c>null</c>.
     */
    public static TypeInfo2 getTypeOf(Object obj) {
        if (obj == null) {
            throw new ArgumentNullException2();
        }

        // A BaseArray is replaced by the result of BaseArray.unwrap before its class is read.
        if (obj instanceof BaseArray) {
            obj = BaseArray.unwrap((BaseArray) obj);
        }

        return TypeHelper.getTypeInfo(obj.getClass());
    }
}
