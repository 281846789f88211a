/*
 * Estimates the byte size of a type for the memory limits. Primitive-like types use fixed sizes,
 * generic parameters count as one handle, and other types sum their fields, recursing into
 * value-type fields. Fields are added with no padding or header, so the result is a sum of field
 * sizes, not a measured object size.
 */
package com.belvovio.viewer.internal.memory2;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.reflection2.FieldInfo;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Handle;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public final class TypeSizes {
    private TypeSizes() {
    }

    public static long byteSize(Class<?> type, int count) {
        // The size is widened to long before multiplying, so large counts do not overflow int.
        return (long) sizeOfType(TypeHelper.toRuntimeType(type)) * count;
    }

    public static int sizeOfType(RuntimeType m_runtimeType) {
        if (m_runtimeType.checkComposite()) {
            return primitiveSize(m_runtimeType);
        }

        if (m_runtimeType.isGenericTypeParam()) {
            return Handle.size();
        }

        int size = 0;
        // A field whose type passes none of the three checks below adds nothing to the total.
        FieldInfo[] fields = m_runtimeType.getFields(52);
        for (FieldInfo fi : fields) {
            RuntimeType fieldType = fi.getFieldType();
            if (fieldType.checkComposite()) {
                size += primitiveSize(fieldType);
            } else if (fieldType.isValueType()) {
                size += sizeOfType(fieldType);
            } else if (fieldType.isPublicType()) {
                size += Handle.size();
            }
        }

        return size;
    }

    private static int primitiveSize(RuntimeType m_runtimeType) {
        Class c = m_runtimeType.getRuntimeClass();
        // Boxed and primitive classes map to the same size; boolean counts as 1 byte and char as
        // 2, and any other class throws ArgumentException.
        if (c == boolean.class || c == Boolean.class) {
            return 1;
        }

        if (c == byte.class || c == Byte.class) {
            return 1;
        }

        if (c == short.class || c == Short.class) {
            return 2;
        }

        if (c == int.class || c == Integer.class) {
            return 4;
        }

        if (c == long.class || c == Long.class) {
            return 8;
        }

        if (c == float.class || c == Float.class) {
            return 4;
        }

        if (c == double.class || c == Double.class) {
            return 8;
        }

        if (c == char.class || c == Character.class) {
            return 2;
        }

        throw new ArgumentException("primitiveType");
    }
}
