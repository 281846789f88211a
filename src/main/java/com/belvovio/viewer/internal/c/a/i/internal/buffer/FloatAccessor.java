/*
 * Stores floats as four bytes each at absolute positions of a Stream2. Encoding and decoding go
 * through ColorUtils.FloatColorWriter and the per-instance buffer. Each method that uses the
 * buffer locks the accessor and then lockTargetOf(stream), so one call's encoded bytes cannot be
 * overwritten by another call before they are written. readFloat returns a primitive, while
 * readBoxed and read return a boxed Float. The value given at construction is the fill that
 * writeArray uses when no array is passed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.conversion.ColorUtils;

class FloatAccessor extends ElementAccessor {
    private float value;

    /**
     * Per instance, so FloatAccessor instances do not share this 4-byte buffer.
     */
    private final byte[] buffer = new byte[4];

    public FloatAccessor() {
    }

    /**
     * The fill value for writeArray calls made without a source array.
     */
    public FloatAccessor(float value) {
        this.value = value;
    }

    @Override
    public ElementAccessor createAccessor(Object value) {
        return createAccessor((Float) value);
    }

    /**
     * A null Float throws when unboxed for the constructor.
     */
    public ElementAccessor<Float> createAccessor(Float value) {
        return new FloatAccessor((value));
    }

    @Override
    public int getElementSize() {
        return 4;
    }


    public synchronized Float readBoxed(Stream2 stream, long position) {
        synchronized (lockTargetOf(stream)) {
            stream.setPosition(position);

            //noinspection ResultOfMethodCallIgnored
            stream.read(buffer, 0, 4);
            return ColorUtils.FloatColorWriter.getFloat(buffer, 0);
        }
    }

    /**
     * Same steps as readBoxed, but the result stays a primitive float with no Float box.
     */
    public synchronized float readFloat(Stream2 stream, long position) {
        synchronized (lockTargetOf(stream)) {
            stream.setPosition(position);

            //noinspection ResultOfMethodCallIgnored
            stream.read(buffer, 0, 4);
            return ColorUtils.FloatColorWriter.getFloat(buffer, 0);
        }
    }

    @Override
    public synchronized void readArray(Stream2 stream, long position, Object array, int pos, int n) {
        float[] values = (float[]) array;

        synchronized (lockTargetOf(stream)) {
            stream.setPosition(position);
            // n counts floats and the stream advances four bytes per element, so n = 3 from
            // position 100 reads bytes 100 to 111 into values[pos] onward.
            while (n-- > 0) {
                //noinspection ResultOfMethodCallIgnored
                stream.read(buffer, 0, 4);
                values[pos++] = ColorUtils.FloatColorWriter.getFloat(buffer, 0);
            }
        }
    }

    /**
     * Encodes into the shared buffer before taking the stream lock. The accessor lock held by this
     * synchronized method keeps other calls from overwriting the buffer before the write.
     */
    public synchronized void writeValue(Float value, Stream2 stream, long position) {
        ColorUtils.FloatColorWriter.putFloat(value, buffer, 0);
        synchronized (lockTargetOf(stream)) {
            stream.setPosition(position);
            stream.write(buffer, 0, 4);
        }
    }

    @Override
    public void writeBoxed(Object value, Stream2 stream, long position) {
        writeValue(((Float) value), stream, position);
    }

    @Override
    public Object read(Stream2 stream, long position) {
        return readBoxed(stream, position);
    }

    @Override
    public synchronized void writeArray(Object array, long pos, long n, Stream2 stream, long pos2) {
        float[] values = (float[]) array;
        // With no array, the fill value is encoded once here and the same four bytes go out n
        // times below.
        if (values == null)
            ColorUtils.FloatColorWriter.putFloat(value, buffer, 0);

        synchronized (lockTargetOf(stream)) {
            stream.setPosition(pos2);
            long i = 0L;
            while (i < n) {
                if (values != null) {
                    // pos indexes the source array and is narrowed to int; each element is encoded
                    // into the buffer just before its write.
                    ColorUtils.FloatColorWriter.putFloat(values[((int) pos)], buffer, 0);
                    pos++;
                }
                // Writes run back to back from pos2, so element i lands at pos2 + 4 × i.
                stream.write(buffer, 0, 4);
                i++;
            }
        }
    }
}
