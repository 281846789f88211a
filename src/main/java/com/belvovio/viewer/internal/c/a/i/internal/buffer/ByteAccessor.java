/*
 * Reads and writes bytes at absolute positions of a Stream2, one element per byte. Every transfer
 * seeks and then reads or writes while holding the lock that lockTargetOf returns for that stream,
 * so another user of the same lock cannot move the position in between. A fill value given at
 * construction is what writeArray writes when it receives no source array.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Arrays;

class ByteAccessor<T> extends ElementAccessor {
    private final byte[] scratch;
    private byte fillValue;


    public ByteAccessor() {
        scratch = new byte[1];
    }


    public ByteAccessor(byte fillValue) {
        this();

        this.fillValue = fillValue;
    }

    @Override
    public ElementAccessor createAccessor(Object value) {
        // A non-Byte value throws ClassCastException, and null fails when byteValue is called.
        return createAccessor((Byte) value);
    }

    public ElementAccessor<Byte> createAccessor(Byte value) {
        return new ByteAccessor<Byte>(value.byteValue());
    }

    @Override
    public int getElementSize() {
        return 1;
    }


    public Byte readBoxed(Stream2 stream, long position) {
        synchronized (lockTargetOf(stream)) {
            stream.setPosition(position);
            return ((byte) stream.readByte());
        }
    }

    public static byte readValue(Stream2 stream, long position) {
        synchronized (lockTargetOf(stream)) {
            stream.setPosition(position);
            return ((byte) stream.readByte());
        }
    }


    @Override
    public void readArray(Stream2 stream, long position, Object array, int pos, int n) {
        byte[] values = (byte[]) array;
        synchronized (lockTargetOf(stream)) {
            stream.setPosition(position);
            stream.read(values, pos, n);
        }
    }


    /**
     * scratch is a single byte array shared by all calls on this accessor, which is why this
     * method also synchronizes on the accessor.
     */
    public synchronized void writeValue(Byte value, Stream2 stream, long position) {
        scratch[0] = value;
        synchronized (lockTargetOf(stream)) {
            stream.setPosition(position);
            stream.write(scratch, 0, 1);
        }
    }

    @Override
    public void writeBoxed(Object value, Stream2 stream, long position) {
        writeValue(((Byte) value), stream, position);
    }

    @Override
    public synchronized void writeArray(Object array, long pos, long n, Stream2 stream, long pos2) {
        byte[] values = (byte[]) array;

        synchronized (lockTargetOf(stream)) {
            stream.setPosition(pos2);
            if (values != null) {
                stream.write(values, ((int) pos), ((int) n));
            } else {
                // With no source array, n copies of fillValue are written in chunks of at most
                // 8096 bytes. For example, n = 20000 writes 8096, 8096 and then 3808. When
                // fillValue is 0, the freshly zeroed array is used as it is.
                byte[] buffer = new byte[((int) Math.min(8096L, n))];
                if (fillValue != 0) {
                    Arrays.fill(buffer, fillValue);
                }

                long written = 0L;
                while (written < n) {
                    int count = (int) Math.min(buffer.length, n - written);
                    stream.write(buffer, 0, count);
                    written += count;
                }
            }
        }
    }

    @Override
    public Object read(Stream2 stream, long position) {
        return readBoxed(stream, position);
    }
}
