/*
 * Runs an in-place radix-2 fast Fourier transform over the Complex array that all methods share.
 * transform checks the length, calls bitReverse to reorder the elements, runs the butterfly passes
 * and then calls scale. The isForward argument of transform sets the direction of the twiddle
 * rotation, while the inverse flag from setInverse only decides whether scale runs, so callers set
 * both. Results overwrite the array reference given to the constructor.
 */
package com.belvovio.viewer.internal.c.a.i.internal.fft;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Class for FFT.
 *
 */
public abstract class AbstractFourierTransform implements FourierTransform {
    /**
     * Input and output data.
     */
    protected final Complex[] data;

    /**
     * Read only by scale through isInverse; it is false until setInverse is called.
     */
    private boolean inverse;

    /**
     * Constructor.
     *
     * @param data Input and output transform data.
     */
    public AbstractFourierTransform(Complex[] data) {
        this.data = data;
    }

    @Override
    public final boolean isInverse() {
        return this.inverse;
    }

    @Override
    public final void setInverse(boolean isInverse) {
        this.inverse = isInverse;
    }

    @Override
    public final void transform(boolean isForward) {
        int dataLen = this.data.length;

        // n & (n-1) clears the lowest set bit, so the result is zero only for powers of two or
        // zero: 8 & 7 = 0 passes, while 12 & 11 = 8 throws.
        if ((dataLen & (dataLen - 1)) != 0) {
            throw new ArgumentException(StringHelper.concat(new String[]{"data length ", IntFormatter.toText(dataLen), " in FFT is not a power of 2"}));
        }

        // bitReverse gets half the length because it walks the lower half and swaps with partner
        // slots offset by that half.
        this.bitReverse(dataLen / 2);

        double sign;
        if (isForward) {
            sign = 1d;
        } else {
            sign = -1d;
        }

        // mmax is the size of the sub-transforms already combined, and each pass merges pairs into
        // blocks of istep = 2*mmax, so n = 8 runs passes with mmax 1, 2 and 4.
        int mmax = 1;
        Complex t = new Complex();
        Complex prod = new Complex();
        Complex[] d = this.data;

        while (dataLen > mmax) {
            int istep = 2 * mmax;
            // The base twiddle angle for this pass is ±π, ±π/2 and ±π/4 for mmax 1, 2 and 4, and
            // sign picks the rotation direction.
            double theta = sign * Math.PI / mmax;
            double wtemp, wr, wi, wpr, wpi;
            wr = 1d;
            wi = 0d;
            wpr = MathHelper.Cos(theta);
            wpi = MathHelper.Sin(theta);

            // wr and wi start at 1 and 0 and are rotated by (wpr, wpi) after each a, so they hold
            // the a-th power of the base twiddle without a cos or sin call per step.
            for (int a = 0; a < (istep / 2); a++) {
                for (int b = a; b < dataLen; b += istep) {
                    int c = b + (istep / 2);

                    // Both old values are copied out first because both new slot values are
                    // computed from the old d[b] and d[c].
                    d[c].copyTo(prod);
                    d[b].copyTo(t);

                    double newc_re = (wr * prod.real) - (wi * prod.imaginary);
                    double newc_im = (wi * prod.real) + (wr * prod.imaginary);

                    // Butterfly d[b] = t + w·d[c], d[c] = t − w·d[c]; these slots receive new
                    // Complex objects, unlike bitReverse, which copies values into the existing
                    // objects.
                    d[b] = new Complex(t.real + newc_re, t.imaginary + newc_im);
                    d[c] = new Complex(t.real - newc_re, t.imaginary - newc_im);
                }

                wtemp = wr;
                wr = (wr * wpr) - (wi * wpi);
                wi = (wi * wpr) + (wtemp * wpi);
            }

            mmax = istep;
        }

        this.scale(dataLen);
    }

    /**
     * Moves values rather than array slots, copying through temp. For n = 8 (nn = 4) it swaps d[1]
     * with d[4] and d[3] with d[6], the bit-reversed order of 3-bit indices.
     */
    @Override
    public final void bitReverse(int nn) {
        Complex[] d = this.data;

        // j walks the bit-reversed positions, i walks the even positions in order
        int j = 0;
        int i = 0;
        int half = nn / 2;

        Complex temp = new Complex();
        while (true) {
            // Each step swaps the odd slot j+1 with the upper-half slot i+nn, and when j > i it
            // also swaps d[i] with d[j] and their upper-half partners; the j > i test stops a pair
            // from being swapped back.
            int jNext = j + 1;
            int iShifted = i + nn;

            d[iShifted].copyTo(temp);
            d[jNext].copyTo(d[iShifted]);
            temp.copyTo(d[jNext]);

            if (j > i) {
                d[i].copyTo(temp);
                d[j].copyTo(d[i]);
                temp.copyTo(d[j]);

                int jx = j + nn + 1;
                int ix = i + nn + 1;

                d[ix].copyTo(temp);
                d[jx].copyTo(d[ix]);
                temp.copyTo(d[jx]);
            }

            i += 2;
            if (i >= nn) {
                return;
            }

            // Advances j in reversed bit order by clearing set high bits from the top down and
            // then setting the first clear one; with nn = 4, j goes from 0 to 2.
            int m = half;
            while (j >= m) {
                j -= m;
                m /= 2;
            }

            j += m;
        }
    }

    @Override
    public final void scale(int dataLen) {
        // Scaling by 1/√n happens only when the inverse flag is set; for n = 16, every element is
        // multiplied by 0.25.
        if (!this.isInverse()) {
            return;
        }

        double scalar = MathHelper.Pow(dataLen, -0.5d);
        for (Complex z : this.data) {
            z.scale(scalar);
        }
    }
}
