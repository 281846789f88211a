package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import com.belvovio.viewer.internal.c.a.ps.internal.marshalling.ValueTypeCopier;

import java.nio.ByteBuffer;

/**
 * <strong>BufferCopier</strong> implementation for value types.
 */
class ObjectArrayCopier<T> extends BufferCopier {

    private final ValueTypeCopier marshaller;

    /**
     * Constructs the copier with the value type marshaller.
     *
     * @param marshaller the value marshaller.
     * @throws NullPointerException if the marshaller is <strong>null</strong>.
     */
    ObjectArrayCopier(ValueTypeCopier marshaller) {
        if (marshaller == null) {
            throw new NullPointerException("ValueTypeCopier must not be null!");
        }
        this.marshaller = marshaller;
    }

    @Override
    public void write(Object array, ByteBuffer buffer) {
        // Elements are written in array order, the same order read consumes them.
        for (Object v : (Object[]) array) {
            marshaller.write(v, buffer);
        }
    }

    @Override
    public void read(Object array, ByteBuffer buffer) {
        // Array slots are never reassigned; the marshaller fills each existing element in turn, so
        // every slot keeps its object.
        for (Object v : (Object[]) array) {
            marshaller.read(v, buffer);
        }
    }
}
