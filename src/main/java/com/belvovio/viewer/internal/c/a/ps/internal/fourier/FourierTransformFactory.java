package com.belvovio.viewer.internal.c.a.ps.internal.fourier;

import com.belvovio.viewer.internal.c.a.ps.internal.collections.IArray;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeHelper;

/**
 * Represents factory of a discrete Fourier transform (DFT).
 */
public final class FourierTransformFactory {

    /**
     * Create transformation instance.
     *
     * @param data The complex data array.
     * @return FFT instance.
     */
    public static FourierTransform create(IArray<Complex> data) {
        // A plain Complex array gets the array-backed transform; anything else goes through IArray
        // accessors. The two start with different normalization settings.
        if (TypeHelper.isOfType(data, Complex[].class)) {
            return new ArrayFourierTransform(TypeHelper.cast(data, Complex[].class));
        } else {
            return new ListFourierTransform(data);
        }
    }

    private FourierTransformFactory() {
    }
}
