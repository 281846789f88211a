/*
 * Stores objects of a fixed-size type T as elementSize-byte records in a Stream2. An
 * ObjectConverter serializes each object into, and out of, one reusable byte array wrapped by a
 * ByteBuffer. The record size, default value and type descriptor are resolved from the class once,
 * in the constructor. Each public operation synchronizes on the accessor, which protects the
 * shared array, and holds getLock(stream) only around the seek and transfer. A short read yields
 * the default value instead of a deserialized object.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.marshaling.ObjectSerializer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.reflection.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.serialization.ObjectConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.TypeDescriptor;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeinfo.TypeDefaults;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.typeinfo.TypeSizes;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

import java.nio.ByteBuffer;

/**
 * Represents an object stream accessor.
 */
public class ObjectStreamAccessor<T> extends ElementAccessor<T> {
  private final int elementSize;
  private final byte[] buffer;
  private final ObjectConverter converter;
  private final ByteBuffer byteBuffer;
  private final TypeDescriptor typeInfo;
  private final T defaultValue;
  private final ObjectSerializer serializer;

  public ObjectStreamAccessor(Class<T> clazz) {
    elementSize = TypeSizes.sizeOf(clazz);
    buffer = new byte[elementSize];
    converter = new ObjectConverter();
    typeInfo = TypeHelper.getTypeDescriptor(clazz);
    defaultValue = TypeDefaults.defaultValueOf(clazz);
    // The ByteBuffer wraps the same array that writeBuffer and readBuffer move, so whatever the
    // converter writes is exactly what reaches the stream.
    byteBuffer = ByteBuffer.wrap(buffer);
    serializer = new ObjectSerializer(converter);
  }

  @Override
  public final int getElementSize() {
    return elementSize;
  }

  @Override
  public final synchronized void writeValue(T value, Stream2 stream, long offset) {
    byteBuffer.position(0); //in order to write to the buffer
    converter.write(value, byteBuffer);
    synchronized (getLock(stream)) {
      writeBuffer(stream, offset);
    }
  }

  @Override
  public final synchronized T readValue(Stream2 stream, long offset) {
    boolean result;
    synchronized (getLock(stream)) {
      // Only the stream transfer runs under the stream lock; deserialization follows under the
      // accessor's monitor alone, which still keeps the array from being overwritten.
      result = readBuffer(stream, offset);
    }

    if (result) {
      // A new instance is created for every read and then filled by the converter, so callers
      // never share a returned object.
      T value = (T) TypeHelper.newInstance(typeInfo.getUnderlyingClass());
      byteBuffer.position(0); //in order to read
      converter.read(value, byteBuffer);
      return value;
    } else {
      return defaultValue;
    }
  }

  private void writeBuffer(Stream2 stream, long offset) {
    stream.setPosition(offset);
    stream.write(buffer, 0, elementSize);
  }

  private boolean readBuffer(Stream2 stream, long offset) {
    stream.setPosition(offset);
    // A partial record counts as failure; only a full elementSize bytes returns true.
    return stream.read(buffer, 0, elementSize) == elementSize;
  }

  @Override
  public synchronized void readArray(Stream2 stream, long offset, Object buffer, int bufferOffset, int count) {
    // Once a read comes up short, no further reads are attempted and every remaining slot gets the
    // default value. For example, count 4 over a stream holding two full records fills slots 0 and
    // 1 and defaults slots 2 and 3.
    boolean fetchResult = true;
    synchronized (getLock(stream)) {
      for (int i = 0; i < count; i++) {
        if (fetchResult) {
          fetchResult = readBuffer(stream, offset);
        }

        if (!fetchResult) {
          java.lang.reflect.Array.set(buffer, bufferOffset, defaultValue);
        } else {
          Object value = TypeHelper.newInstance(typeInfo.getUnderlyingClass());
          // Wraps the array afresh for each element, so reading starts at position 0 without
          // touching the shared byteBuffer.
          converter.read(value, ByteBuffer.wrap(this.buffer));
          java.lang.reflect.Array.set(buffer, bufferOffset, value);
        }

        bufferOffset++;
        offset += elementSize;
      }
    }
  }

  @Override
  public synchronized void writeArray(Object values, long valuesOffset, long count, Stream2 stream, long offset) {
    // A null source means the default value is serialized once, outside the stream lock, and the
    // same bytes are then written count times.
    if (values == null) {
      byteBuffer.position(0);
      converter.write(defaultValue, byteBuffer);
    }

    synchronized (getLock(stream)) {
      if (values == null) {
        for (long j = 0; j < count; j++) {
          writeBuffer(stream, offset);
          offset += elementSize;
        }
      } else {
        for (long j = 0; j < count; j++) {
          // The position is reset before each element so every record is encoded from the start of
          // the array.
          byteBuffer.position(0);
          converter.write(java.lang.reflect.Array.get(values, (int) valuesOffset), byteBuffer);
          writeBuffer(stream, offset);
          offset += elementSize;
          valuesOffset++;
        }
      }
    }
  }
}
