/*
 * Stores ints as four bytes each at absolute positions of a Stream2, going through
 * ColorUtils.FloatColorWriter and a per-instance four-byte buffer. Unlike the other accessors,
 * every method checks getPosition first and seeks only when the stream is somewhere else.
 * Consecutive accesses at adjacent positions therefore skip setPosition. Buffer use is guarded by
 * the accessor's monitor, and the seek and transfer by lockTargetOf(stream). The constructor value
 * is the fill that writeArray writes when no array is passed.
 */
package com.belvovio.viewer.internal.c.a.i.internal.buffer;

import com.belvovio.viewer.internal.io.stream2.Stream2;
import com.belvovio.viewer.internal.shaded.lib.imaging.internal.conversion.ColorUtils;

public class IntAccessor extends ElementAccessor {
    private int value;

    /**
     * Per instance, so IntAccessor instances do not share this 4-byte buffer.
     */
    private final byte[] buffer = new byte[4];

    public IntAccessor() {
    }

    /**
     * The fill value for writeArray calls made without a source array.
     */
    public IntAccessor(int value) {
        this.value = value;
    }

    @Override
    public ElementAccessor createAccessor(Object value) {
        return createAccessor((Integer) value);
    }

    public ElementAccessor<Integer> createAccessor(Integer value) {
        return new IntAccessor((value));
    }

    @Override
    public int getElementSize() {
        return 4;
    }


    public synchronized Integer readBoxed(Stream2 stream, long position) {
        synchronized (lockTargetOf(stream)) {
            // Seeking is skipped when the stream is already at position. For example, after a read
            // at 40 the stream sits at 44, so a read at 44 goes straight to the read.
            if (stream.getPosition() != position) {
                stream.setPosition(position);
            }

            //noinspection ResultOfMethodCallIgnored
            stream.read(buffer, 0, 4);
            return ColorUtils.FloatColorWriter.getInt(buffer, 0);
        }
    }

    /**
     * Same steps as readBoxed, returning a primitive int.
     */
    public synchronized int readInt(Stream2 stream, long position) {
        synchronized (lockTargetOf(stream)) {
            if (stream.getPosition() != position) {
                stream.setPosition(position);
            }

            //noinspection ResultOfMethodCallIgnored
            stream.read(buffer, 0, 4);
            return ColorUtils.FloatColorWriter.getInt(buffer, 0);
        }
    }

    @Override
    public synchronized void readArray(Stream2 stream, long position, Object array, int pos, int n) {
        int[] values = (int[]) array;

        synchronized (lockTargetOf(stream)) {
            if (stream.getPosition() != position) {
                stream.setPosition(position);
            }
            // n counts ints, so the loop consumes 4 × n bytes and fills values[pos] to values[pos
            // + n - 1].
            while (n-- > 0) {
                //noinspection ResultOfMethodCallIgnored
                stream.read(buffer, 0, 4);
                values[pos++] = ColorUtils.FloatColorWriter.getInt(buffer, 0);
            }
        }
    }

    /**
     * The buffer is filled before the stream lock is taken; the accessor lock keeps it intact
     * until the write.
     */
    public synchronized void writeValue(Integer value, Stream2 stream, long position) {
        ColorUtils.FloatColorWriter.putInt(value, buffer, 0);
        synchronized (lockTargetOf(stream)) {
            if (stream.getPosition() != position) {
                stream.setPosition(position);
            }
            stream.write(buffer, 0, 4);
        }
    }

    @Override
    public void writeBoxed(Object value, Stream2 stream, long position) {
        writeValue(((Integer) value), stream, position);
    }

    @Override
    public Object read(Stream2 stream, long position) {
        return readBoxed(stream, position);
    }

    @Override
    public synchronized void writeArray(Object array, long pos, long n, Stream2 stream, long pos2) {
        int[] values = (int[]) array;
        // With no array, the fill value is encoded once and the loop repeats those four bytes n
        // times.
        if (values == null)
            ColorUtils.FloatColorWriter.putInt(value, buffer, 0);

        synchronized (lockTargetOf(stream)) {
            if (stream.getPosition() != pos2) {
                stream.setPosition(pos2);
            }
            long i = 0L;
            while (i < n) {
                if (values != null) {
                    // pos indexes the source array as an int and advances once per written
                    // element.
                    ColorUtils.FloatColorWriter.putInt(values[((int) pos)], buffer, 0);
                    pos++;
                }
                stream.write(buffer, 0, 4);
                i++;
            }
        }
    }
}
