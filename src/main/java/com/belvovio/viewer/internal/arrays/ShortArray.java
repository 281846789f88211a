/*
 * Stores a long-indexed array of short values in chunked storage and exposes it through boxed,
 * primitive and Object accessors. Constructors chain down to the three-argument one, which hands a
 * ShortChunkAccessor to ArrayBase and keeps a typed reference to it for element reads and writes.
 * Bulk copies validate their ranges first and then choose by the other array's kind. A raw array
 * goes through the storage's own copy, another ArrayBase is copied chunk to chunk, and anything
 * else is copied one element at a time through ConditionalOperand.
 */
package com.belvovio.viewer.internal.arrays;

import com.belvovio.viewer.internal.core.engine.shared.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.engine.shared.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.core.engine.shared.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.BufferedArray;
import com.belvovio.viewer.internal.core.base.system.internal.buffers.ShortChunkAccessor;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.core.base.system.internal.enumerators.ShortEnumerator;
import com.belvovio.viewer.internal.core.engine.shared.internal.operands.ConditionalOperand;
import com.belvovio.viewer.internal.settings.ConversionOptions;

public class ShortArray extends ArrayBase implements ConditionalOperand {
    private static final String lengthName = "length";
    /**
     * Same object as the inherited storage, cast once in the constructor so element access can use
     * the typed accessor directly.
     */
    private final ShortChunkAccessor<Short> buffer;

    /**
     * The int-length constructors fill with zero and use default conversion options.
     */
    public ShortArray(int length) {
        this(length, Short.valueOf((short) 0));
    }

    public ShortArray(int length, Short fillValue) {
        this(length, fillValue, ConversionOptions.createDefault());
    }

    public ShortArray(long length, ConversionOptions allocator) {
        this(length, Short.valueOf((short) 0), allocator);
    }

    /**
     * Every other constructor ends here; the chunk storage is built as a constructor argument to
     * ArrayBase, and the buffer field is taken from it afterwards.
     */
    public ShortArray(long length, Short fillValue, ConversionOptions allocator) {
        super(allocator != null ? allocator : ConversionOptions.createDefault(), new ShortChunkAccessor<>(length, allocator, fillValue));
        this.buffer = (ShortChunkAccessor) this.storage;
    }

    public Short getBoxed(int index) {
        return Short.valueOf(getShort(index));
    }

    @Override
    public void setBoxed(int index, Short value) {
        // The value is unboxed before the write, so a null Short throws NullPointerException and
        // nothing is stored.
        setShort(index, value.shortValue());
    }

    public Short getBoxedAt(long index) {
        return Short.valueOf(getShortAt(index));
    }

    @Override
    public void setBoxedAt(long index, Short value) {
        setShortAt(index, value.shortValue());
    }

    @Override
    public boolean isRawArray() {
        return false;
    }

    /**
     * Returns the array itself rather than a primitive array, so when another ShortArray copies to
     * or from this one it sees an ArrayBase and takes the chunk-to-chunk path.
     */
    @Override
    public <ArrayType> ArrayType getRawArray() {
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getArray() {
        return this;
    }

    public final ShortEnumerator getView() {
        // Each call builds a new enumerator over this array's chunk buffer.
        return new ShortEnumerator(this.buffer, true, false);
    }

    @Override
    public final short getShort(int index) {
        return this.buffer.getValue(index);
    }

    @Override
    public final void setShort(int index, short value) {
        this.buffer.setValue(index, value);
    }

    @Override
    public final short getShortAt(long index) {
        return this.buffer.getValue(index);
    }

    @Override
    public final void setShortAt(long index, short value) {
        this.buffer.setValue(index, value);
    }

    @Override
    public final void copyRangeTo(long selfIndex, BufferBase<?> destArray, long destIndex, long length) {
        // Checks run in a fixed order: null destination, negative indexes and length, then both
        // range ends, so nothing is copied unless the whole range fits. For example, with 10
        // elements, selfIndex 8 and length 3 give 11 > 10, which throws ArgumentException.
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
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (destIndex + length > destArray.getLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from destination index to the end of destination array.");
        }
        // A raw destination is handed to the storage, which wraps it as a single section and
        // copies into it chunk by chunk.
        if (!destArray.isRawArray()) {
            // Another chunk-backed array is copied storage to storage, with pieces split at both
            // arrays' chunk boundaries.
            if (destArray.getRawArray() instanceof ArrayBase) {
                BufferedArray.copyRange(this.storage, selfIndex, destArray.getArray().storage, destIndex, length);
                return;
            }
            // Element-wise copy into a destination that is not chunk-buffered
            ConditionalOperand operand = (ConditionalOperand) destArray;
            while (true) {
                // length is decremented after its old value is taken and tested, so the loop
                // copies exactly length elements. With length 2 it copies selfIndex and selfIndex
                // + 1, then sees 0 and returns.
                long remaining = length;
                length = remaining - 1;
                if (remaining <= 0) {
                    return;
                }
                long index = destIndex;
                destIndex = index + 1;
                long current = selfIndex;
                selfIndex = current + 1;
                operand.setShortAt(index, getShortAt(current));
            }
        } else {
            this.storage.copyRangeTo(selfIndex, destArray.getRawArray(), destIndex, length);
        }
    }

    @Override
    public final void copyRangeFrom(long selfIndex, BufferBase<?> sourceArray, long sourceIndex, long length) {
        // Mirrors copyRangeTo with the roles swapped: the same checks, then a raw source, a
        // chunk-backed source or a ConditionalOperand source.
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
        if (selfIndex + length > getLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from self index to the end of current array.");
        }
        if (sourceIndex + length > sourceArray.getLength()) {
            throw new ArgumentException("length", "length is greater than the number of elements from source index to the end of source array.");
        }
        if (!sourceArray.isRawArray()) {
            if (sourceArray.getRawArray() instanceof ArrayBase) {
                BufferedArray.copyRange(sourceArray.getArray().storage, sourceIndex, this.storage, selfIndex, length);
                return;
            } else {
                ConditionalOperand operand = (ConditionalOperand) sourceArray;
                // i walks the source range while selfIndex advances in step; a length of 0 copies
                // nothing.
                for (long i = sourceIndex; i < sourceIndex + length; i++) {
                    long index = selfIndex;
                    selfIndex = index + 1;
                    setShortAt(index, operand.getShortAt(i));
                }
                return;
            }
        }
        this.storage.copyRangeFrom(selfIndex, sourceArray.getRawArray(), sourceIndex, length);
    }

    @Override
    public final Object deepClone() {
        // The copy gets the same length and conversion options and starts zero-filled; the
        // inherited copyTo then fills it.
        ShortArray copy = new ShortArray(getLength(), this.allocator);
        copyTo(copy);
        return copy;
    }

    @Override
    public Object getObjectAt(long index) {
        return getBoxedAt(index);
    }

    @Override
    public Object getObject(int index) {
        return getBoxed(index);
    }
}
