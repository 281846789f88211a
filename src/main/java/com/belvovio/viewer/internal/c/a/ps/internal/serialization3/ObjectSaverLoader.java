/*
 * Stores an object array by running a BinaryFormatter over a stream wrapping the buffer, one
 * serialize call per element, and reads back one deserialize result per slot of an existing array.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.serialization3;

import com.belvovio.viewer.internal.c.a.ps.internal.formatters.BinaryFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.streams.ByteBufferStream;

import java.nio.ByteBuffer;

public class ObjectSaverLoader<T> extends BaseRecord {
    @Override
    public void write(Object value, ByteBuffer output) {
        Object[] items = (Object[]) value;
        ByteBufferStream stream = new ByteBufferStream(output);
        try {
            BinaryFormatter formatter = new BinaryFormatter();
            for (Object item : items) {
                formatter.serialize(stream, item);
            }
        } finally {
            stream.dispose();
        }
    }

    @Override
    public void read(Object value, ByteBuffer input) {
        Object[] items = (Object[]) value;
        BinaryFormatter formatter = new BinaryFormatter();
        ByteBufferStream stream = new ByteBufferStream(input);
        try {
            for (int i = 0; i < items.length; i++) {
                // Results go in without any type check, and read expects the same element count
                // and order that write produced.
                items[i] = formatter.deserialize(stream);
            }
        } finally {
            stream.dispose();
        }
    }
}
