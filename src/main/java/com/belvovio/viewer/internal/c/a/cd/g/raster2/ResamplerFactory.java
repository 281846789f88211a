package com.belvovio.viewer.internal.c.a.cd.g.raster2;

import com.belvovio.viewer.internal.c.a.cd.exceptions.ArgumentException;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class ResamplerFactory {
    /**
     * Mode 0 uses ImageResampler2, 1 a Lanczos kernel of radius 3, and 2 region smoothing. Any
     * other value throws ArgumentException.
     */
    public IntArrayTransform createResampler(int resampleMode) {
        IntArrayTransform resampler = null;
        switch (resampleMode) {
            case 0:
                resampler = new ImageResampler2();
                break;
            case 1:
                resampler = new KernelResampler(new Lanczos3Kernel());
                break;
            case 2:
                resampler = new RegionSmoothingFilter();
                break;
            default:
                String message = Strings.format("{0} is not supported resampling type",
                        new Object[]{DelegateUtils.typeOf(ResampleMode.class).getName()});
                throw new ArgumentException(message);
        }
        return resampler;
    }
}
