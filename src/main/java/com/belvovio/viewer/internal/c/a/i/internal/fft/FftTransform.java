package com.belvovio.viewer.internal.c.a.i.internal.fft;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.i.internal.array.BufferBase;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Radix-2 Cooley-Tukey FFT performed in place on the buffer. sign selects the exponent direction.
 * The inverse flag only decides whether scale runs.
 */
public abstract class FftTransform implements FourierTransform
{
    /**
     * Holds complex sequence data to perform Fourier transforms on.
     */
    protected final BufferBase<Complex> data;

    /**
     * Whether to perform inverse transform.
     */
    private boolean inverse;

    public FftTransform(BufferBase<Complex> data)
    {
        this.data = data;
    }

    /**
     * Gets a value that specifies whether to perform inverse transform.
     *
     * @return <see langword="true"/> if inverse transform should be performed; <see langword="false"/> for the forward transform.
     */
    @Override
    public final boolean isInverse()
    {
        return this.inverse;
    }

    /**
     * Sets a value that specifies whether to perform inverse transform.
     *
     * @param value <see langword="true"/> if inverse transform should be performed; <see langword="false"/> for the forward transform.
     */
    @Override
    public final void setInverse(boolean value)
    {
        this.inverse = value;
    }

    /**
     * Performs the Fast Fourier Transform (FFT) Cooley-Tukey algorithm on a one-dimensional sequence.
     *
     * @param sign Specifies the sign of exponent in Fourier transform; <see langword="false"/> for -1
     *             and <see langword="true"/> for +1.
     */
    @Override
    public final void transform(boolean sign)
    {
        // number of data points
        int m = data.getLength();

        // check whether or not the number of points is a power of 2
        if ((m & (m - 1)) != 0) {
            // m = 0 also passes this check, because 0 & -1 is 0.
            throw new ArgumentException(
                    StringHelper.concat(
                            new String[] { "data length ",
                                    IntFormatter.format(m),
                                    " in FFT is not a power of 2" }));
        }

        // this is bit-reverse routine; spatial domain data is processed
        bitReverse(m / 2);

        // THETA = s * PI / MMAX. Example: MMAX 4 gives plus or minus PI/4.
        double s = sign ? 1 : -1;

        // Scratch values hold copies, because items.get may return pooled instances that later
        // gets overwrite.
        Complex d = new Complex();
        Complex d1 = new Complex();
        Complex d2 = new Complex();
        Complex d3 = new Complex();

        BufferBase items = this.data;

        int ISTEP;
        // MMAX runs 1, 2, 4 and so on below m, giving log2(m) stages. For m = 8 the stages are 1,
        // 2 and 4.
        for (int MMAX = 1; m > MMAX; MMAX = ISTEP) {
            ISTEP = 2 * MMAX;

            double THETA = s * Math.PI / MMAX;

            // trigonometric recurrence
            double WR = 1;
            double WI = 0;

            // cosine, sine
            double COSTH = MathHelper.Cos(THETA);
            double SINTH = MathHelper.Sin(THETA);

            for (int i = 0; i < ISTEP / 2; i++) {
                for (int j = i; j < m; j += ISTEP) {
                    // Each butterfly pairs j with k = j + MMAX.
                    int k = j + ISTEP / 2;
                    ((Complex) items.get(k)).copyTo(d);
                    ((Complex) items.get(j)).copyTo(d1);
                    double TEMPR = WR * d.real - WI * d.imaginary;
                    double TEMPI = WI * d.real + WR * d.imaginary;
                    // j and k are written only after both were copied into d and d1, so the second
                    // write cannot see the first.
                    items.set(j, d2.set(
                            d1.real + TEMPR,
                            d1.imaginary + TEMPI));
                    items.set(k, d3.set(
                            d1.real - TEMPR,
                            d1.imaginary - TEMPI));
                }

                // trigonometric recurrence
                double WTEMP = WR;
                // Advances the twiddle factor by rotation instead of calling Cos and Sin for each
                // i. Rounding error accumulates over the stage.
                WR = WR * COSTH - WI * SINTH;
                WI = WI * COSTH + WTEMP * SINTH;
            }
        }

        scale(m);
    }

    /**
     * Functions to perform bit reversal in the complex sequence.
     *
     * @param MN Half of the complex sequence length.
     */
    @Override
    public final void bitReverse(int MN)
    {
        // this is bit-reverse routine; spatial domain data is processed
        BufferBase items = this.data;
        // MN is half the length. i walks the even indices below MN, and j tracks its counterpart.
        int j = 0;
        int i = 0;
        int m = MN / 2;
        Complex t = new Complex();
        while (true) {
            int k = j + 1;
            int n = i + MN;
            ((Complex) items.get(n)).copyTo(t);
            // The value passed is the live get result. t holds a copy, so the value first read
            // survives the overwrite.
            items.set(n, items.get(k));
            items.set(k, t);
            if (j > i) {
                ((Complex) items.get(i)).copyTo(t);
                items.set(i, items.get(j));
                items.set(j, t);
                int p = j + MN + 1;
                int q = i + MN + 1;
                ((Complex) items.get(q)).copyTo(t);
                items.set(q, items.get(p));
                items.set(p, t);
            }
            i += 2;
            if (i >= MN) {
                return;
            }
            int bit = m;
            // The empty-body loop clears set high bits of j starting from bit m. Adding the first
            // clear bit then forms a reverse-binary increment. Example: MN 4 gives the j sequence
            // 0, 2.
            for (; j >= bit; j -= bit, bit /= 2) {
            }
            j += bit;
        }
    }

    /**
     * Scales the data stored in data array in case of inverse FFT transform.
     *
     * @param n Specifies the sequence length.
     */
    @Override
    public final void scale(int n)
    {
        if (!this.isInverse()) {
            return;
        }

        // scale items
        double d = MathHelper.Pow(n, -0.5d);
        BufferBase items = this.data;
        // Scales the whole buffer length, which need not equal n.
        int length = items.getLength();
        for (int i = 0; i < length; i++) {
            items.set(i, ((Complex) items.get(i)).scale(d));
        }
    }
}
