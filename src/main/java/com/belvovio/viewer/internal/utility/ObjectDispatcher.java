/*
 * Writes a value with a small header and reads it back. The header is a default flag, then a flag
 * and an optional type name when the runtime type differs from the declared one, and then the
 * payload from the serializer that SerializerRegistry gives for the chosen type. Both sides must
 * use the same targetType, because the reader falls back to it when no name was written.
 */
package com.belvovio.viewer.internal.utility;

import com.belvovio.viewer.internal.io5.BinaryReader;
import com.belvovio.viewer.internal.io5.BinaryWriter;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.drawing.serialization.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.RuntimeType;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.TypeNames;
import com.belvovio.viewer.internal.serialization2.Serializer;
import com.belvovio.viewer.internal.serialization2.SerializerRegistry;
import com.belvovio.viewer.internal.util2.TypeDefaults;
import com.belvovio.viewer.internal.c.a.i.internal.wrappers.ValueWrapper;
import com.belvovio.viewer.internal.collections.dictionary.Collection3;

public final class ObjectDispatcher {

    public static void serialize(Object obj, RuntimeType targetType, BinaryWriter bw) {
        // A default value is written as the single true flag with no payload.
        boolean isDefaultValue = TypeDefaults.isDefault(obj, targetType.getRuntimeClass());
        bw.writeBoolean(isDefaultValue);
        if (isDefaultValue) {
            return;
        }

        RuntimeType actualType = TypeNames.typeOf(obj);
        boolean writeAcutalType = actualType != targetType;
        // Pointer-like types whose generic definition is Collection3 are serialized as the
        // declared type, even when the object's own type differs, and no name is written.
        if (writeAcutalType && isSpecialType(targetType)) {
            actualType = targetType;
            writeAcutalType = false;
        }

        // ValueWrapper implementations are written as their superclass, and a name is written only
        // if that superclass still differs from targetType.
        if (writeAcutalType && TypeDefaults.implementsInterface(actualType, TypeHelper.typeOf(ValueWrapper.class))) {
            actualType = actualType.getSuperclass();
            writeAcutalType = actualType != targetType;
        }

        bw.writeBoolean(writeAcutalType);
        if (writeAcutalType) {
            String typeName = actualType.getDisplayName();
            bw.writeString(typeName);
        }

        Serializer serializer = SerializerRegistry.getSerializer(actualType);
        serializer.serialize(obj, bw);
    }

    /**
     * Reads the flags in the same order serialize writes them. The reader parameter is named bw.
     * memory is passed to an ObjectSerializer before deserializing; the two-argument overload
     * passes null.
     */
    public static Object invoke(RuntimeType targetType, BinaryReader bw, MemoryManager memory) {
        boolean isDefaultValue = bw.readBoolean();
        if (isDefaultValue) {
            // A default flag yields TypeDefaults' default for the declared class, and nothing more
            // is read.
            return TypeDefaults.getDefaultValue(targetType.getRuntimeClass());
        }

        RuntimeType actualType = targetType;
        if (bw.readBoolean()) {
            String typeName = bw.readString();
            actualType = RuntimeType.getType(typeName);
        }

        Serializer serializer = SerializerRegistry.getSerializer(actualType);
        if (TypeHelper.isInstanceOf(serializer, ObjectSerializer.class)) {
            ((ObjectSerializer) serializer).setContext(memory);
        }

        Object obj = serializer.deserialize(bw);
        return obj;
    }

    public static Object invoke(RuntimeType targetType, BinaryReader bw) {
        return invoke(targetType, bw, null);
    }

    /**
     * Returns false at once for non-pointer-like types, so getGenericTypeDefinition is called only
     * for pointer-like ones.
     */
    public static boolean isSpecialType(RuntimeType targetType) {
        if (!targetType.isPointerLike()) {
            return false;
        }

        RuntimeType genericTypeDef = targetType.getGenericTypeDefinition();
        return genericTypeDef == TypeHelper.typeOf(Collection3.class);
    }

    private ObjectDispatcher() {
    }
}
