/*
 * Estimates memory sizes in bytes for types described by ClrType. Primitive and boxed types use a
 * fixed table, composite types count as one pointer, and other types sum the sizes of their
 * fields.
 */
package com.belvovio.viewer.internal.memory.allocation;

import com.belvovio.viewer.internal.imaging.core.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.PlatformInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.reflection.FieldInfo;
import com.belvovio.viewer.internal.imaging.core.ps.internal.types.TypeHelper;

public final class BlendSpec {

    private BlendSpec() {
    }

    public static long sizeOf(Class<?> type, int count) {
        // The product is formed in long so large counts don't overflow int. For example, an int
        // type with a count of 1,000,000,000 gives 4,000,000,000 bytes.
        return (long) sizeOf(TypeHelper.fromClass(type)) * count;
    }

    public static int sizeOf(ClrType type) {
         if (type.isSpecialFlagged()) {
            return sizeOfPrimitive(type);
        }

        if (type.isCompositeType()) {
            // Composite types are sized as one reference of the platform pointer size rather than
            // by their contents.
            return PlatformInfo.getPointerSize();
        }

        int size = 0;
        // Only the fields returned by getEventsByFlags(52) are counted, and fields matching none
        // of the three branches add nothing. There is no padding, so a type with one int field and
        // one double field sums to 12.
        for (FieldInfo entry : type.getEventsByFlags(52)) {
            ClrType fieldType = entry.getFieldType();
            if (fieldType.isSpecialFlagged()) {
                size += sizeOfPrimitive(fieldType);
            } else if (fieldType.isSpecialType()) {
                // Nested special types are sized recursively with this same method.
                size += sizeOf(fieldType);
            } else if (fieldType.isClass()) {
                size += PlatformInfo.getPointerSize();
            }
        }

        return size;
    }

    private static int sizeOfPrimitive(ClrType type) {
        Class primitiveType = type.getUnderlyingClass();

        // Primitive and boxed forms map to the same size, so int and Integer both give 4.
        if (primitiveType == boolean.class || primitiveType == Boolean.class) {
            return 1;
        }
        if (primitiveType == byte.class || primitiveType == Byte.class) {
            return 1;
        }
        if (primitiveType == short.class || primitiveType == Short.class) {
            return 2;
        }
        if (primitiveType == int.class || primitiveType == Integer.class) {
            return 4;
        }
        if (primitiveType == long.class || primitiveType == Long.class) {
            return 8;
        }
        if (primitiveType == float.class || primitiveType == Float.class) {
            return 4;
        }
        if (primitiveType == double.class || primitiveType == Double.class) {
            return 8;
        }
        if (primitiveType == char.class || primitiveType == Character.class) {
            return 2;
        }

        // Any type missing from the table ends in ArgumentException.
        throw new ArgumentException("primitiveType");
    }

}
