/*
 * Holds double values in a typed storage object and exposes them through int and long indexed
 * accessors, boxed accessors and bounds-checked range copies to and from other pixel arrays. Every
 * constructor leads to the four-argument one, which passes default load options to the superclass
 * when null is given and keeps the storage cast to its typed form in data. Range copies pick a
 * route by the other array's kind: views go through storage.copyRanges or storage.copyFrom, arrays
 * whose getArray() is an ArrayBase go chunk to chunk through ChunkedArray.copyBetween, and any
 * other array is cast to PaintSource and copied one double at a time.
 */
package com.belvovio.viewer.internal.pdf.internal.imaging.internal.largearrays;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.buffers.PaintSource;
import com.belvovio.viewer.internal.pdf.internal.imaging.internal.pixels.PixelArray;

public class DoubleArray extends ArrayBase implements PaintSource {
    /**
     * Same object as the inherited storage, cast once in the constructor so each accessor works on
     * the typed double storage.
     */
    private final com.belvovio.viewer.internal.pdf.internal.imaging.internal.arrays.DoubleArray data;
    private static final String lengthName = "length";

    public DoubleArray(long length) {
        // Delegates with a fill value of 0.0 and default load options.
        this(length, Double.valueOf(0.0));
    }

    public DoubleArray(long length, Double value) {
        this(length, value, com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2.createDefault());
    }

    public DoubleArray(long length, com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2 loadOptions) {
        this(length, Double.valueOf(0.0), loadOptions);
    }

    /**
     * The superclass gets defaults when loadOptions is null, while the inner storage receives
     * loadOptions as passed along with value; the cast below expects storage to hold that inner
     * array.
     */
    public DoubleArray(long length, Double value, com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2 loadOptions) {
        super(loadOptions != null ? loadOptions : com.belvovio.viewer.internal.pdf.internal.imaging.internal.loading.LoadOptions2.createDefault(),
                new com.belvovio.viewer.internal.pdf.internal.imaging.internal.arrays.DoubleArray(length, loadOptions, value));
        this.data = (com.belvovio.viewer.internal.pdf.internal.imaging.internal.arrays.DoubleArray) storage;
    }

    public Double getBoxed(int index) {
        return getDouble(index);
    }

    @Override
    public void setBoxed(int index, Double value) {
        // Unboxing a null Double throws NullPointerException before anything is written;
        // setBoxedAt behaves the same.
        setDouble(index, value.doubleValue());
    }

    public Double getBoxedAt(long index) {
        return getDouble(index);
    }

    @Override
    public void setBoxedAt(long index, Double value) {
        setDouble(index, value.doubleValue());
    }

    @Override
    public boolean isView() {
        // Always false, so other arrays copying to or from this one take their non-view branch.
        return false;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <ArrayType> ArrayType getArray() {
        // Returns this array itself; because it is an ArrayBase, copies with another array in this
        // package take the ChunkedArray.copyBetween route.
        return (ArrayType) this;
    }

    @Override
    public ArrayBase getBase() {
        return this;
    }

    @Override
    public final double getDouble(int index) {
        return data.getDouble(index);
    }

    @Override
    public final void setDouble(int index, double value) {
        data.setDouble(index, value);
    }

    @Override
    public final double getDouble(long index) {
        return data.getDouble(index);
    }

    @Override
    public final void setDouble(long index, double value) {
        data.setDouble(index, value);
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

        // Non-view destinations that are not ArrayBase must implement PaintSource, or the cast
        // throws ClassCastException.
        if (!array.isView()) {
            if (!(array.getArray() instanceof ArrayBase)) {
                PaintSource arrayBase = (PaintSource)array;
                // Runs exactly length times, advancing the source and destination indexes
                // together.
                while (length-- > 0) {
                    arrayBase.setDouble(destIndex++, getDouble(selfIndex++));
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
                PaintSource arrayBase = (PaintSource)array;
                // i walks sourceIndex up to sourceIndex + length - 1 while selfIndex advances in
                // step, so element k of the source span lands at the original selfIndex + k.
                for (long i = sourceIndex; i < sourceIndex + length; i++) {
                    setDouble(selfIndex++, arrayBase.getDouble(i));
                }
            }
        } else {
            storage.copyFrom(selfIndex, array.getArray(), sourceIndex, length);
        }
    }

    @Override
    public final Object deepClone() {
        // The clone gets fresh storage of the same length and load options from the constructor,
        // and copyTo then fills it from this array.
        DoubleArray doubleArrayBase = new DoubleArray(getLongLength(), loadOptions);
        copyTo(doubleArrayBase);
        return doubleArrayBase;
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
