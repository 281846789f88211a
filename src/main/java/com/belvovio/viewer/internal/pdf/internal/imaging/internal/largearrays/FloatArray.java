/*
 * Holds float values in a typed storage object and exposes them through int and long indexed
 * accessors, boxed accessors, a FontSource2 view over the same storage, and bounds-checked range
 * copies to and from other pixel arrays. Every constructor leads to the four-argument one, which
 * passes default load options to the superclass when null is given and keeps the storage cast to
 * its typed form in data. copyRange can write into a FloatCollection or, widening each value, into
 * a PaintSource, while copyFromRange reads only from a FloatCollection when the source is neither
 * a view nor an ArrayBase.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.largearrays;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.arrays.ChunkedArray;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.buffers.FloatCollection;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.buffers.PaintSource;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixels.PixelArray;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.views.FontSource2;

public class FloatArray extends ArrayBase implements FloatCollection {
    /**
     * Same object as the inherited storage, cast once in the constructor; the accessors and asView
     * all work through it.
     */
    private final com.belvovio.viewer.internal.pdf.internal.imaging.internal.arrays.FloatArray data;
    private static final String lengthName = "length";

    public FloatArray(long length) {
        // Delegates with a fill value of 0.0F and default load options.
        this(length, Float.valueOf(0.0F));
    }

    public FloatArray(long length, Float value) {
        this(length, value, com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2.createDefault());
    }

    public FloatArray(long length, com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2 loadOptions) {
        this(length, Float.valueOf(0.0F), loadOptions);
    }

    /**
     * The superclass receives defaults when loadOptions is null, but the inner storage gets
     * loadOptions exactly as passed together with value; the cast below expects storage to hold
     * that inner array.
     */
    public FloatArray(long length, Float value, com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2 loadOptions) {
        super(loadOptions != null ? loadOptions : com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2.createDefault(),
                new com.belvovio.viewer.internal.pdf.internal.imaging.internal.arrays.FloatArray(length, loadOptions, value));
        this.data = (com.belvovio.viewer.internal.pdf.internal.imaging.internal.arrays.FloatArray) storage;
    }

    public Float getBoxed(int index) {
        return getFloat(index);
    }

    @Override
    public void setBoxed(int index, Float value) {
        // Unboxing means a null Float throws NullPointerException; setBoxedAt behaves the same.
        setFloat(index, value.floatValue());
    }

    public Float getBoxedAt(long index) {
        return getFloat(index);
    }

    @Override
    public void setBoxedAt(long index, Float value) {
        setFloat(index, value.floatValue());
    }

    @Override
    public boolean isView() {
        // Always false, so other arrays copying to or from this one take their non-view branch.
        return false;
    }

    @Override
    public <ArrayType> ArrayType getArray() {
        // Returns this array itself; the cast to the caller's type is unchecked and only fails
        // where the result is used.
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getBase() {
        return this;
    }

    public final FontSource2 asView() {
        // Passes this array's own data object, not a copy made here, to a new FontSource2 together
        // with the flags true and false.
        return new FontSource2(data, true, false);
    }

    @Override
    public final float getFloat(int index) {
        return data.getFloat(index);
    }

    @Override
    public final void setFloat(int index, float value) {
        data.setFloat(index, value);
    }

    @Override
    public final float getFloat(long index) {
        return data.getFloat(index);
    }

    @Override
    public final void setFloat(long index, float value) {
        data.setFloat(index, value);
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

        // Views copy through their backing array, and plain ArrayBase arrays copy chunk to chunk.
        // Any other destination must implement FloatCollection or PaintSource; for PaintSource each
        // float is widened to double for setDouble.
        if (!array.isView()) {
            if (!(array.getArray() instanceof ArrayBase)) {
                if (array instanceof FloatCollection) {
                    FloatCollection floatDest = (FloatCollection)array;
                    while (length-- > 0) {
                        floatDest.setFloat(destIndex++, getFloat(selfIndex++));
                    }
                } else {
                    PaintSource arrayBase = (PaintSource)array;
                    while (length-- > 0) {
                        // The float from getFloat widens to double; every float value is exactly
                        // representable as a double, so no precision is lost on the way.
                        arrayBase.setDouble(destIndex++, getFloat(selfIndex++));
                    }
                }
            } else {
                // Both sides are ArrayBase here, so the two storages copy chunk to chunk without
                // reading single elements.
                ChunkedArray.copyBetween(storage, selfIndex, array.getBase().storage, destIndex, length);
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
                ChunkedArray.copyBetween(array.getBase().storage, sourceIndex, storage, selfIndex, length);
            } else {
                // A non-view source that is not an ArrayBase must implement FloatCollection here,
                // or the cast throws ClassCastException; a PaintSource alone is not accepted on
                // this side.
                FloatCollection arrayBase = (FloatCollection)array;
                for (long i = sourceIndex; i < sourceIndex + length; i++) {
                    // Source index i and selfIndex advance together, so source element sourceIndex
                    // + k lands at the original selfIndex + k.
                    setFloat(selfIndex++, arrayBase.getFloat(i));
                }
            }
        } else {
            storage.copyFrom(selfIndex, array.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The clone gets its own new storage of the same length and load options, which copyTo
        // then fills from this array.
        FloatArray floatArrayBase = new FloatArray(getLongLength(), loadOptions);
        copyTo(floatArrayBase);
        return floatArrayBase;
    }

    @Override
    public Object getObjectAt(long index) {
        // Boxes the element for callers working with Object; getObject does the same for an int
        // index.
        return getBoxedAt(index);
    }

    @Override
    public Object getObject(int index) {
        return getBoxed(index);
    }
}
