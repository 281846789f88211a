/*
 * Stores floats in a paged backing store and exposes them by int or long index, as primitives or
 * boxed Floats, with bulk copy to and from other flat-array accessors. The constructor passes a
 * PagedFloatArray up to AbstractArray as storage, and floatBuffer views that storage with its
 * concrete type, so all element access goes there. The copy methods check bounds first, then pick
 * a paged, flat or per-element route based on the other array.
 */
package com.belvovio.viewer.internal.core.data.large.arrays.primitive;

import com.belvovio.viewer.internal.c.a.cd.g.buffers.FloatBuffer;
import com.belvovio.viewer.internal.components.common.shared.support.config.ConversionOptions;
import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.flatarray.FlatArrayAccess;

public class FloatArray extends AbstractArray implements FloatBuffer {
    
    /**
     * Instance initializers run after the superclass constructor returns, so this cast reads
     * storage only after the PagedFloatArray built in the constructor has been handed to
     * AbstractArray.
     */
    private final com.belvovio.viewer.internal.core.data.large.arrays.paged.PagedFloatArray floatBuffer = (com.belvovio.viewer.internal.core.data.large.arrays.paged.PagedFloatArray) storage;
    
    public FloatArray(long size, ConversionOptions options) {
        this(size, 0.0f, options);
    }
    
    /**
     * A null options value is replaced by the default for the superclass only; the PagedFloatArray
     * receives options and the boxed defaultValue as given.
     */
    public FloatArray(long size, Float defaultValue, ConversionOptions options) {
        super(options != null ? options : ConversionOptions.createDefault(),new com.belvovio.viewer.internal.core.data.large.arrays.paged.PagedFloatArray(size,options,defaultValue));
    }


    public Float getBoxed(int index) {return getFloatValue(index);}
    /**
     * Unboxing means a null value throws NullPointerException before anything is written.
     */
    @Override
    public void set(int index, Float value) {set(index, value.floatValue());}

    
    public Float getBoxedAt(long index) {return getFloatValueAt(index);}

    @Override
    public void setBoxedAt(long index, Float value) {setFloatAt(index, value.floatValue());}
    
    /**
     * Always false, so copy methods that test this array's isFlat take the paged route rather than
     * writeFrom or readInto.
     */
    @Override
    public boolean isFlat() {
        return false;
    }

    /**
     * Returns this under an unchecked cast, which lets the copy methods' instanceof AbstractArray
     * test succeed for it.
     */
    @Override
    public <ArrayType> ArrayType array() {
        return (ArrayType) this;
    }

    @Override
    public AbstractArray asFlatArray() {
        return this;
    }
    
    @Override
    public final float getFloatValue(int index) {
        return floatBuffer.getFloat(index);
    }

    @Override
    public final void set(int index, float value) {
        floatBuffer.setFloat(index, value);
    }

    @Override
    public final float getFloatValueAt(long index) {
        return floatBuffer.getFloat(index);
    }

    public final void setFloatAt(long index, float value) {
        floatBuffer.setFloat(index, value);
    }
    
    /**
     * Bounds example: with longSize() 5, selfIndex 2 and length 3, the test 2 + 3 > 5 is false and
     * the copy runs; length 4 gives 6 > 5 and throws ArgumentException2. A length of 0 passes
     * every check and copies nothing.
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
        
        // Destinations whose array() is an AbstractArray share paged storage and use
        // PagedArray.copy; other non-flat destinations must implement FloatBuffer or the cast
        // throws ClassCastException; flat ones go to storage.writeFrom.
        if (!destArray.isFlat()) {
            if (!(destArray.array() instanceof AbstractArray)) {
                // no shared paged storage: copy element by element
                FloatBuffer targetAsProvider = (FloatBuffer)destArray;
                // Post-decrement runs the body exactly length times, advancing both indices each
                // pass.
                while (length-- > 0)
                    targetAsProvider.set(destIndex++, this.getFloatValueAt(selfIndex++));
            }
            else
            com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray.copy(this.storage,selfIndex,destArray.asFlatArray().storage,destIndex,length);
        }
        else
            this.storage.writeFrom(selfIndex,destArray.array(),destIndex,length);
    }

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
            throw new ArgumentException2("length","length is greater than the number of elements from source index to the end of source array.");


        // Same three routes as copyToArray, chosen from the source: paged copy, storage.readInto
        // for a flat source, or per-element reads through FloatBuffer.
        if (!sourceArray.isFlat()) {
            if (sourceArray.array() instanceof AbstractArray)
                com.belvovio.viewer.internal.c.a.cd.g.paged.PagedArray.copy(sourceArray.asFlatArray().storage,sourceIndex,this.storage,selfIndex,length);
            else
            {
                // no shared paged storage: copy element by element
                FloatBuffer sourceAsProvider = (FloatBuffer)sourceArray;
                // Target slot selfIndex + k receives source element sourceIndex + k.
                for (long i = sourceIndex; i < sourceIndex + length; i++)
                    this.setFloatAt(selfIndex++, sourceAsProvider.getFloatValueAt(i));
            }
        }
        else
            this.storage.readInto(selfIndex,sourceArray.array(),sourceIndex,length);
    }

    /**
     * The clone starts with zeros and the same size and options; the inherited copyTo then fills
     * it.
     */
    @Override
    public final Object deepClone() {
        FloatArray clone = new FloatArray(this.longSize(),options);
        this.copyTo(clone);
        return clone;
    }

    @Override
    public Object get(long index) {
        return getBoxedAt(index);
    }

    @Override
    public Object get(int index) {
        return getBoxed(index);
    }
}
