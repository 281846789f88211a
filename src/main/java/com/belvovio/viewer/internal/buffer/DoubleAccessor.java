/*
 * Reads and writes doubles at absolute positions of an ImageSource, converting through an 8-byte
 * scratch array with ByteConverter. The scratch array is shared state, so every method that uses
 * it is synchronized on the accessor. Each transfer also holds the lock lockFor gives for the
 * source, so setting the position and then reading or writing happen together.
 */
package com.belvovio.viewer.internal.buffer;

import com.belvovio.viewer.internal.core.engine.ps.internal.binary.conversion.ByteConverter;
import com.belvovio.viewer.internal.core.engine.ps.platform.io.ImageSource;

class DoubleAccessor extends ValueAccessor {

    /**
     * Eight bytes per double. ByteConverter decides their order.
     */
    private final byte[] buffer = new byte[8];

    public synchronized Double readBoxed(ImageSource source, long position) {
        synchronized (lockFor(source)) {
            source.setPosition(position);
            // One 8-byte read is decoded from offset 0 of the scratch array.
            source.read(buffer, 0, 8);
            return ByteConverter.toDouble(buffer, 0);
        }
    }

    public synchronized double readDouble(ImageSource source, long position) {
        synchronized (lockFor(source)) {
            source.setPosition(position);
            source.read(buffer, 0, 8);
            return ByteConverter.toDouble(buffer, 0);
        }
    }

    @Override
    public synchronized void readArray(ImageSource source, long position, Object array, int index, int count) {
        double[] values = (double[]) array;
        synchronized (lockFor(source)) {
            source.setPosition(position);
            // Elements lie back to back in the source, so after a single seek each read continues
            // where the last stopped. index is the destination slot and moves in step with i.
            for (int i = 0; i < count; i++, index++) {
                source.read(buffer, 0, 8);
                values[index] = ByteConverter.toDouble(buffer, 0);
            }
        }
    }

    public synchronized void writeBoxed(Double value, ImageSource source, long position) {
        // The cast unboxes value, so a null Double throws NullPointerException.
        ByteConverter.putDouble((double) value, buffer, 0);
        synchronized (lockFor(source)) {
            source.setPosition(position);
            source.write(buffer, 0, 8);
        }
    }

    public synchronized void writeDouble(double value, ImageSource source, long position) {
        ByteConverter.putDouble(value, buffer, 0);
        synchronized (lockFor(source)) {
            source.setPosition(position);
            source.write(buffer, 0, 8);
        }
    }

    @Override
    public synchronized void writeArray(Object obj, long index, long count, ImageSource source, long position) {
        double[] values = (double[]) obj;
        // A null array writes zeros.
        if (values == null) {
            // The zeros are set once, before the loop. putDouble is skipped when values is null,
            // so they stay in place for every element.
            buffer[0] = 0;
            buffer[1] = 0;
            buffer[2] = 0;
            buffer[3] = 0;
            buffer[4] = 0;
            buffer[5] = 0;
            buffer[6] = 0;
            buffer[7] = 0;
        }
        synchronized (lockFor(source)) {
            source.setPosition(position);
            for (long i = 0; i < count; i++, index++) {
                // The long index is narrowed to int to address the Java array.
                if (values != null) ByteConverter.putDouble(values[(int) index], buffer, 0);
                // Writes count * 8 bytes in all. For count 3 that is 24 bytes starting at
                // position.
                source.write(buffer, 0, 8);
            }
        }
    }

    @Override
    public int getSize() {
        return 8;
    }

    @Override
    public void writeObject(Object value, ImageSource source, long position) {
        writeBoxed((Double) value, source, position);
    }

    @Override
    public Object readObject(ImageSource source, long position) {
        return readBoxed(source, position);
    }
}
