/*
 * Stores values of a class as fixed-size records in an ImageSource, using StructMarshaller to turn
 * each value into bytes and back. The record size comes from TypeId, and one byte array, also
 * wrapped as a ByteBuffer, is shared by all calls, so those calls are synchronized on the
 * accessor. A read that returns fewer bytes than the record size yields the cached default value
 * from TypeCache instead of a new instance.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ClrType;
import com.belvovio.viewer.internal.core.engine.ps.internal.marshal.StructMarshaller;
import com.belvovio.viewer.internal.core.engine.ps.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeCache;
import com.belvovio.viewer.internal.c.a.ps.internal.util.TypeId;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ImageSource;

import java.lang.reflect.Array;
import java.nio.ByteBuffer;

public class ObjectAccessor<T> extends ValueAccessor<T> {

    /**
     * Record size in bytes. Every read and write moves exactly this many bytes, and arrays step
     * position by it.
     */
    private final int size;
    private final byte[] bytes;
    private final StructMarshaller serializer;
    private final ByteBuffer buffer;
    private final ClrType typeInfo;
    private final T defaultValue;

    public ObjectAccessor(Class<T> cls) {
        this.size = TypeId.getTypeSize(cls);
        this.bytes = new byte[this.size];
        this.serializer = new StructMarshaller();
        this.typeInfo = TypeHelper.getType(cls);
        this.defaultValue = TypeCache.get(cls);
        // The ByteBuffer wraps bytes, so marshalling into buffer fills the very array that
        // writeBytes sends to the source.
        this.buffer = ByteBuffer.wrap(bytes);
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            // The serializer is disposed when the accessor is finalized; disposing it in the try
            // still lets super.finalize run if dispose throws.
            this.serializer.dispose();
        } finally {
            super.finalize();
        }
    }

    @Override
    public final int getSize() {
        return this.size;
    }

    @Override
    public final synchronized void writeObject(T value, ImageSource source, long position) {
        // Rewinds so marshalling starts at byte 0 of the record.
        this.buffer.position(0);
        this.serializer.marshal(value, this.buffer);
        synchronized (lockFor(source)) {
            writeBytes(source, position);
        }
    }

    @Override
    public final synchronized T readObject(ImageSource source, long position) {
        boolean read;
        synchronized (lockFor(source)) {
            // readBytes returns true only when all size bytes came back.
            read = readBytes(source, position);
        }
        // A short read yields the type's default value.
        if (!read) {
            return this.defaultValue;
        }
        // A fresh instance is created for each read, so returned objects do not share state.
        Object obj = TypeHelper.createInstance(this.typeInfo.getUnderlyingClass());
        // Rewinds before unmarshalling from the start of the record.
        this.buffer.position(0);
        this.serializer.unmarshal(obj, this.buffer);
        return (T) obj;
    }

    private void writeBytes(ImageSource source, long position) {
        source.setPosition(position);
        source.write(this.bytes, 0, this.size);
    }

    private boolean readBytes(ImageSource source, long position) {
        source.setPosition(position);
        return source.read(this.bytes, 0, this.size) == this.size;
    }

    @Override
    public synchronized void readArray(ImageSource source, long position, Object array, int index, int count) {
        boolean status = true;
        synchronized (lockFor(source)) {
            // After the first short read the remaining elements get the default value.
            for (int i = 0; i < count; i++, index++, position += this.size) {
                if (status) {
                    status = readBytes(source, position);
                }
                if (!status) {
                    Array.set(array, index, this.defaultValue);
                } else {
                    Object value = TypeHelper.createInstance(this.typeInfo.getUnderlyingClass());
                    // Wrapping bytes again for each element starts reading at offset 0 without
                    // rewinding the shared buffer.
                    this.serializer.unmarshal(value, ByteBuffer.wrap(this.bytes));
                    Array.set(array, index, value);
                }
            }
        }
    }

    @Override
    public synchronized void writeArray(Object obj, long index, long count, ImageSource source, long position) {
        // A null array writes the default value into every slot.
        if (obj == null) {
            // The default is marshalled once, and bytes keeps that image for every write in the
            // loop below.
            this.buffer.position(0);
            this.serializer.marshal(this.defaultValue, this.buffer);
        }
        synchronized (lockFor(source)) {
            if (obj == null) {
                // Only position advances here; index is not used when there is no array.
                for (long i = 0; i < count; i++, position += this.size) {
                    writeBytes(source, position);
                }
            } else {
                for (long i = 0; i < count; i++, index++, position += this.size) {
                    this.buffer.position(0);
                    // The element is marshalled again for each slot before its bytes are written.
                    this.serializer.marshal(Array.get(obj, (int) index), this.buffer);
                    writeBytes(source, position);
                }
            }
        }
    }
}
