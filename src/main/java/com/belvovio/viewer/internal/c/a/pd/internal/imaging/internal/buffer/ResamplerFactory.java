/*
 * Maps a numeric filter code to a Resampler: 0 gives AdaptiveResampler, 1 gives a KernelResampler
 * built around a new PathElement, and 2 gives a LanczosResampler.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.ObjectUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.errors.DecompressionException;

public class ResamplerFactory implements ResamplerProvider {
    @Override
    public Resampler create(int resamplingFilter) {
        switch (resamplingFilter) {
            case 0:
                // Code 0 does not loop back here, because AdaptiveResampler asks this factory only
                // for codes 1 or 2.
                return new AdaptiveResampler();
            case 1:
                return new KernelResampler(new PathElement());
            case 2:
                return new LanczosResampler();
            default:
                // Any other code throws, and the message names the ResampleFilter type rather than
                // the rejected value.
                throw new DecompressionException(StringUtils.format("{0} is not supported resampling type", ObjectUtils.getTypeInfo(ResampleFilter.class).getName()));
        }
    }
}
