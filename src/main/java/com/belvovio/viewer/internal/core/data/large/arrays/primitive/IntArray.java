/*
 * Holds ints in a PagedIntArray passed to AbstractArray as storage; intBuffer views that storage
 * with its concrete type, so every getter and setter (int- or long-indexed, primitive or boxed)
 * goes straight to it. copyToArray and copyFromArray check all bounds before moving any data. They
 * then copy storage-to-storage, through a flat array, or element by element, depending on the
 * other array.
 */
package com.belvovio.viewer.internal.core.data.large.arrays.primitive;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.IntBuffer;
import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;

public class IntArray extends AbstractArray implements IntBuffer {
    /**
     * Field initializers run after the superclass constructor, so this refers to the PagedIntArray
     * created in the constructor below.
     */
    private final com.belvovio.viewer.internal.core.data.large.arrays.paged.PagedIntArray intBuffer = (com.belvovio.viewer.internal.core.data.large.arrays.paged.PagedIntArray)storage;


    public IntArray(long size, ConversionOptions options) {
        // Elements start at 0.
        this(size, 0, options);
    }

    public IntArray(long size, int defaultValue, ConversionOptions options) {
        // Only the superclass gets the default options when options is null; the paged store
        // receives the argument unchanged.
        super(options!=null ? options : ConversionOptions.createDefault(),new com.belvovio.viewer.internal.core.data.large.arrays.paged.PagedIntArray(size,options,defaultValue));
    }

    public Integer getBoxed(int index) {return getIntValue(index);}

    @Override
    public void set(int index, Integer value) {set(index, value.intValue());}

    public Integer getBoxedAt(long index) {return getIntValueAt(index);}

    /**
     * Because index is long, this resolves to set(long, int), so indices beyond int range reach
     * the store intact; a null value fails on unboxing.
     */
    @Override
    public void setBoxedAt(long index, Integer value) {set(index,value.intValue());}

    @Override
    public int getIntValue(int index) {
        return intBuffer.getInt(index);
    }

    @Override
    public void set(int index, int value) {
        intBuffer.setInt(index,value);
    }

    @Override
    public int getIntValueAt(long index) {
        return intBuffer.getInt(index);
    }

    /**
     * Long-index setter, also used by setBoxedAt and by the per-element loop in copyFromArray.
     */
    @Override
    public void set(long index, int value) {
        intBuffer.setInt(index,value);
    }

    /**
     * False for every IntArray, so the copy methods here treat it as paged storage rather than a
     * flat array.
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

    /**
     * Throws before touching any data if destArray is null, if any index or length is negative, or
     * if either range runs past its array's end. For example, destIndex 8 with length 3 on a
     * destination of size 10 fails because 11 > 10.
     */
    @Override
    public final void copyToArray(long selfIndex, FlatArrayAccess<?> destArray, long destIndex, long length) {
        if (destArray == null)
            throw new ArgumentNullException2("destArray", "destination array is null.");

        if (selfIndex < 0)
            throw new ArgumentOutOfRangeException2("selfIndex", "self index is less than the lower bound of current array.");

        if (destIndex < 0)
            throw new ArgumentOutOfRangeException2("selfIndex", "destination index is less than the lower bound of destination array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "length is less than zero.");

        if (selfIndex + length > longSize())
            throw new ArgumentException2("length", "length is greater than the number of elements from self index to the end of current array.");

        if (destIndex + length > destArray.longSize())
            throw new ArgumentException2("length", "length is greater than the number of elements from destination index to the end of destination array.");

        if (!destArray.isFlat()) {
            // Only non-AbstractArray destinations reach the per-element loop, and they must
            // implement IntBuffer or the cast throws ClassCastException.
            if (!(destArray.array() instanceof AbstractArray)) {
                // no shared paged storage: copy element by element
                IntBuffer targetAsProvider = (IntBuffer)destArray;
                // Runs length times, reading from selfIndex and writing to destIndex as both
                // advance.
                while (length-- > 0)
                    targetAsProvider.set(destIndex++, this.getIntValueAt(selfIndex++));
            }
            else
                com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray.copy(this.storage,selfIndex,destArray.asFlatArray().storage,destIndex,length);
        }
        else
            this.storage.writeFrom(selfIndex,destArray.array(),destIndex,length);
    }

    /**
     * Reverse of copyToArray, with the same checks applied to sourceArray.
     */
    @Override
    public final void copyFromArray(long selfIndex, FlatArrayAccess<?> sourceArray, long sourceIndex, long length) {
        if (sourceArray == null)
            throw new ArgumentNullException2("sourceArray", "source array is null.");

        if (selfIndex < 0)
            throw new ArgumentOutOfRangeException2("selfIndex", "self index is less than the lower bound of current array.");

        if (sourceIndex < 0)
            throw new ArgumentOutOfRangeException2("selfIndex", "source index is less than the lower bound of source array.");

        if (length < 0)
            throw new ArgumentOutOfRangeException2("length", "length is less than zero.");

        if (selfIndex + length > longSize())
            throw new ArgumentException2("length", "length is greater than the number of elements from self index to the end of current array.");

        if (sourceIndex + length > sourceArray.longSize())
            throw new ArgumentException2("length", "length is greater than the number of elements from source index to the end of source array.");


        if (!sourceArray.isFlat()) {
            if (sourceArray.array() instanceof AbstractArray)
                com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray.copy(sourceArray.asFlatArray().storage,sourceIndex,this.storage,selfIndex,length);
            else
            {
                // no shared paged storage: copy element by element
                IntBuffer sourceAsProvider = (IntBuffer)sourceArray;
                // i covers sourceIndex through sourceIndex + length - 1 while selfIndex advances
                // in step.
                for (long i = sourceIndex; i < sourceIndex + length; i++)
                    this.set(selfIndex++, sourceAsProvider.getIntValueAt(i));
            }
        }
        else
            this.storage.readInto(selfIndex,sourceArray.array(),sourceIndex,length);
    }

    /**
     * Built with zero default values; copyTo then overwrites them with this array's contents.
     */
    @Override
    public final Object deepClone() {
        IntArray clone = new IntArray(this.longSize(),options);
        this.copyTo(clone);
        return clone;
    }

    /**
     * Boxes the int so callers of the generic get receive an Integer.
     */
    @Override
    public Object get(long index) {
        return getBoxedAt(index);
    }

    @Override
    public Object get(int index) {
        return getBoxed(index);
    }

}
