/*
 * Picks the ArraySerializer for one element type in the constructor, and getSerializer returns
 * that same instance on every call. The checks run in a fixed order and the first match wins. The
 * order is primitives, then CloneableBase subtypes or SerializableType-annotated types, then
 * MarkerAttribute-annotated types, then Number subtypes (rejected), then Boolean and Character.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.InvalidOperationException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.CloneableBase;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.core.common.drawing.system.util.FieldSerializer;
import com.belvovio.viewer.internal.core.common.drawing.system.util.SerializableType;

public class SerializerFactory {
    private ArraySerializer serializer;

    public SerializerFactory(Class type, FieldSerializer fieldSerializer) {
        if (type == null) {
            throw new ArgumentNullException2("SaverLoaderFactory: type == null");
        }

        if (type.isPrimitive()) {
            if (type == byte.class) {
                serializer = new PrimitiveByteSerializer();
            } else if (type == short.class) {
                serializer = new PrimitiveShortSerializer();
            } else if (type == int.class) {
                serializer = new PrimitiveIntSerializer();
            } else if (type == long.class) {
                serializer = new PrimitiveLongSerializer();
            } else if (type == float.class) {
                serializer = new PrimitiveFloatSerializer();
            } else if (type == double.class) {
                serializer = new PrimitiveDoubleSerializer();
            } else if (type == boolean.class) {
                serializer = new PrimitiveBooleanSerializer();
            } else if (type == char.class) {
                serializer = new PrimitiveCharSerializer();
            }
        } else if (CloneableBase.class.isAssignableFrom(type) || type.getAnnotation(SerializableType.class) != null) {
            serializer = new ValueTypeArraySerializer(fieldSerializer);
        } else if (type.getAnnotation(MarkerAttribute.class) != null) {
            serializer = new ObjectSerializer();
        } else if (Number.class.isAssignableFrom(type)) {
            throw new InvalidOperationException2(
                    "Invalid storage class: " + type.getName());
        } else if (type == Boolean.class) {
            serializer = new BoxedBooleanSerializer();
        } else if (type == Character.class) {
            serializer = new BoxedCharacterSerializer();

        }

        // Fallback for types that matched no branch, such as String.class, and also for
        // void.class, which is primitive but has no case above.
        if (serializer == null) {
            serializer = new JavaObjectSerializer();
        }
    }

    public ArraySerializer getSerializer() {
        return serializer;
    }
}
