/*
 * Writes and reads a value with a small header so it can later be rebuilt with the right
 * serializer. The header says whether the value is a registered instance, then whether a runtime
 * type name follows. readValue must consume the header in the same order writeValue produced it.
 */
package com.belvovio.viewer.internal.io.cache;

import com.belvovio.viewer.internal.io2.BinaryWriter;
import com.belvovio.viewer.internal.io2.InputStreamReader2;
import com.belvovio.viewer.internal.c.a.cd.support.serializers.SerializableMarker;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.cd.support.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.components.common.shared.support.utilities.InstanceRegistry;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.IndexedTermList;

public final class ValueDispatch {

    // Layout: instance flag, runtime-type flag, optional type name, then the serialized payload.
    public static void writeValue(Object value, TypeDescriptor type, BinaryWriter writer) {
        // A registered instance is written as a single true flag and nothing more; readValue
        // fetches it back from the registry.
        boolean isInstance = InstanceRegistry.isInstance(value, type.getRuntimeClass());
        writer.writeBoolean(isInstance);
        if (isInstance) {
            return;
        }

        TypeDescriptor runtimeType = DelegateUtils.getTypeInfo(value);
        boolean useRuntimeType = runtimeType != type;
        // Wrapper types are always serialized as their declared type, so no type name is written
        // for them.
        if (useRuntimeType && isWrapperType(type)) {
            runtimeType = type;
            useRuntimeType = false;
        }

        // Marker-serializable runtime types are written as their base type, and the flag is
        // recomputed so no name is written when the base matches the declared type.
        if (useRuntimeType && InstanceRegistry.sharesInterface(runtimeType, TypeHelper.getType(SerializableMarker.class))) {
            runtimeType = runtimeType.getBaseType();
            useRuntimeType = runtimeType != type;
        }

        writer.writeBoolean(useRuntimeType);
        if (useRuntimeType) {
            writer.writeString(runtimeType.getDescription());
        }

        // The serializer is picked from runtimeType, which is the name written above or the
        // declared type when no name was written.
        SerializerRegistry.getSerializer(runtimeType).serialize(value, writer);
    }

    public static Object readValue(TypeDescriptor type, InputStreamReader2 reader) {
        if (reader.readBoolean()) {
            return InstanceRegistry.getInstance(type.getRuntimeClass());
        }

        if (reader.readBoolean()) {
            // The stored name replaces the declared type so the same serializer the writer used is
            // chosen.
            type = TypeDescriptor.getTypeByName(reader.readString());
        }

        return SerializerRegistry.getSerializer(type).deserialize(reader);
    }

    public static boolean isWrapperType(TypeDescriptor type) {
        // True for pointer types whose enclosing type is IndexedTermList.
        return type.isPointer() && type.getEnclosingType() == TypeHelper.getType(IndexedTermList.class);
    }
}
