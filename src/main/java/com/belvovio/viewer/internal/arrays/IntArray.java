/*
 * Wraps a typed int store, handed to ArrayBase at construction, and exposes it through primitive,
 * boxed and Object accessors. writeTo and readFrom walk a range in sections from getSegments, each
 * backed by an int[], and move each section through an EndianStream over the given stream. They
 * dispose the section iterator in a finally block. copyRangeTo and copyRangeFrom validate indices
 * and lengths, then choose a synchronized-storage copy, a storage-to-storage bulk copy for
 * ArrayBase counterparts, or an element loop through the counterpart's Argb32Raster accessors.
 * deepClone builds a same-length array and fills it through the inherited copyTo.
 */
package com.belvovio.viewer.internal.arrays;

import com.belvovio.viewer.internal.core.common.engine.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.common.engine.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.common.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.binary2.EndianStream;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.core.engine.shared.internal.sections.ArraySection;
import com.belvovio.viewer.internal.settings.ConversionOptions;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.io.stream2.Stream2;

import java.util.Iterator;

/**
 * Represents an array of 32-bit integers.
 */
public class IntArray extends ArrayBase implements Argb32Raster {
    /**
     * Field initializers run after the super constructor, so storage already holds what ArrayBase
     * kept from the IntStore built in the last constructor.
     */
    private final com.belvovio.viewer.internal.core.common.engine.internal.storage.IntStore data = (com.belvovio.viewer.internal.core.common.engine.internal.storage.IntStore) storage;
    private static final String lengthName = "length";

    /**
     * Initializes a new instance of this class.
     *
     * @param length Array length.
     */
    public IntArray(int length) {
        // The int length widens to long and resolves to the (long, int) constructor with fill
        // value 0.
        this(length, 0);
    }

    public IntArray(long length, int defaultValue) {
        this(length, defaultValue, ConversionOptions.createDefault());
    }

    /**
     * Initializes a new instance of this class.
     *
     * @param length       Array length.
     * @param allocator Allocator to use, or null for a default allocator.
     */
    public IntArray(long length, ConversionOptions allocator) {
        this(length, 0, allocator);
    }

    /**
     * Only the base class gets default options for a null allocator; the IntStore receives
     * allocator exactly as passed.
     */
    public IntArray(long length, int defaultValue, ConversionOptions allocator) {
        super(allocator != null ? allocator : ConversionOptions.createDefault(),
                new com.belvovio.viewer.internal.core.common.engine.internal.storage.IntStore(length, allocator, defaultValue));
    }

    public Integer getBoxed(int i) {
        return this.getInt(i);
    }

    @Override
    public void setBoxed(int i, Integer value) {
        // A null Integer throws NullPointerException on unboxing, before the store changes.
        this.setInt(i, value);
    }

    public Integer getBoxedAt(long i) {
        return this.getInt(i);
    }

    @Override
    public void setBoxedAt(long i, Integer value) {
        this.setInt(i, value);
    }

    @Override
    public int getInt(int index) {
        return data.getInt(index);
    }

    @Override
    public void setInt(int index, int value) {
        data.setInt(index, value);
    }

    @Override
    public int getInt(long index) {
        return data.getInt(index);
    }

    @Override
    public void setInt(long index, int value) {
        data.setInt(index, value);
    }

    @Override
    public final void writeTo(final Stream2 stream) {
        // Writes the whole array by passing offset 0 and the full length to the ranged overload.
        this.writeTo(stream, 0L, getLength());
    }

    @Override
    public final void writeTo(Stream2 stream, long offset, long count) {
        // The true flag asks for sections to write from, and readFrom passes false; the raw
        // Iterator is why each element is cast to ArraySection below.
        Iterator iterator = getSegments(offset, count, true).iterator();

        try {
            EndianStream writer = new EndianStream(stream);

            while (iterator.hasNext()) {
                ArraySection section = (ArraySection) iterator.next();
                // Java arrays are int-indexed, so a section's offset and length into its int[] fit
                // in int and the narrowing casts keep their values.
                writer.writeInts((int[]) section.getArray(), (int) section.offset, (int) section.length);
            }
        } finally {
            // Runs even when writing throws, so an iterator that holds resources is always
            // disposed.
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }

        }

    }

    @Override
    public final int readFrom(Stream2 stream, long offset, long count) {
        int result = 0;

        // Sections cover offset to offset + count of this array, and each readInts call fills one
        // section's int[] from the stream in order.
        Iterator iterator = getSegments(offset, count, false).iterator();

        try {
            EndianStream reader = new EndianStream(stream);

            while (iterator.hasNext()) {
                ArraySection section = (ArraySection) iterator.next();
                reader.readInts((int[]) section.getArray(), (int) section.offset, (int) section.length);
            }
        } finally {
            if (TypeHelper.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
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
        // The cast is erased and returns this object; because it is an ArrayBase, an IntArray
        // counterpart takes the bulk storage branch in the copy methods.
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
            Argb32Raster dest = (Argb32Raster) destArray;
            // The cast above throws ClassCastException for a destination without Argb32Raster.
            // With selfIndex 2, destIndex 5 and length 3, the loop copies 2→5, 3→6 and 4→7.
            while (length-- > 0) {
                dest.setInt(destIndex++, this.getInt(selfIndex++));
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

        if (sourceArray.isSynchronized()) {
            storage.copyRangeFrom(selfIndex, sourceArray.toArray(), sourceIndex, length);
        } else if (sourceArray.toArray() instanceof ArrayBase) {
            BufferedArray.copyRange(sourceArray.getBase().storage, sourceIndex, storage, selfIndex, length);
        } else {
            // Throws ClassCastException for a source without Argb32Raster; i walks the source
            // while selfIndex advances in step.
            Argb32Raster src = (Argb32Raster) sourceArray;
            for (long i = sourceIndex; i < sourceIndex + length; ++i) {
                this.setInt(selfIndex++, src.getInt(i));
            }
        }
    }

    public com.belvovio.viewer.internal.core.base.system.internal.enumerators.IntEnumerator asSpan() {
        // Gives the enumerator the inherited storage field with start 0.
        return new com.belvovio.viewer.internal.core.base.system.internal.enumerators.IntEnumerator(storage, 0L, true, false);
    }

    @Override
    public final Object deepClone() {
        // The clone starts filled with 0 under this array's allocator, and copyTo overwrites it
        // with this array's values.
        IntArray res = new IntArray(getLength(), allocator);
        copyTo(res);
        return res;
    }

    @Override
    public Object getObjectAt(long i) {
        // The result is an Integer boxed through getBoxedAt.
        return getBoxedAt(i);
    }

    @Override
    public Object getObject(int i) {
        return getBoxed(i);
    }
}
