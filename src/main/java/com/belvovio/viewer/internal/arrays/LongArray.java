/*
 * Wraps a typed long store, handed to ArrayBase at construction, and exposes it through primitive,
 * boxed and Object accessors that call the store's getValue and setValue. writeTo and readFrom
 * walk a range in sections from getSegments, each backed by a long[], and move each section
 * through an EndianStream over the given stream. They dispose the section iterator in a finally
 * block. copyRangeTo and copyRangeFrom validate indices and lengths, then choose a
 * synchronized-storage copy, a storage-to-storage bulk copy for ArrayBase counterparts, or an
 * element loop through Argb64Raster accessors. deepClone builds a same-length array and fills it
 * through copyTo.
 */
package com.belvovio.viewer.internal.arrays;

import com.belvovio.viewer.internal.core.common.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.binary2.EndianStream;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb64Raster;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.ArraySection;
import com.belvovio.viewer.internal.settings.ConversionOptions;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

/**
 * Represents an array of 64-bit integers.
 */
public class LongArray extends ArrayBase implements Argb64Raster {
    /**
     * Assigned in the four-argument constructor after super returns, so every constructor chain
     * sets it exactly once.
     */
    private final com.belvovio.viewer.internal.core.common.engine.internal.storage.LongStore data;
    private static final String lengthName = "length";

    /**
     * Initializes a new instance of this class.
     *
     * @param length Array length.
     */
    public LongArray(int length) {
        // The int arguments resolve to the (long, int) constructor; the fill value 0 later widens
        // to long.
        this(length, 0);
    }

    public LongArray(long length, int defaultValue) {
        this(length, defaultValue, ConversionOptions.createDefault());
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param length       Array length.
     * @param allocator Allocator to use, or null for a default allocator.
     */
    public LongArray(long length, ConversionOptions allocator) {
        this(length, 0L, allocator);
    }

    /**
     * Only the base class gets default options for a null allocator; the LongStore receives
     * allocator exactly as passed.
     */
    public LongArray(long length, long defaultValue, ConversionOptions allocator) {
        super(allocator != null ? allocator : ConversionOptions.createDefault(),
                new com.belvovio.viewer.internal.core.common.engine.internal.storage.LongStore(length, allocator, defaultValue));
        // Must follow super, since storage is only available once the base constructor has run.
        this.data = (com.belvovio.viewer.internal.core.common.engine.internal.storage.LongStore) storage;
    }

    public Long getBoxed(int i) {
        return this.getLong(i);
    }

    @Override
    public void setBoxed(int i, Long value) {
        // A null Long throws NullPointerException on unboxing, before the store changes.
        this.setLong(i, value);
    }

    public Long getBoxedAt(long i) {
        return this.getLong(i);
    }

    @Override
    public void setBoxedAt(long i, Long value) {
        this.setLong(i, value);
    }

    @Override
    public long getLong(int index) {
        // The int index widens to long when passed to getValue.
        return data.getValue(index);
    }

    @Override
    public void setLong(int index, long value) {
        data.setValue(index, value);
    }

    @Override
    public long getLong(long index) {
        return data.getValue(index);
    }

    @Override
    public void setLong(long index, long value) {
        data.setValue(index, value);
    }

    @Override
    public final void writeTo(Stream2 stream) {
        // Writes the whole array by passing offset 0 and the full length to the ranged overload.
        this.writeTo(stream, 0L, getLength());
    }

    @Override
    public final void writeTo(Stream2 stream, long offset, long count) {
        // The true flag asks for sections to write from, and readFrom passes false; the raw
        // Iterator is why each element is cast to ArraySection.
        Iterator iterator = getSegments(offset, count, true).iterator();

        try {
            EndianStream writer = new EndianStream(stream);

            while (iterator.hasNext()) {
                ArraySection section = (ArraySection) iterator.next();
                // Java arrays are int-indexed, so a section's offset and length into its long[]
                // fit in int and the narrowing casts keep their values.
                writer.writeLongs((long[]) section.getArray(), (int) section.offset, (int) section.length);
            }
        } finally {
            // Runs even when writing throws, so a disposable iterator is always released.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disposable = (Disposable) iterator;
                disposable.dispose();
            }

        }

    }

    @Override
    public final int readFrom(Stream2 stream, long offset, long count) {
        int result = 0;

        // Sections cover offset to offset + count of this array, and each readLongs call fills one
        // section's long[] from the stream in order.
        Iterator iterator = getSegments(offset, count, false).iterator();

        try {
            EndianStream reader = new EndianStream(stream);

            while (iterator.hasNext()) {
                ArraySection section = (ArraySection) iterator.next();
                reader.readLongs((long[]) section.getArray(), (int) section.offset, (int) section.length);
            }
        } finally {
            // Runs even when reading throws.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                Disposable disposable = (Disposable) iterator;
                disposable.dispose();
            }

        }

        return result;
    }

    @Override
    public boolean isSynchronized() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType toArray() {
        // The cast is erased and returns this object; as an ArrayBase, a LongArray counterpart
        // takes the bulk storage branch in the copy methods.
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getBase() {
        return this;
    }

    /**
     * A null destination is reported first, and a zero length passes every check. Example: 10
     * elements, selfIndex 7, length 4 gives 11 > 10 and throws before any element is written.
     */
    @Override
    public final void copyRangeTo(long selfIndex, BufferBase<?> destArray, long destIndex, long length) {
        if (destArray == null) {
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

        if (selfIndex + length > getLength()) {
            throw new ArgumentException(lengthName, "length is greater than the number of elements from self index to the end of current array.");
        }

        if (destIndex + length > destArray.getLength()) {
            throw new ArgumentException(lengthName, "length is greater than the number of elements from destination index to the end of destination array.");
        }

        // A synchronized destination gets its unwrapped array from toArray; an unsynchronized
        // ArrayBase is copied between the two storages through getBase.
        if (destArray.isSynchronized()) {
            storage.copyRangeTo(selfIndex, destArray.toArray(), destIndex, length);
        } else if (destArray.toArray() instanceof ArrayBase) {
            BufferedArray.copyRange(storage, selfIndex, destArray.getBase().storage, destIndex, length);
        } else {
            // Element-wise copy through the destination's typed accessor.
            Argb64Raster dest = (Argb64Raster) destArray;
            // The cast above throws ClassCastException for a destination without Argb64Raster.
            // With selfIndex 2, destIndex 5 and length 3, the loop copies 2→5, 3→6 and 4→7.
            while (length-- > 0) {
                dest.setLong(destIndex++, this.getLong(selfIndex++));
            }
        }
    }

    @Override
    public final void copyRangeFrom(long selfIndex, BufferBase<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null) {
            throw new ArgumentNullException("sourceArray", "source array is null.");
        }

        if (selfIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "self index is less than the lower bound of current array.");
        }

        if (sourceIndex < 0) {
            throw new ArgumentOutOfRangeException("selfIndex", "source index is less than the lower bound of source array.");
        }

        if (length < 0) {
            throw new ArgumentOutOfRangeException(lengthName, "length is less than zero.");
        }

        if (selfIndex + length > getLength()) {
            throw new ArgumentException(lengthName, "length is greater than the number of elements from self index to the end of current array.");
        }

        if (sourceIndex + length > sourceArray.getLength()) {
            throw new ArgumentException(lengthName, "length is greater than the number of elements from source index to the end of source array.");
        }

        // Mirrors copyRangeTo with the roles swapped, so the source's storage is read and this
        // array's storage is written.
        if (sourceArray.isSynchronized()) {
            storage.copyRangeFrom(selfIndex, sourceArray.toArray(), sourceIndex, length);
        } else if (sourceArray.toArray() instanceof ArrayBase) {
            BufferedArray.copyRange(sourceArray.getBase().storage, sourceIndex, storage, selfIndex, length);
        } else {
            Argb64Raster src = (Argb64Raster) sourceArray;
            // The cast above throws ClassCastException for a source without Argb64Raster; i walks
            // the source while selfIndex advances in step, so sourceIndex 4 and length 2 fill
            // selfIndex and selfIndex + 1.
            for (long i = sourceIndex; i < sourceIndex + length; ++i) {
                this.setLong(selfIndex++, src.getLong(i));
            }
        }
    }

    public com.belvovio.viewer.internal.core.base.system.internal.enumerators.LongEnumerator asSpan() {
        // Gives the enumerator the inherited storage field with start 0.
        return new com.belvovio.viewer.internal.core.base.system.internal.enumerators.LongEnumerator(storage, 0L, true, false);
    }

    @Override
    public final Object deepClone() {
        // The clone starts filled with 0 under this array's allocator, and copyTo overwrites it
        // with this array's values.
        LongArray res = new LongArray(getLength(), allocator);
        copyTo(res);
        return res;
    }

    @Override
    public Object getObjectAt(long i) {
        // The result is a Long boxed through getBoxedAt.
        return getBoxedAt(i);
    }

    @Override
    public Object getObject(int i) {
        return getBoxed(i);
    }
}
