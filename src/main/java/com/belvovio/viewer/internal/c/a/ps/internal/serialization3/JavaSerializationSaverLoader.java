/*
 * Stores an object array with standard Java serialization over a stream wrapping the buffer: write
 * calls writeObject once per element, and read fills an existing array with the same number of
 * objects. Streams are closed and the wrapper disposed in finally blocks; IOException becomes the
 * library's IOException and ClassNotFoundException becomes SerializationException.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.Runtime.Serialization.SerializationException;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.ByteBufferStream;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

class JavaSerializationSaverLoader<T> extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        Object[] items = (Object[]) value;
        ByteBufferStream stream = new ByteBufferStream(output);
        try {
            // A new ObjectOutputStream writes a stream header first, and read opens a matching
            // ObjectInputStream, so each page holds exactly one stream.
            ObjectOutputStream s = new ObjectOutputStream(stream.toOutputStream());
            try {
                for (Object item : items) {
                    s.writeObject(item);
                }
            } finally {
                s.close();
            }
        } catch (IOException e) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(e.getMessage(), e);
        } finally {
            stream.dispose();
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        Object[] items = (Object[]) value;
        // The component type of the target array decides which read objects are kept.
        Class type = items.getClass().getComponentType();
        ByteBufferStream stream = new ByteBufferStream(input);
        try {
            ObjectInputStream s = new ObjectInputStream(stream.toInputStream());
            try {
                // Exactly items.length objects are read; a buffer holding fewer ends in an
                // IOException, rethrown wrapped.
                for (int i = 0; i < items.length; i++) {
                    Object item = s.readObject();
                    // Only items that are instances of the component type are kept. Other items
                    // and nulls are stored as null.
                    if (item != null && type.isInstance(item)) {
                        items[i] = item;
                    } else {
                        items[i] = null;
                    }
                }
            } catch (ClassNotFoundException e) {
                throw new SerializationException(e.getMessage());
            } finally {
                s.close();
            }
        } catch (IOException e) {
            throw new com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.IO.IOException(e.getMessage(), e);
        } finally {
            stream.dispose();
        }
    }
}
