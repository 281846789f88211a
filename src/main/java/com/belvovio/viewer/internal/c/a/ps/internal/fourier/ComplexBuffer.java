package com.belvovio.viewer.internal.c.a.ps.internal.fourier;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.IArray;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;
import com.belvovio.viewer.internal.buffer.DoubleArrayAccess;
import com.belvovio.viewer.internal.core.imaging.ps.internal.disposal.DisposableGroup;
import com.belvovio.viewer.internal.c.a.ps.internal.disposal.DisposableWrapper;
import com.belvovio.viewer.internal.c.a.ps.internal.runtime.ArrayBase;

/**
 * Stores the real and imaginary parts in two separate double arrays and hands out Complex views of
 * single elements.
 */
public class ComplexBuffer implements Disposable, IArray {
    private final DoubleArrayAccess real;
    private final DoubleArrayAccess imaginary;

    private Complex[] pool;
    private int poolIndex;

    private final DisposableGroup resources = new DisposableGroup();

    /**
     * Allocates the complex buffer.
     *
     * @param scope The memory scope.
     * @param count The count of elements to allocate.
     * @param initialValue The initial values.
     */
    public ComplexBuffer(MemoryScope scope, int count, Complex initialValue) {
        this.real = MemoryScope.allocateFilledDoubles(count, initialValue.real);
        this.imaginary = MemoryScope.allocateFilledDoubles(count, initialValue.imaginary);
        initialize();
    }

    /**
     * Allocates the complex buffer.
     *
     * @param scope The memory scope.
     * @param count The count of elements to allocate.
     */
    public ComplexBuffer(MemoryScope scope, int count) {
        this.real = MemoryScope.allocateDoubles((long) count);
        this.imaginary = MemoryScope.allocateDoubles((long) count);
        initialize();
    }

    private void initialize() {
        resources.addDisposable(new DisposableWrapper(this.real));
        resources.addDisposable(new DisposableWrapper(this.imaginary));

        // get and getLong return one of 50 reused instances. A returned value stays valid only
        // until 50 more reads; copy it with copyInto or duplicate to hold it longer.
        pool = new Complex[50];
        for (int i = 0; i < 50; ++i) {
            pool[i] = new Complex();
        }
    }

    @Override
    public int getLength() {
        // Both arrays are always allocated with the same count, so the real array's length is the
        // element count.
        return this.real.getLength();
    }

    @Override
    public long getLongLength() {
        return this.real.getLongLength();
    }

    /**
     * @param index A 32-bit integer that represents the index to retrieve.
     * @return The element at the specified index.
     */
    public Complex get(int index) {
        // Allocate complex from the pool.
        // The pool is needed to avoid a lot of allocations when
        // accessing array of complex values.
        Complex result = this.pool[this.poolIndex];
        // Advances cyclically; after index 49 it returns to 0.
        this.poolIndex = (this.poolIndex + 1) % this.pool.length;

        return result.assign(this.real.getDouble(index),
                this.imaginary.getDouble(index));
    }

    /**
     * @param index A 32-bit integer that represents the index to set.
     */
    public void set(int index, Complex value) {
        // Stores the components, not the reference. The caller may reuse value afterwards, and a
        // pooled instance from get may be passed back.
        this.real.setDouble(index, value.real);
        this.imaginary.setDouble(index, value.imaginary);
    }

    /**
     * @param index A 64-bit integer that represents the index to retrieve.
     * @return The element at the specified index.
     */
    public Complex getLong(long index) {
        // Allocate complex from the pool.
        // The pool is needed to avoid a lot of allocations when
        // accessing array of complex values.
        Complex result = this.pool[this.poolIndex];
        this.poolIndex = (this.poolIndex + 1) % this.pool.length;

        return result.assign(this.real.getDouble(index),
                this.imaginary.getDouble(index));
    }

    /**
     * @param index A 64-bit integer that represents the index to set.
     */
    public void setLong(long index, Complex value) {
        this.real.setDouble(index, value.real);
        this.imaginary.setDouble(index, value.imaginary);
    }

    @Override
    public boolean isPrimitive() {
        return true;
    }

    @Override
    public Object getSyncRoot() {
        return this;
    }

    @Override
    public ArrayBase getArrayBase() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dispose() {
        // After dispose the pool is null, so any further get or getObject throws
        // NullPointerException.
        this.pool = null;
        this.resources.release();
        this.poolIndex = 0;
    }

    @Override
    public void setObject(long index, Object value) {
        // value must be a Complex, otherwise the cast throws ClassCastException.
        setLong(index, (Complex) value);
    }

    @Override
    public void setObject(int index, Object value) {
        set(index, (Complex) value);
    }

    @Override
    public Object getObject(long index) {
        return getLong(index);
    }

    @Override
    public Object getObject(int index) {
        return get(index);
    }
}
