/*
 * Wraps a long[] as an Argb64Raster, with primitive and boxed element access plus bulk transfer to
 * and from a Stream2. Each stream transfer builds a new EndianStream around the stream, which
 * moves whole runs of longs, so no state is kept between calls. The array has a fixed size and is
 * shared with the caller. Long indexes, offsets and lengths are narrowed to int.
 */
package com.belvovio.viewer.internal.c.a.i.internal.array;

import java.util.Iterator;
import com.belvovio.viewer.internal.c.a.i.internal.binary2.EndianStream;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class LongArray extends FlatArray implements Argb64Raster {

    private final long[] data;

    public LongArray(Object array) {
        this.data = (long[])array;
    }

    @Override
    public int getLengthInt() {
        return this.data.length;
    }

    @Override
    public long getLength() {
        return this.data.length;
    }

    public Long getValue(int index) {
        return this.data[index];
    }

    public void setValue(int index, Long value) {
        this.data[index] = value.longValue();
    }

    public Long getValue(long index) {
        return this.data[(int) index];
    }

    public void setValue(long index, Long value) { data[(int) index] = value.longValue(); }

    @Override
    public boolean isFixed() {
        return true;
    }

    @Override
    public Object getData() {
        return this.data;
    }

    @Override
    public Iterator<Long> iterator() { return new LongArrayIterator(this.data);}

    @Override
    public long getLong(int index) {
        return this.data[index];
    }

    @Override
    public void setLong(int index, long value) {
        this.data[index] = value;
    }

    @Override
    public long getLong(long index) {
        return this.data[(int) index];
    }

    @Override
    public void setLong(long index, long value) { this.data[(int) index] = value; }

    @Override
    public void writeTo(Stream2 stream) {
        // Writes every element from index 0, using whatever byte order EndianStream applies.
        new EndianStream(stream).writeLongs(this.data, 0, this.data.length);
    }

    @Override
    public void writeTo(Stream2 stream, long offset, long length) {
        // Offset and length count elements of the long array, matching the full write above that
        // passes 0 and data.length.
        new EndianStream(stream).writeLongs(this.data, (int)offset, (int)length);
    }

    // Reports the requested length as read
    @Override
    public int readFrom(Stream2 stream, long offset, long length) {
        // Values are read into this wrapper's own array at the given offset, so a caller holding
        // the array from getData sees them.
        new EndianStream(stream).readLongs(this.data, (int)offset, (int)length);
        return (int)length;
    }

    @Override
    public void setElement(long index, Object value) {
        // A boxed Integer is not widened; the Long cast throws ClassCastException.
        setValue(index, (Long) value);
    }

    @Override
    public void setElement(int index, Object value) {
        setValue(index, (Long) value);
    }

    @Override
    public Object getElement(long index) {
        return getValue(index);
    }

    @Override
    public Object getElement(int index) {
        return getValue(index);
    }
}
