package com.belvovio.viewer.internal.c.a.ps.internal.fourier;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ArrayAccess;
import com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays.IntArrayAccessor;

/**
 * Provides the discrete Fourier transform (DFT).
 */
public class ArrayFourierTransform implements FourierTransform {
    /**
     * Held by reference. loadData and transform modify the caller's array in place.
     */
    private final Complex[] data;
    /**
     * Defaults to false, so no scaling happens unless setNormalized(true) is called.
     * ListFourierTransform defaults to true.
     */
    private boolean normalized;

    public ArrayFourierTransform(Complex[] data) {
        this.data = data;
    }

    /**
     * Gets a value indicating whether the result should be scaled so that the transform and its inverse are unitary, i.e. energy preserving.
     */
    @Override
    public final boolean isNormalized() {
        return this.normalized;
    }

    /**
     * Sets a value indicating whether the result should be scaled so that the transform and its inverse are unitary, i.e. energy preserving.
     */
    @Override
    public final void setNormalized(boolean value) {
        this.normalized = value;
    }

    /**
     * Load complex values from source.
     *
     * @param src The source data.
     * @param offset The index of the first source element.
     */
    @Override
    public final void loadData(ArrayAccess src, int offset) {
        int count = MathUtils.min(src.getLength() - offset, this.data.length);
        Complex[] values = this.data;

        // The int path reads the backing array directly instead of going through per-element
        // accessors.
        if (TypeHelper.isOfType(src, IntArrayAccessor.class)) {
            int[] intData = TypeHelper.cast(src.getArray(), int[].class);
            for (int i = 0; i < count; i++) {
                // Each slot gets a new instance. Slots at count and beyond keep their previous
                // contents.
                values[i] = ColorToComplex.fromRgb(intData[i + offset]);
            }
        } else {
            for (int i = 0; i < count; i++) {
                values[i] = ColorToComplex.fromRgb(src.getObject(i + offset).intValue());
            }
        }
    }

    /**
     * Performs an in-place FFT. The data length must be a power of two.
     *
     * @param reverseDirection {@code false} - direct transform, {@code true} - inverse transform
     */
    @Override
    public final void transform(boolean reverseDirection) {
        int n1 = this.data.length;

        // n & (n−1) clears the lowest set bit, so it is zero only for powers of two; 8 & 7 = 0, 12
        // & 11 = 8. A length of zero also passes this test.
        if ((n1 & (n1 - 1)) != 0) {
            throw new ArgumentException(StringFormatter
                    .concat(new String[]{"data length ", IntFormatter
                            .toString(n1), " in FFT is not a power of 2"}));
        }

        int n = n1 / 2;

        // Puts elements into bit-reversed order before the butterflies. For a length of 8 this
        // swaps 1↔4 and 3↔6.
        bitReverse(n);

        // A negative exponent gives the forward transform and a positive one the inverse.
        double sign = reverseDirection ? 1.0D : -1.0D;
        Complex t1 = new Complex();
        Complex t2 = new Complex();
        Complex[] values = this.data;
        // Stages run with mmax = 1, 2, 4, …, n1/2. m = 2·mmax is the span of each butterfly group,
        // so there are log2(n1) stages.
        for (int mmax = 1, m = mmax; n1 > mmax; mmax = m) {
            m *= 2;
            double theta = sign * 3.141592653589793 / mmax;
            double wr = 1.0;
            double wi = 0.0;
            double cosTheta = MathUtils.cos(theta);
            double sinTheta = MathUtils.sin(theta);
            for (int i = 0; i < (m / 2); i++) {
                for (int k = i; k < n1; k += m) {
                    int j = k + m / 2;

                    // Both operands are copied out first because slots k and j are both replaced
                    // below.
                    values[j].copyInto(t1);
                    values[k].copyInto(t2);

                    double tr = wr * t1.real - wi * t1.imaginary;
                    double ti = wi * t1.real + wr * t1.imaginary;

                    // New instances are stored, so existing references to the old elements are not
                    // changed.
                    values[k] = new Complex(t2.real + tr, t2.imaginary + ti);
                    values[j] = new Complex(t2.real - tr, t2.imaginary - ti);
                }

                // Rotate the twiddle factor by theta.
                double wtemp = wr;
                wr = wr * cosTheta - wi * sinTheta;
                wi = wi * cosTheta + wtemp * sinTheta;
            }
        }

        // Only scales when normalized. Forward then inverse restores the input only if both passes
        // scale.
        scale(n1);
    }

    /**
     * Convenience function for simple bit reversal ordering.
     */
    @Override
    public final void bitReverse(int n) {
        Complex[] values = this.data;

        // Walks even i over the first half while j tracks its bit-reversed partner. With n = 4:
        // i=0, j=0 swaps 4↔1; then i=2, j=2 swaps 6↔3; then i=4 stops.
        int i = 0;
        int j = i;
        int m;
        Complex swap = new Complex();

        do {
            m = i + n;
            values[m].copyInto(swap);
            values[j + 1].copyInto(values[m]);
            swap.copyInto(values[j + 1]);

            // The j > i guard swaps each pair once; otherwise a second visit would undo the swap.
            if (j > i) {
                values[i].copyInto(swap);
                values[j].copyInto(values[i]);
                swap.copyInto(values[j]);

                values[i + n + 1].copyInto(swap);
                values[j + n + 1].copyInto(values[i + n + 1]);
                swap.copyInto(values[j + n + 1]);
            }

            i += 2;
            if (i >= n) {
                break;
            }

            m = n / 2;
            while (j >= m) {
                j -= m;
                m /= 2;
            }

            j += m;
        } while (true);
    }

    /**
     * Scale if normalized.
     *
     * @param dataLength The data length.
     */
    @Override
    public final void scale(int dataLength) {
        if (!isNormalized()) {
            return;
        }

        // 1/sqrt(n). For a length of 16 every element is multiplied by 0.25, so applying the
        // transform both ways scales the data by 1/16 in total.
        double scalar = MathUtils.pow(dataLength, -0.5D);

        Complex[] values = this.data;
        for (int i = 0; i < values.length; i++) {
            values[i].scaleInPlace(scalar);
        }
    }
}
