package com.belvovio.viewer.internal.c.a.i.internal.fft;

import com.belvovio.viewer.internal.arrays.ArrayBase;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.drawing3.internal.buffer.DoubleRaster;
import com.belvovio.viewer.internal.c.a.i.internal.disposal.ManagedResource;
import com.belvovio.viewer.internal.c.a.i.internal.disposal.ObjectDisposable;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.sync.Disposable;

/**
 * Stores complex values as two parallel double rasters, one for the real parts and one for the
 * imaginary parts. Reads return instances from a small reusable pool rather than new objects.
 */
public class ComplexBuffer implements BufferBase, Disposable
{
    private final DoubleRaster realPart;
    private final DoubleRaster imagPart;

    private Complex[] buffers;

    private int index;

    private final ManagedResource syncHelper = new ManagedResource();

    /**
     * Initializes a new instance of the {@link ComplexBuffer} class.
     *
     * @param handle The memory manager.
     * @param length The buffer length.
     * @param vector The value to fill the buffer with.
     */
    public ComplexBuffer(MemoryManager handle, int length, Complex vector)
    {
        // Every element starts as vector's components, so vector must be non-null.
        this.realPart = MemoryManager.createDoubleArray(length, vector.real);
        this.imagPart = MemoryManager.createDoubleArray(length, vector.imaginary);

        this.initBuffers();
    }

    /**
     * Initializes a new instance of the {@link ComplexBuffer} class.
     *
     * @param heap   The memory manager.
     * @param length The buffer length.
     */
    public ComplexBuffer(MemoryManager heap, int length)
    {
        this.realPart = MemoryManager.createSwapByteCollection(length);
        this.imagPart = MemoryManager.createSwapByteCollection(length);

        this.initBuffers();
    }

    private void initBuffers()
    {
        // Both rasters are registered here so that dispose releases them together.
        this.syncHelper.add(new ObjectDisposable(this.realPart));
        this.syncHelper.add(new ObjectDisposable(this.imagPart));

        // A Complex returned by a getter stays unchanged only until 50 further get calls. The 51st
        // call reuses it. Callers holding values longer must copy them first.
        int numberOfBuffers = 50;
        this.buffers = new Complex[numberOfBuffers];
        for (int i = 0; i < numberOfBuffers; ++i) {
            this.buffers[i] = new Complex();
        }
    }

    @Override
    public int getLength()
    {
        // The length comes from the real part alone. Both rasters are built with the same length.
        return this.realPart.getLength();
    }

    @Override
    public long getLongLength()
    {
        return this.realPart.getLongLength();
    }

    /**
     * Gets the Complex value at the specified index.
     * The returned instance is taken from a rotating pool and is reused by later calls.
     *
     * @param index The index.
     *
     * @return The Complex value.
     */
    public Complex getComplex(int index)
    {
        Complex complex = buffers[this.index];
        // The pool position is shared by getComplex and getComplexAt and is advanced without any
        // locking.
        this.index = (this.index + 1) % buffers.length;
        return complex.set(
                this.realPart.getDouble(index),
                this.imagPart.getDouble(index));
    }

    /**
     * Sets the Complex value at the specified index.
     *
     * @param index   The index.
     * @param vector The Complex value.
     */
    public void setComplex(int index, Complex vector)
    {
        // Only the component values are stored. vector may therefore be a pooled instance that is
        // reused afterwards.
        this.realPart.setDouble(index, vector.real);
        this.imagPart.setDouble(index, vector.imaginary);
    }

    /**
     * Gets the Complex value at the specified index.
     * The returned instance is taken from a rotating pool and is reused by later calls.
     *
     * @param index The index.
     *
     * @return The Complex value.
     */
    public Complex getComplexAt(long index)
    {
        Complex complex = buffers[this.index];
        this.index = (this.index + 1) % buffers.length;
        return complex.set(
                this.realPart.getDoubleAt(index),
                this.imagPart.getDoubleAt(index));
    }

    /**
     * Sets the Complex value at the specified index.
     *
     * @param index   The index.
     * @param vector The Complex value.
     */
    public void setComplexAt(long index, Complex vector)
    {
        this.realPart.setDoubleAt(index, vector.real);
        this.imagPart.setDoubleAt(index, vector.imaginary);
    }

    /**
     * Gets the object that gives access to the buffer data.
     *
     * @return This instance.
     */
    @Override
    public Object getSelf()
    {
        return this;
    }

    /**
     * Gets a value indicating whether this instance is empty.
     *
     * @return Always <c>false</c>.
     */
    @Override
    public boolean isEmpty()
    {
        // Returns false even when the length is 0.
        return false;
    }

    @Override
    public ArrayBase getArray()
    {
        // There is no backing ArrayBase. Use the typed or Object accessors instead.
        throw new UnsupportedOperationException();
    }

    /**
     * Releases resources associated with this instance.
     */
    @Override
    public void dispose()
    {
        // After this call buffers is null, so any later get throws NullPointerException.
        this.buffers = null;
        this.syncHelper.disposeAll();
        this.index = 0;
    }

    @Override
    public void setAt(long index, Object value)
    {
        // value must be a Complex, otherwise a ClassCastException is thrown.
        this.setComplexAt(index, (Complex) value);
    }

    @Override
    public void set(int index, Object value)
    {
        this.setComplex(index, (Complex) value);
    }

    @Override
    public Object getAt(long index)
    {
        return this.getComplexAt(index);
    }

    @Override
    public Object get(int index)
    {
        return this.getComplex(index);
    }
}
