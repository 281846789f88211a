/*
 * Stores an array of arbitrary objects in a ByteBuffer using standard Java object serialization,
 * and fills an array back from such a buffer. Both directions wrap the buffer in a
 * ByteBufferStream, open an object stream on it and handle one element per array slot in index
 * order. They then close the object stream and dispose the wrapper in finally blocks.
 */
package com.belvovio.viewer.internal.vendor.library.engine.support.serialization;

import com.belvovio.viewer.internal.c.a.cd.g.bytestream.ByteBufferStream;
import com.belvovio.viewer.internal.c.a.cd.g.e.io.IoException;
import com.belvovio.viewer.internal.shaded.thirdparty.cad.support.exceptions2.runtime.serialization.SerializationException2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.ByteBuffer;

class JavaObjectSerializer<T> extends ArraySerializer {
    @Override
    public void write(Object array, ByteBuffer buffer) {
        T[] typeArray = (T[]) array;

        ByteBufferStream stream = new ByteBufferStream(buffer);
        try {
            // The ObjectOutputStream constructor writes the stream header straight away, so even
            // an empty array leaves bytes in the buffer.
            ObjectOutputStream outputStream = new ObjectOutputStream(stream.toOutputStream());

            try {
                for (T obj : typeArray) {
                    outputStream.writeObject(obj);
                }
            } finally {
                // Closing flushes the object stream's buffered bytes into the wrapper before the
                // outer finally disposes it.
                outputStream.close();
            }
        } catch (IOException e) {
            // IOException is rethrown as the unchecked IoException, with the original kept as the
            // cause.
            throw new IoException(e.getMessage(), e);
        } finally {
            stream.dispose();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void read(Object array, ByteBuffer buffer) {
        T[] typeArray = (T[]) array;

        ByteBufferStream stream = new ByteBufferStream(buffer);
        try {
            // This constructor reads the stream header, so a buffer that write did not produce
            // fails here with an IOException.
            ObjectInputStream inputStream = new ObjectInputStream(stream.toInputStream());

            try {
                // The number of objects read comes from the array length, so the array must be as
                // long as the one that was written.
                for (int i = 0; i < typeArray.length; i++) {
                    // The cast to T is erased, so an object of the wrong type is only rejected
                    // when it is stored, with ArrayStoreException.
                    typeArray[i] = (T) inputStream.readObject();
                }
            } catch (ClassNotFoundException e) {
                // A class in the stream that cannot be loaded becomes SerializationException2 with
                // the same message.
                throw new SerializationException2(e.getMessage());
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            throw new IoException(e.getMessage(), e);
        } finally {
            stream.dispose();
        }
    }
}
