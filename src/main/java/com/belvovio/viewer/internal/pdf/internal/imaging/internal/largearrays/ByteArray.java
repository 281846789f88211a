/*
 * Wraps a typed byte storage object and exposes it through int and long indexed accessors, boxed
 * accessors, stream transfer and bounds-checked range copies to and from other pixel arrays. Every
 * constructor leads to the four-argument one, which gives the superclass default load options when
 * null is passed and then keeps the storage cast to its typed form in data. copyTo and readFrom
 * walk the pieces produced by createRanges, moving each piece's byte[] chunk to or from a Stream2,
 * and dispose the range iterator afterwards if it is Disposable. Range copies check bounds first,
 * then pick a chunk-to-chunk copy, a copy through a view's backing array, or an element-by-element
 * loop through ByteBuffer2.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.largearrays;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixels.PixelArray;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.runtime.Operators;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

import java.util.Iterator;

public class ByteArray extends ArrayBase implements ByteBuffer2 {
    /**
     * Holds the same object as the inherited storage, cast once in the constructor; every element
     * accessor below reads and writes through it.
     */
    private final com.belvovio.viewer.internal.pdf.internal.imaging.internal.arrays.ByteArray data;
    private static final String lengthName = "length";

    public ByteArray(long length) {
        // Delegates with a fill value of zero.
        this(length, (byte) 0);
    }

    public ByteArray(long length, byte value) {
        this(length, Byte.valueOf(value), com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2.createDefault());
    }

    public ByteArray(long length, com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2 loadOptions) {
        this(length, Byte.valueOf((byte) 0), loadOptions);
    }

    /**
     * The superclass receives the given options, or defaults when null; the new inner storage
     * receives loadOptions exactly as passed, together with value, and the cast below expects
     * storage to hold that inner array.
     */
    public ByteArray(long length, Byte value, com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2 loadOptions) {
        super(loadOptions != null ? loadOptions : com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2.createDefault(),
                new com.belvovio.viewer.internal.pdf.internal.imaging.internal.arrays.ByteArray(length, loadOptions, value));
        this.data = (com.belvovio.viewer.internal.pdf.internal.imaging.internal.arrays.ByteArray) storage;
    }

    public Byte getBoxed(int index) {
        return getByte(index);
    }

    @Override
    public void setBoxed(int index, Byte value) {
        // value is unboxed here, so a null Byte throws NullPointerException before anything is
        // stored; setBoxedAt behaves the same.
        setByte(index, value.byteValue());
    }

    public Byte getBoxedAt(long index) {
        return getByte(index);
    }

    @Override
    public void setBoxedAt(long index, Byte value) {
        setByte(index, value.byteValue());
    }

    @Override
    public boolean isView() {
        // Returning false sends copyRange and copyFromRange of any array in this package down
        // their non-view branch when this array is the other side.
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ArrayType> ArrayType getArray() {
        // Returns this array itself; the cast is unchecked, so a wrong target type only fails
        // where the caller uses the result.
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getBase() {
        return this;
    }

    @Override
    public final byte getByte(int index) {
        return data.getByte(index);
    }

    @Override
    public final void setByte(int index, byte value) {
        data.setByte(index, value);
    }

    @Override
    public final byte getByte(long index) {
        return data.getByte(index);
    }

    @Override
    public final void setByte(long index, byte value) {
        data.setByte(index, value);
    }

    @Override
    public final void copyTo(Stream2 stream) {
        // Writes the whole array, starting at index 0 and covering getLongLength() elements.
        copyTo(stream, 0L, getLongLength());
    }

    @Override
    public final void copyTo(Stream2 stream, long selfIndex, long length) {
        // Each Range carries a byte[] chunk plus an offset and length inside it, so one write call
        // covers one contiguous piece; offset and length are narrowed to int for the stream call.
        Iterator iterator = createRanges(selfIndex, length, true).iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.pdf.internal.imaging.internal.ranges.Range range = (com.belvovio.viewer.internal.pdf.internal.imaging.internal.ranges.Range) iterator.next();
                stream.write((byte[]) range.getData(), (int) range.offset, (int) range.length);
            }
        } finally {
            // the range iterator may hold resources of its own
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final int readFrom(Stream2 stream, long selfIndex, long length) {
        int count = 0;
        Iterator iterator = createRanges(selfIndex, length, false).iterator();
        try {
            while (iterator.hasNext()) {
                com.belvovio.viewer.internal.pdf.internal.imaging.internal.ranges.Range range = (com.belvovio.viewer.internal.pdf.internal.imaging.internal.ranges.Range) iterator.next();
                final int partCount = stream.read((byte[]) range.getData(), (int) range.offset, (int) range.length);
                count += partCount;
                // a short read means the stream has no more data
                if (partCount < range.length) {
                    return count;
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return count;
    }

    @Override
    public final void copyRange(long selfIndex, PixelArray<?> array, long destIndex, long length) {
        if (array == null) {
            throw new ArgumentNullException("destArray", "destination array is null.");
        }

        if (selfIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }

        if (destIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "destination index is less than the lower bound of destination array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }

        if (selfIndex + length > getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }

        if (destIndex + length > array.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }

        // A view destination copies through storage.copyRanges with the view's array; a non-view
        // whose getArray() is an ArrayBase copies chunk to chunk between the two storages; any
        // other non-view must be a ByteBuffer2 or the cast throws ClassCastException.
        if (!array.isView()) {
            if (!(array.getArray() instanceof ArrayBase)) {
                ByteBuffer2 arrayBase = (ByteBuffer2) array;
                // Post-decrement runs the body exactly length times and advances both indexes once
                // per element.
                while (length-- > 0) {
                    arrayBase.setByte(destIndex++, getByte(selfIndex++));
                }
            } else {
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ChunkedArray.copyBetween(storage, selfIndex, array.getBase().storage, destIndex, length);
            }
        } else {
            storage.copyRanges(selfIndex, array.getArray(), destIndex, length);
        }
    }

    @Override
    public final void copyFromRange(long selfIndex, PixelArray<?> array, long sourceIndex, long length) {
        if (array == null) {
            throw new ArgumentNullException("sourceArray", "source array is null.");
        }

        if (selfIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }

        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "source index is less than the lower bound of source array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }

        if (selfIndex + length > getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }

        if (sourceIndex + length > array.getLongLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        }

        if (!array.isView()) {
            if (array.getArray() instanceof ArrayBase) {
                com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ChunkedArray.copyBetween(array.getBase().storage, sourceIndex, storage, selfIndex, length);
            } else {
                ByteBuffer2 arrayBase = (ByteBuffer2) array;
                // The read index is sourceIndex + i, while selfIndex advances on its own after
                // each write.
                for (int i = 0; i < length; i++) {
                    setByte(selfIndex++, arrayBase.getByte(sourceIndex + i));
                }
            }
        } else {
            storage.copyFrom(selfIndex, array.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The constructor gives the clone its own new storage of the same length and load options;
        // copyTo then fills it from this array.
        ByteArray byteArrayBase = new ByteArray(getLongLength(), loadOptions);
        copyTo(byteArrayBase);
        return byteArrayBase;
    }

    public void resize(long length) {
        // Hands the new length straight to storage; this method copies no elements itself.
        storage.setLength(length);
    }

    @Override
    public Object getObjectAt(long index) {
        // Boxes the element so callers holding only Object can read it; getObject does the same
        // for an int index.
        return getBoxedAt(index);
    }

    @Override
    public Object getObject(int index) {
        return getBoxed(index);
    }
}
