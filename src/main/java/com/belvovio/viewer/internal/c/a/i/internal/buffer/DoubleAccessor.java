/*
 * Stores doubles as eight bytes each at absolute positions of a Stream2. Encoding and decoding go
 * through ColorUtils.FloatColorWriter into an eight-byte per-instance buffer. Each method that
 * touches that buffer synchronizes on the accessor and then on lockTargetOf(stream), so encoding,
 * seeking and transfer happen as one step. The value given at construction is the fill that
 * writeArray writes when no array is passed; the no-argument constructor leaves it at 0.0.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.conversion.ColorUtils;

class DoubleAccessor extends ElementAccessor {
    private double value;

    /**
     * Per instance, so DoubleAccessor instances do not share this encode/decode buffer.
     */
    private final byte[] buffer = new byte[8];

    public DoubleAccessor()
    {
    }

    public DoubleAccessor(double value)
    {
        this.value = value;
    }

    @Override
    public ElementAccessor createAccessor(Object value) {
        return createAccessor((Double) value);
    }


    /**
     * Returns a new accessor whose fill value is the given one; a null Double throws on unboxing.
     */
    public ElementAccessor<Double> createAccessor(Double value)
    {
        return new DoubleAccessor((value));
    }

    @Override
    public int getElementSize() {
        return 8;
    }


    public synchronized Double readBoxed(Stream2 stream, long position) {
        synchronized (lockTargetOf(stream)) {
            stream.setPosition(position);

            //noinspection ResultOfMethodCallIgnored
            stream.read(buffer, 0, 8);
            return ColorUtils.FloatColorWriter.getDouble(buffer, 0);
        }
    }

    @Override
    public synchronized void readArray(Stream2 stream, long position, Object array, int pos, int n) {
        double[] values = (double[]) array;

        synchronized (lockTargetOf(stream)) {
            stream.setPosition(position);
            // n counts doubles, not bytes. Each pass reads eight bytes and stores the decoded
            // value at values[pos], so n = 2 from position 64 consumes bytes 64 to 79.
            while (n-- > 0) {
                //noinspection ResultOfMethodCallIgnored
                stream.read(buffer, 0, 8);
                values[pos++] = ColorUtils.FloatColorWriter.getDouble(buffer, 0);
            }
        }
    }

    public synchronized void writeValue(Double value, Stream2 stream, long position) {
        ColorUtils.FloatColorWriter.putDouble(value, buffer, 0);
        synchronized (lockTargetOf(stream)) {
            stream.setPosition(position);
            stream.write(buffer, 0, 8);
        }
    }

    @Override
    public void writeBoxed(Object value, Stream2 stream, long position) {
        writeValue(((Double) value), stream, position);
    }

    @Override
    public Object read(Stream2 stream, long position) {
        return readBoxed(stream, position);
    }

    @Override
    public synchronized void writeArray(Object array, long pos, long n, Stream2 stream, long pos2) {
        double[] values = (double[]) array;
        // With no array, the fill value is encoded once here, and the loop writes the same eight
        // bytes n times.
        if (values == null)
            ColorUtils.FloatColorWriter.putDouble(value, buffer, 0);

        synchronized (lockTargetOf(stream)) {
            stream.setPosition(pos2);
            long i = 0L;
            while (i < n) {
                if (values != null) {
                    // pos indexes the source array and is narrowed to int.
                    ColorUtils.FloatColorWriter.putDouble(values[((int) pos)], buffer, 0);
                    pos++;
                }
                stream.write(buffer, 0, 8);
                i++;
            }
        }
    }
}
