/*
 * Moves floats between an ImageSource and Java values or arrays, encoding each one through a
 * shared 4-byte scratch array with ByteConverter. Because that array is shared, every method that
 * uses it is synchronized on the accessor. Each positioned transfer also holds the source lock
 * from lockFor, so a seek and the transfer after it stay together.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.core.engine.ps.internal.binary.conversion.ByteConverter;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ImageSource;

class FloatAccessor extends ValueAccessor {

    /**
     * Four bytes hold one encoded float.
     */
    private final byte[] buffer = new byte[4];

    public synchronized Float readBoxed(ImageSource source, long position) {
        synchronized (lockFor(source)) {
            source.setPosition(position);
            // Fills the scratch array with 4 bytes, then decodes them from offset 0.
            source.read(buffer, 0, 4);
            return ByteConverter.toFloat(buffer, 0);
        }
    }

    public synchronized float readFloat(ImageSource source, long position) {
        synchronized (lockFor(source)) {
            source.setPosition(position);
            source.read(buffer, 0, 4);
            return ByteConverter.toFloat(buffer, 0);
        }
    }

    @Override
    public synchronized void readArray(ImageSource source, long position, Object array, int index, int count) {
        float[] values = (float[]) array;
        synchronized (lockFor(source)) {
            source.setPosition(position);
            // A single seek covers the whole run, because consecutive reads advance through
            // adjacent 4-byte slots. The caller's index counts destination slots and rises with i.
            for (int i = 0; i < count; i++, index++) {
                source.read(buffer, 0, 4);
                values[index] = ByteConverter.toFloat(buffer, 0);
            }
        }
    }

    public synchronized void writeBoxed(Float value, ImageSource source, long position) {
        // floatValue throws NullPointerException for a null value.
        ByteConverter.putFloat(value.floatValue(), buffer, 0);
        synchronized (lockFor(source)) {
            source.setPosition(position);
            source.write(buffer, 0, 4);
        }
    }

    public synchronized void writeFloat(float value, ImageSource source, long position) {
        ByteConverter.putFloat(value, buffer, 0);
        synchronized (lockFor(source)) {
            source.setPosition(position);
            source.write(buffer, 0, 4);
        }
    }

    @Override
    public synchronized void writeArray(Object obj, long index, long count, ImageSource source, long position) {
        float[] values = (float[]) obj;
        // A null array writes zeros.
        if (values == null) {
            // The zeros are written into the scratch array only once. With no values the loop
            // never re-encodes it, so every slot comes out as zero.
            buffer[0] = 0;
            buffer[1] = 0;
            buffer[2] = 0;
            buffer[3] = 0;
        }
        synchronized (lockFor(source)) {
            source.setPosition(position);
            for (long i = 0; i < count; i++, index++) {
                // The array index is narrowed from long to int.
                if (values != null) ByteConverter.putFloat(values[(int) index], buffer, 0);
                // count elements produce count * 4 bytes; 5 elements write 20 bytes.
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
        writeBoxed((Float) value, source, position);
    }

    @Override
    public Object readObject(ImageSource source, long position) {
        return readBoxed(source, position);
    }
}
