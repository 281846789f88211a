/*
 * Handles arrays of value-like objects by passing each element, in index order, to the shared
 * FieldSerializer together with the buffer.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import com.belvovio.viewer.internal.core.common.drawing.system.util.FieldSerializer;

import java.nio.ByteBuffer;

class ValueTypeArraySerializer<T> extends ArraySerializer {
    private final FieldSerializer fieldSerializer;

    ValueTypeArraySerializer(FieldSerializer fieldSerializer) {
        if (fieldSerializer == null) {
            throw new NullPointerException("ValueTypeCopier must not be null!");
        }

        this.fieldSerializer = fieldSerializer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void write(Object array, ByteBuffer buffer) {
        T[] typeArray = (T[]) array;

        for (T obj : typeArray) {
            this.fieldSerializer.write(obj, buffer);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void read(Object array, ByteBuffer buffer) {
        T[] typeArray = (T[]) array;

        // Array slots are never reassigned here; each existing element is handed to
        // fieldSerializer.read, so the array has to hold its objects already.
        for (T obj : typeArray) {
            this.fieldSerializer.read(obj, buffer);
        }
    }
}
