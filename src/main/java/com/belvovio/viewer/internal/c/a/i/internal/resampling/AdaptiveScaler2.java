/*
 * Chooses a resampling filter from how much the image is enlarged and hands the whole resize to
 * it. The packed pixels are wrapped only to read the source width and height, and the chosen
 * filter receives the original arguments unchanged.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.lib.imaging.core.exceptions.ImagingException2;
import com.belvovio.viewer.internal.lib.imaging.core.internal.Exceptions.ArgumentNullException;

public class AdaptiveScaler2 implements Filter {

    @Override
    public final long[] resample(long[] deviceImage, int deviceImageWidth, int width, int height) {
        if (deviceImage == null) throw new ArgumentNullException("packedImage");

        if (deviceImageWidth == 0 && deviceImage.length != 0) throw new ImagingException2("Invalid image width");

        PackedInt64Image _image = new PackedInt64Image(deviceImage, deviceImageWidth);

        // Ratios are taken in floating point so fractional scales survive: 100 px to 250 px gives
        // 2.5, which is under 3, so factory kind 1 is used.
        double usx = width / (double) _image.getWidth();
        double usy = height / (double) _image.getHeight();

        // the filter kind depends on whether both axes are scaled up by at least 3 times
        Filter filter;
        if (usx < 3 || usy < 3) {
            ResamplerFactory factory = new ResamplerFactory();
            filter = factory.createFilter(1);
        } else {
            ResamplerFactory factory = new ResamplerFactory();
            filter = factory.createFilter(2);
        }

        return filter != null ? filter.resample(deviceImage, deviceImageWidth, width, height) : null;
    }
}
