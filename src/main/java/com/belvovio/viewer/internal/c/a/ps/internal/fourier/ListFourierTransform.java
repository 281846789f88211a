package com.belvovio.viewer.internal.c.a.ps.internal.fourier;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.collections.IArray;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.buffer.ArrayAccess;
import com.belvovio.viewer.internal.c.a.ps.internal.primitivearrays.IntArrayAccessor;

/**
 * Provides the discrete Fourier transform (DFT).
 */
public class ListFourierTransform implements FourierTransform {
    private final IArray<Complex> buffer;
    private boolean normalized;

    public ListFourierTransform(IArray<Complex> buffer) {
        this.buffer = buffer;
        // Normalization is on by default here, unlike in ArrayFourierTransform, so each direction
        // scales by 1/sqrt(n).
        setNormalized(true);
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
        int count = MathUtils.min(src.getLength() - offset, this.buffer.getLength());
        IArray<Complex> values = this.buffer;

        // The int path reads the backing array directly. Slots at count and beyond keep their
        // previous contents.
        if (TypeHelper.isOfType(src, IntArrayAccessor.class)) {
            int[] intData = TypeHelper.cast(src.getArray(), int[].class);
            for (int i = 0; i < count; i++) {
                values.setObject(i, ColorToComplex.fromRgb(intData[i + offset]));
            }
        } else {
            for (int i = 0; i < count; i++) {
                values.setObject(i, ColorToComplex.fromRgb(src.getInt(i + offset)));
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
        int n1 = this.buffer.getLength();

        // Zero also passes this power-of-two test.
        if ((n1 & (n1 - 1)) != 0) {
            throw new ArgumentException(StringFormatter
                    .concat(new String[]{"data length ", IntFormatter
                            .toString(n1), " in FFT is not a power of 2"}));
        }

        int n = n1 / 2;

        bitReverse(n);

        double sign = reverseDirection ? 1.0D : -1.0D;
        Complex t1 = new Complex();
        Complex t2 = new Complex();
        // t and e are reused for every butterfly. This relies on setObject storing the components
        // rather than the reference, as ComplexBuffer.set does.
        Complex t = new Complex();
        Complex e = new Complex();
        IArray<Complex> values = this.buffer;
        for (int mmax = 1, m = mmax; n1 > mmax; mmax = m) {
            m *= 2;
            double theta = sign * 3.141592653589793 / mmax;
            double wr = 1.0;
            double wi = 0.0;
            double cosTheta = MathUtils.cos(theta);
            double sinTheta = MathUtils.sin(theta);
            for (int i = 0; i < (m / 2); i++) {
                for (int k = i; k < n1; k += m) {
                    // Copies are taken before either slot is written. getObject may return a
                    // pooled instance whose contents later reads overwrite.
                    int j = k + m / 2;

                    ((Complex) values.getObject(j)).copyInto(t1);
                    ((Complex) values.getObject(k)).copyInto(t2);

                    double tr = wr * t1.real - wi * t1.imaginary;
                    double ti = wi * t1.real + wr * t1.imaginary;

                    values.setObject(k, t.assign(t2.real + tr, t2.imaginary + ti));
                    values.setObject(j, e.assign(t2.real - tr, t2.imaginary - ti));
                }

                // Rotate the twiddle factor by theta.
                double wtemp = wr;
                wr = wr * cosTheta - wi * sinTheta;
                wi = wi * cosTheta + wtemp * sinTheta;
            }
        }

        scale(n1);
    }

    /**
     * Convenience function for simple bit reversal ordering.
     */
    @Override
    public final void bitReverse(int n) {
        IArray<Complex> values = this.buffer;

        int i = 0;
        int j = i;
        int m;
        Complex swap = new Complex();

        do {
            m = i + n;
            ((Complex) values.getObject(m)).copyInto(swap);
            // The value read here may be a pooled instance. It is stored as components before swap
            // is written back, and swap keeps the first value in the meantime.
            values.setObject(m, values.getObject(j + 1));
            values.setObject(j + 1, swap);

            // The j > i guard swaps each pair once. The walk matches
            // ArrayFourierTransform.bitReverse.
            if (j > i) {
                ((Complex) values.getObject(i)).copyInto(swap);
                values.setObject(i, values.getObject(j));
                values.setObject(j, swap);

                ((Complex) values.getObject(i + n + 1)).copyInto(swap);
                values.setObject(i + n + 1, values.getObject(j + n + 1));
                values.setObject(j + n + 1, swap);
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

        // 1/sqrt(n). For a length of 16 every element is multiplied by 0.25.
        double scalar = MathUtils.pow(dataLength, -0.5D);

        IArray<Complex> values = this.buffer;
        for (int i = 0, len = values.getLength(); i < len; i++) {
            // scaleInPlace changes only the instance that getObject returned, which may be a pool
            // entry. The setObject call is what stores the scaled value.
            values.setObject(i, ((Complex) values.getObject(i)).scaleInPlace(scalar));
        }
    }
}
