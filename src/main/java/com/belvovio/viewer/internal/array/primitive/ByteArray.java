/*
 * Paged byte array offering primitive and boxed get and set by int or long index, plus stream I/O
 * and range copies with other LargeArray instances. Stream transfers walk the spans returned by
 * rangeIterator and read or write each span's backing byte[] directly. copyToArray and
 * copyFromArray first validate every bound. They then choose one of three paths depending on the
 * other array: a per-element loop, a paged storage-to-storage copy, or the storage's own writeFrom
 * or readInto. The choice depends on whether the other array reports itself as flat and whether
 * its array() is an AbstractArray.
 */
package com.belvovio.viewer.internal.array.primitive;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.ByteBuffer2;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.collections.LargeArray;
import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.exceptions.ArgumentException;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.runtime.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.span.Span;
import com.belvovio.viewer.internal.vendor.lib.imaging.core.utils.Operators;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.vendor.lib.imaging.system.io.Stream;

import java.util.Iterator;

public class ByteArray extends AbstractArray implements ByteBuffer2 {

    /**
     * Holds the same object as storage, cast once here so byte accessors avoid a cast on every
     * call.
     */
    private final com.belvovio.viewer.internal.vendor.lib.imaging.core.paged.ByteArray byteStorage;

    public ByteArray(long size) {
        this(size, (byte) 0);
    }

    public ByteArray(long size, byte defaultValue) {
        this(size, defaultValue, ConversionOptions.createDefault());
    }

    public ByteArray(long size, ConversionOptions conversionOptions) {
        this(size, (byte) 0, conversionOptions);
    }

    public ByteArray(long size, Byte defaultValue, ConversionOptions conversionOptions) {
        // The base class receives non-null options, but the paged storage constructor receives the
        // original argument, which may be null.
        super(
            (conversionOptions != null) ? conversionOptions : ConversionOptions.createDefault(),
            new com.belvovio.viewer.internal.vendor.lib.imaging.core.paged.ByteArray(size, conversionOptions, defaultValue));
        this.byteStorage = (com.belvovio.viewer.internal.vendor.lib.imaging.core.paged.ByteArray) this.storage;
    }

    public Byte getByte(int index) {
        return byteAt(index);
    }

    /**
     * Unboxes before storing, so a null value throws NullPointerException.
     */
    @Override
    public void set(int index, Byte value) {
        set(index, value.byteValue());
    }

    public Byte getBoxedByte(long index) {
        return byteAt(index);
    }

    @Override
    public void set(long index, Byte value) {
        set(index, value.byteValue());
    }

    /**
     * Reporting false sends other arrays' copy methods into the non-flat branch. Because array()
     * returns this, that branch becomes the paged copy.
     */
    @Override
    public boolean isFlat() {
        return false;
    }

    @Override
    public <ArrayType> ArrayType array() {
        return (ArrayType) this;
    }

    @Override
    public AbstractArray asFlatArray() {
        return this;
    }

    @Override
    public final byte byteAt(int index) {
        // The int-index and long-index accessors both go straight to the typed storage, with no
        // bounds check in this class.
        return byteStorage.getByte(index);
    }

    @Override
    public final void set(int index, byte value) {
        byteStorage.setByte(index, value);
    }

    @Override
    public final byte byteAt(long index) {
        return byteStorage.getByte(index);
    }

    @Override
    public final void set(long index, byte value) {
        byteStorage.setByte(index, value);
    }

    @Override
    public final void copyTo(Stream destStream) {
        // Writes every element, from index zero through longSize() - 1.
        copyTo(destStream, 0, longSize());
    }

    @Override
    public final void copyTo(Stream destStream, long offset, long count) {
        // The readable spans cover exactly offset through offset + count - 1, after rangeIterator
        // has checked those bounds.
        ChunkIterable<Span> atoms = this.rangeIterator(offset, count, true);
        Iterator<Span> iterator = atoms.iterator();
        try {
            while (iterator.hasNext()) {
                Span chunk = iterator.next();
                // Each span's data must be a byte[], and its offset and length are narrowed to int
                // for the stream call.
                destStream.write((byte[]) chunk.getData(), (int) chunk.offset, (int) chunk.length);
            }
        } finally {
            // The iterator is disposed even when a write throws, as long as it implements
            // Disposable.
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }

    @Override
    public final int copyFrom(Stream sourceStream, long offset, long count) {
        // Scan required range of underlying storage and read data to it
        int sumRead = 0;
        // Requests non-readable spans, because these spans are destinations for data read from the
        // stream.
        ChunkIterable<Span> atoms = this.rangeIterator(offset, count, false);

        Iterator<Span> iterator = atoms.iterator();
        try {
            while (iterator.hasNext()) {
                Span chunk = iterator.next();
                int read = sourceStream.read((byte[]) chunk.getData(), (int) chunk.offset, (int) chunk.length);
                sumRead += read;
                // A short read ends the copy. If two spans of 4096 bytes receive 4096 and then
                // 100, the method returns 4196 and leaves the remaining spans unread.
                if (read < chunk.length) {
                    break;
                }
            }
        } finally {
            if (Operators.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return sumRead;
    }

    //region Array
    @Override
    public final void copyToArray(long selfIndex, LargeArray<?> destArray, long destIndex, long length) {
        // All checks finish before any element moves, so a call that throws leaves both arrays
        // unchanged.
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
        if (selfIndex + length > this.longSize()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (destIndex + length > destArray.longSize()) {
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }

        // A non-flat destination whose array() is not an AbstractArray must be a ByteBuffer2 and
        // is filled byte by byte. Otherwise the two paged storages are copied directly. A flat
        // destination is handed to the storage's writeFrom as the raw object from array().
        if (!destArray.isFlat()) {
            //Array destArray
            if (!(destArray.array() instanceof AbstractArray)) {
                //copy byte by byte
                ByteBuffer2 buffArray = (ByteBuffer2) destArray;
                // Post-decrement runs the body exactly length times; with length 3 it copies
                // selfIndex through selfIndex + 2.
                while (length-- > 0) {
                    buffArray.set(destIndex++, this.byteAt(selfIndex++));
                }
                return;
            }

            //copy in paged mode
            PagedArray.copy(
                this.storage,
                selfIndex,
                destArray.asFlatArray().storage,
                destIndex,
                length);
        } else {
            //inner managed destArray
            this.storage.writeFrom(selfIndex, destArray.array(), destIndex, length);
        }
    }

    @Override
    public final void copyFromArray(long selfIndex, LargeArray<?> sourceArray, long sourceIndex, long length) {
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
            throw new ArgumentOutOfRangeException("length", "length is less than zero.");
        }
        if (selfIndex + length > this.longSize()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (sourceIndex + length > sourceArray.longSize()) {
            throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        }

        // Mirrors copyToArray in the other direction. A non-AbstractArray source is read through
        // ByteBuffer2.byteAt, a paged source is copied storage to storage, and a flat source is
        // read through readInto.
        if (!sourceArray.isFlat()) {
            //Array sourceArray
            if (!(sourceArray.array() instanceof AbstractArray)) {
                //copy byte by byte
                ByteBuffer2 buffArray = (ByteBuffer2) sourceArray;
                // Reads source indices sourceIndex + i for i from 0 to length - 1, while selfIndex
                // advances in step.
                for (int i = 0; i < length; i++) {
                    this.set(selfIndex++, buffArray.byteAt(sourceIndex + i));
                }
                return;
            }

            //copy in paged mode
            PagedArray.copy(
                sourceArray.asFlatArray().storage,
                sourceIndex,
                this.storage,
                selfIndex,
                length);
        } else {
            //copy from simple array
            this.storage.readInto(selfIndex, sourceArray.array(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The clone starts zero-filled at the same length and with the same options, then copyTo
        // overwrites every element through the paged path.
        ByteArray clone = new ByteArray(this.longSize(), this.options);
        this.copyTo(clone);
        return clone;
    }

    public void resize(long length) {
        // Changes only the storage length, which size and longSize then report.
        storage.setLength(length);
    }
    //endregion

    @Override
    public Object get(long index) {
        // Boxes through getBoxedByte, so get(long) returns a Byte.
        return this.getBoxedByte(index);
    }

    @Override
    public Object get(int index) {
        return this.getByte(index);
    }
}
