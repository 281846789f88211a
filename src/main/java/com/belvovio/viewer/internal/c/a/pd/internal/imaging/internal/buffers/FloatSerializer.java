/*
 * Reads and writes 4-byte float values at given positions in a Stream2, singly as boxed or
 * primitive values, or as runs into and out of float arrays. Each method encodes into or decodes
 * from one shared 4-byte buffer through BitConverter2. Each method holds the lock on this
 * serializer and on the object getSyncObject returns for the stream while it seeks and transfers,
 * so the buffer and the stream position are not changed midway.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.conversion.BitConverter2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

class FloatSerializer extends ElementAccessor {
    /**
     * Scratch bytes reused by every call; the synchronized methods keep two threads from filling
     * it at once.
     */
    private final byte[] buffer = new byte[4];

    public synchronized Float readFloat(Stream2 stream, long position) {
        synchronized (this.getSyncObject(stream)) {
            stream.setPosition(position);
            stream.read(buffer, 0, 4);
            return BitConverter2.converter.toFloat(buffer, 0);
        }
    }

    public synchronized float readFloatValue(Stream2 stream, long position) {
        synchronized (this.getSyncObject(stream)) {
            stream.setPosition(position);
            stream.read(buffer, 0, 4);
            return BitConverter2.converter.toFloat(buffer, 0);
        }
    }

    /**
     * Seeks once, then reads count consecutive values into the array from index on; position 40
     * with count 3 reads bytes 40-43, 44-47 and 48-51.
     */
    @Override
    public synchronized void readArray(Stream2 stream, long position, Object array, int index, int count) {
        float[] _list = (float[]) (float[]) array;
        synchronized (this.getSyncObject(stream)) {
            stream.setPosition(position);
            for (int i = 0; i < count; i++, index++) {
                stream.read(buffer, 0, 4);
                _list[index] = BitConverter2.converter.toFloat(buffer, 0);
            }
        }
    }

    /**
     * Encoding happens before the stream lock is taken, so only the seek and write run under it.
     */
    public synchronized void writeFloat(Float value, Stream2 stream, long position) {
        BitConverter2.converter.putFloat(value.floatValue(), buffer, 0);
        synchronized (this.getSyncObject(stream)) {
            stream.setPosition(position);
            stream.write(buffer, 0, 4);
        }
    }

    public synchronized void writeFloatValue(float value, Stream2 stream, long position) {
        BitConverter2.converter.putFloat(value, buffer, 0);
        synchronized (this.getSyncObject(stream)) {
            stream.setPosition(position);
            stream.write(buffer, 0, 4);
        }
    }

    /**
     * Writes count consecutive floats from array[index] onward; with a null array the zeroed
     * buffer is written count times, giving count * 4 zero bytes.
     */
    @Override
    public synchronized void writeArray(Object array, long index, long count, Stream2 stream, long position) {
        float[] _list = (float[]) (float[]) array;
        // Without a source array, zeros are written.
        if (_list == null) {
            buffer[0] = 0;
            buffer[1] = 0;
            buffer[2] = 0;
            buffer[3] = 0;
        }

        synchronized (this.getSyncObject(stream)) {
            stream.setPosition(position);
            long n = 0L;
            while (n < count) {
                if (_list != null) {
                    BitConverter2.converter.putFloat(_list[(int) index], buffer, 0);
                }

                stream.write(buffer, 0, 4);
                ++n;
                ++index;
            }
        }
    }

    @Override
    public int getElementSize() {
        return 4;
    }

    /**
     * Generic entry points reached through ElementAccessor; they unbox or box and delegate to the
     * Float methods.
     */
    @Override
    public void writeValue(Object value, Stream2 stream, long position) {
        this.writeFloat((Float) value, stream, position);
    }

    @Override
    public Object readValue(Stream2 stream, long position) {
        return this.readFloat(stream, position);
    }
}
