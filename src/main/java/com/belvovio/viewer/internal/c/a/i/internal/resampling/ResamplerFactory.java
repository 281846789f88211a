/*
 * Maps a numeric resize type to a concrete object: createResampler builds a Resampler2 and
 * createFilter builds a Filter, both keyed by the codes 0, 1 and 2. Code 1 in both methods wraps a
 * LanczosKernel. Any other code throws ImagingException2, with the type rendered by
 * ResizeType.toString.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

public class ResamplerFactory implements ResamplerProvider {
    @Override
    public Resampler2 createResampler(int type) {
        Resampler2 resampler = null;
        switch (type) {
            case 0:
                resampler = new AdaptiveScaler();
                break;

            case 1:
                resampler = new Resampler(new LanczosKernel());
                break;

            case 2:
                resampler = new CubicResampler();
                break;

            // Unknown codes, negatives included, throw here, so the null initial value is never
            // returned.
            default:
                throw new com.belvovio.viewer.internal.drawing3.exceptions.ImagingException2(
                        StringHelper.format("{0} is not supported resampling type",
                                ResizeType.toString(ResizeType.class, type)));
        }

        return resampler;
    }

    /**
     * Unlike createResampler, this method is final, so a subclass can override only the Resampler2
     * side.
     */
    @Override
    public final Filter createFilter(int type) {
        Filter resampler = null;
        switch (type) {
            case 0:
                resampler = new AdaptiveScaler2();
                break;

            case 1:
                resampler = new ImageResampler(new LanczosKernel());
                break;

            case 2:
                resampler = new EdgeAwareFilter();
                break;

            // Same rejection rule and message as createResampler, so both methods accept exactly
            // the same codes.
            default:
                throw new com.belvovio.viewer.internal.drawing3.exceptions.ImagingException2(
                        StringHelper.format("{0} is not supported resampling type",
                                ResizeType.toString(ResizeType.class, type)));
        }

        return resampler;
    }
}
