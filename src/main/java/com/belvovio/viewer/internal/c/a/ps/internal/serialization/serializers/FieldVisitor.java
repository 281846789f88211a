/*
 * A callback that takes a field name, offset and type; SerializerFactory serializes implementers
 * through their referenced type.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization.serializers;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;

public interface FieldVisitor {

    void visit(String fieldName, long offset, ClrType fieldType);
}
