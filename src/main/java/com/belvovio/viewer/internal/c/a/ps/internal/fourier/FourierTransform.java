/*
 * Contract for in-place radix-2 FFTs: loadData fills the samples, then transform bit-reverses
 * them, runs the butterflies and calls scale.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.fourier;

import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ArrayAccess;

/**
 * Represents discrete Fourier transform (DFT).
 */
public interface FourierTransform {
    boolean isNormalized();

    void setNormalized(boolean value);

    void loadData(ArrayAccess src, int offset);

    void transform(boolean reverseDirection);

    void bitReverse(int n);

    /**
     * Implementations multiply every value by dataLength^-0.5, but only when normalized is set.
     */
    void scale(int dataLength);
}
