/*
 * Reads and writes 32-bit integers at byte offsets in a Stream2, four bytes per element,
 * converting through BitConverter2.converter. Every operation first synchronizes on the accessor,
 * which guards the shared four-byte scratch array, then on getLock(stream). This keeps each seek
 * together with its read or write for that stream. The boxed and Object overrides use the same
 * paths as the primitive ones.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class IntStreamAccessor extends ElementAccessor {

    /**
     * Shared by all calls; the synchronized methods keep one call's bytes from being overwritten
     * by another's.
     */
    private final byte[] scratch = new byte[4];

    /**
     * Locks are taken in the order accessor, then stream.
     */
    public synchronized Integer readBoxedInt(Stream2 stream, long offset)
    {
        synchronized (getLock(stream)) {
            stream.setPosition(offset);
            stream.read(scratch, 0, scratch.length);
            return BitConverter2.converter.readInt(scratch, 0);
        }
    }

    public synchronized int readInt(Stream2 stream, long offset)
    {
        synchronized (getLock(stream)) {
            stream.setPosition(offset);
            stream.read(scratch, 0, scratch.length);
            return BitConverter2.converter.readInt(scratch, 0);
        }
    }

    @Override
    public synchronized void readArray(Stream2 stream, long offset, Object buffer, int bufferOffset, int count)
    {
        int[] array = (int[])buffer;
        synchronized (getLock(stream)) {
            stream.setPosition(offset);
            // Seeks once and then reads consecutively, so elements must be contiguous: count 3 at
            // offset 100 consumes bytes 100 through 111.
            for (int i = 0; i < count; i++) {
                stream.read(scratch, 0, scratch.length);
                array[bufferOffset++] = BitConverter2.converter.readInt(scratch, 0);
            }
        }
    }

    public synchronized void writeBoxedInt(Integer value, Stream2 stream, long offset)
    {
        // Conversion is done before taking the stream lock; the scratch array is already protected
        // by the accessor's monitor.
        BitConverter2.converter.writeInt(value, scratch, 0);
        synchronized (getLock(stream)) {
            stream.setPosition(offset);
            stream.write(scratch, 0, 4);
        }
    }

    public synchronized void writeInt(int value, Stream2 stream, long offset)
    {
        BitConverter2.converter.writeInt(value, scratch, 0);
        synchronized (getLock(stream)) {
            stream.setPosition(offset);
            stream.write(scratch, 0, 4);
        }
    }

    @Override
    public synchronized void writeArray(Object values, long valuesOffset, long count, Stream2 stream, long offset)
    {
        int[] array = (int[])values;
        // With no source array, the scratch bytes are zeroed once and the same four zero bytes are
        // written for each of the count elements.
        if (null == array) {
          scratch[0] = 0;
          scratch[1] = 0;
          scratch[2] = 0;
          scratch[3] = 0;
        }

        synchronized (getLock(stream)) {
            stream.setPosition(offset);
            for (long index = 0; index < count; index++) {
                if (array != null) {
                  BitConverter2.converter.writeInt(
                      array[(int) valuesOffset++],
                      scratch,
                      0);
                }

                stream.write(scratch, 0, 4);
            }
        }
    }

    @Override
    public int getElementSize() {
        return 4;
    }

    @Override
    public void writeValue(Object value, Stream2 stream, long offset) {
        this.writeBoxedInt((Integer)value, stream, offset);
    }

    @Override
    public Object readValue(Stream2 stream, long offset) {
        return this.readBoxedInt(stream, offset);
    }
}
