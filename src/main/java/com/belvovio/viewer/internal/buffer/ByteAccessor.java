/*
 * Reads and writes single bytes and byte arrays at absolute positions of an ImageSource. Each
 * operation sets the position and does its transfer while holding the lock that lockFor returns
 * for that source, so another holder of that lock cannot move the position in between. Writes
 * share a one-byte scratch array and are synchronized on the accessor.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.core.engine.ps.platform.io.ImageSource;

class ByteAccessor<T> extends ValueAccessor {

    /**
     * Scratch array used by the write methods; the synchronized write methods keep them from
     * overwriting it for one another.
     */
    private final byte[] buffer = new byte[1];

    /**
     * This method does not touch the scratch array, so it holds only the source lock and not the
     * accessor monitor.
     */
    public Byte readBoxed(ImageSource source, long position) {
        synchronized (lockFor(source)) {
            source.setPosition(position);
            return (byte) source.readByte();
        }
    }

    /**
     * Static because it needs no accessor state; it still takes the per-source lock.
     */
    public static byte readByte(ImageSource source, long position) {
        synchronized (lockFor(source)) {
            source.setPosition(position);
            return (byte) source.readByte();
        }
    }

    @Override
    public void readArray(ImageSource source, long position, Object array, int arrayIndex, int length) {
        byte[] bytes = (byte[]) array;
        synchronized (lockFor(source)) {
            source.setPosition(position);
            // Bytes need no conversion, so the source fills the caller's array directly from
            // arrayIndex.
            source.read(bytes, arrayIndex, length);
        }
    }

    public synchronized void writeBoxed(Byte value, ImageSource source, long position) {
        // Unboxing a null Byte throws NullPointerException before any write happens.
        this.buffer[0] = value;
        synchronized (lockFor(source)) {
            source.setPosition(position);
            source.write(this.buffer, 0, 1);
        }
    }

    public synchronized void writeByte(byte value, ImageSource source, long position) {
        this.buffer[0] = value;
        synchronized (lockFor(source)) {
            source.setPosition(position);
            source.write(this.buffer, 0, 1);
        }
    }

    @Override
    public synchronized void writeArray(Object value, long arrayOffset, long length, ImageSource source, long position) {
        byte[] data = (byte[]) value;
        synchronized (lockFor(source)) {
            source.setPosition(position);
            if (data != null) {
                // Offset and length are narrowed to int for the byte-array write.
                source.write(data, (int) arrayOffset, (int) length);
            } else {
                // A null array writes zeros.
                this.buffer[0] = 0;
                // Issues length separate one-byte writes of the zeroed scratch byte.
                for (long i = 0; i < length; i++) {
                    source.write(this.buffer, 0, 1);
                }
            }
        }
    }

    @Override
    public int getSize() {
        return 1;
    }

    @Override
    public void writeObject(Object value, ImageSource source, long position) {
        writeBoxed((Byte) value, source, position);
    }

    @Override
    public Object readObject(ImageSource source, long position) {
        return readBoxed(source, position);
    }
}
