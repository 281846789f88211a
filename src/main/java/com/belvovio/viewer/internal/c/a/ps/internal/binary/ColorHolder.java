/*
 * Maps a numeric resampler type to a new resampler: 0 gives the adaptive resampler, 1 a filter
 * resampler built with a new SlideRef, and 2 the default resampler.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.c.a.ps.errors.CellType;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;

public class ColorHolder implements ResamplerFactory
{
    @Override
    public Resampler create(int resamplerType)
    {
        Resampler resampler = null;
        switch (resamplerType)
        {
            case 0:
                resampler = new AdaptiveResampler();
                break;
            case 2:
                resampler = new DefaultResampler();
                break;
            case 1:
                resampler = new FilterResampler(new SlideRef());
                break;
            default:
                // Any other type throws CellType, and the message is filled with the name of the
                // Shading class, not the rejected number.
                throw new CellType(StringFormatter.format("{0} is not supported resampling type", new Object[]
                {
                        ObjectUtil.typeOf(Shading.class).getName()
                }));
        }

        return resampler;
    }
}
