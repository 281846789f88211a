/*
 * Transfers ints between an ImageSource and Java values or arrays, using ByteConverter on a shared
 * 4-byte scratch array. All methods that touch that array are synchronized on the accessor. Within
 * them, the per-source lock from lockFor covers setting the position and the read or write that
 * follows.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.core.engine.ps.internal.binary.conversion.ByteConverter;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ImageSource;

public class IntAccessor extends ValueAccessor {

    /**
     * Scratch space for one encoded int.
     */
    private final byte[] buffer = new byte[4];

    public synchronized Integer readBoxed(ImageSource source, long position) {
        synchronized (lockFor(source)) {
            source.setPosition(position);
            source.read(buffer, 0, 4);
            // Decodes the 4 bytes just read from offset 0.
            return ByteConverter.toInt(buffer, 0);
        }
    }

    public synchronized int readInt(ImageSource source, long position) {
        synchronized (lockFor(source)) {
            source.setPosition(position);
            source.read(buffer, 0, 4);
            return ByteConverter.toInt(buffer, 0);
        }
    }

    @Override
    public synchronized void readArray(ImageSource source, long position, Object array, int index, int count) {
        int[] values = (int[]) array;
        synchronized (lockFor(source)) {
            source.setPosition(position);
            // Ints are contiguous in the source, so one seek is enough and each read moves on by 4
            // bytes. index walks the destination array alongside i.
            for (int i = 0; i < count; i++, index++) {
                source.read(buffer, 0, 4);
                values[index] = ByteConverter.toInt(buffer, 0);
            }
        }
    }

    public synchronized void writeBoxed(Integer value, ImageSource source, long position) {
        // intValue throws NullPointerException for a null value.
        ByteConverter.putInt(value.intValue(), buffer, 0);
        synchronized (lockFor(source)) {
            source.setPosition(position);
            source.write(buffer, 0, 4);
        }
    }

    public synchronized void writeInt(int value, ImageSource source, long position) {
        ByteConverter.putInt(value, buffer, 0);
        synchronized (lockFor(source)) {
            source.setPosition(position);
            source.write(buffer, 0, 4);
        }
    }

    @Override
    public synchronized void writeArray(Object obj, long index, long count, ImageSource source, long position) {
        int[] values = (int[]) obj;
        // A null array writes zeros.
        if (values == null) {
            // Zeroed once, outside the loop. Since putInt is skipped for a null array, each
            // iteration writes these same zero bytes.
            buffer[0] = 0;
            buffer[1] = 0;
            buffer[2] = 0;
            buffer[3] = 0;
        }
        synchronized (lockFor(source)) {
            source.setPosition(position);
            for (long i = 0; i < count; i++, index++) {
                // index is narrowed to int to address the Java array.
                if (values != null) ByteConverter.putInt(values[(int) index], buffer, 0);
                // count ints produce count * 4 bytes; 2 ints write 8.
                source.write(buffer, 0, 4);
            }
        }
    }

    @Override
    public int getSize() {
        return 4;
    }

    @Override
    public void writeObject(Object value, ImageSource source, long position) {
        writeBoxed((Integer) value, source, position);
    }

    @Override
    public Object readObject(ImageSource source, long position) {
        return readBoxed(source, position);
    }
}
