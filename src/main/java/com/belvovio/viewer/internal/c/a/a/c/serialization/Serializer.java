package com.belvovio.viewer.internal.c.a.a.c.serialization;

public interface Serializer {
    void serialize(Object target, SerializedObject object, ValueHolder context);

    Object deserialize(Object target, SerializedObject object, ValueHolder context, DateTime record);
}
