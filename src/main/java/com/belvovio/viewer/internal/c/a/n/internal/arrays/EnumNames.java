/*
 * Forwards enum-value-to-name lookups unchanged to EnumHelper.getName, its only method.
 */
package com.belvovio.viewer.internal.c.a.n.internal.arrays;

public final class EnumNames {
    public static String getName(Class<?> enumType, long value) {
        return EnumHelper.getName(enumType, value);
    }
}
