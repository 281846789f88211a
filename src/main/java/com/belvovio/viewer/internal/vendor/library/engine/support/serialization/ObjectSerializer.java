/*
 * Copies an array of objects to and from a ByteBuffer by passing each element, in index order,
 * through a BasicAllocator over a ByteBufferStream wrapper. The wrapper is disposed in a finally
 * block, and each call builds its own allocator.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import com.belvovio.viewer.internal.vendor.library.engine.support.binary.BasicAllocator;
import com.belvovio.viewer.internal.c.a.cd.g.bytestream.ByteBufferStream;

import java.nio.ByteBuffer;

public class ObjectSerializer<T> extends ArraySerializer {
    @Override
    public void write(Object array, ByteBuffer buffer) {
        T[] typeArray = (T[]) array;

        ByteBufferStream stream = new ByteBufferStream(buffer);
        try {
            BasicAllocator allocator = new BasicAllocator();

            for (T obj : typeArray) {
                allocator.serialize(stream, obj);
            }
        } finally {
            stream.dispose();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void read(Object array, ByteBuffer buffer) {
        T[] typeArray = (T[]) array;

        BasicAllocator allocator = new BasicAllocator();

        ByteBufferStream stream = new ByteBufferStream(buffer);
        try {
            // Exactly typeArray.length objects are read, so the array must be as long as the one
            // that was written.
            for (int i = 0; i < typeArray.length; i++) {
                typeArray[i] = (T) allocator.deserialize(stream);
            }
        } finally {
            stream.dispose();
        }
    }
}
