package com.belvovio.viewer.internal.c.a.ps.internal.colorconvert;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.License2;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.LicenseState;
import com.belvovio.viewer.internal.c.a.ps.internal.rendering2.ImageParamsReader;

/**
 * Delegates conversion to the user-supplied CustomColorConverter, subject to the same licensing
 * rule as indexed maps.
 */
public class CustomConverterAdapter extends ColorConverterBase {
    /// <summary>
    ///  Checks that the custom converter is set and may be used.
    /// </summary>
    @Override
    protected void initialize() {
        // This runs inside configure. Throwing here leaves the converter unusable until a later
        // configure succeeds.
        if (customConverter == null) {
            throw new ArgumentNullException("customColorConverter");
        }

        // Check licensing and evaluation
        int imgparams = 0;
        if (context != null)
            imgparams = ImageParamsReader.read(context);
        // Usable only with nonzero image parameters from the context or a Licensed state.
        if (imgparams == 0 && License2.getLicenseState() != LicenseState.Licensed) {
            throw new ArgumentNullException("customColorConverter", "The custom converter cannot be used in non-licensed mode.");
        }
    }

    /// <summary>
    /// Converts the bitmap line from the source pixel format to the destination pixel format.
    /// </summary>
    @Override
    protected void convertLine(byte[] src, int srcOffset, int x, int width, int height, byte[] dst, int dstOffset, int blockCount) {
        // blockCount is not passed on, so the custom converter lays out destination rows itself.
        this.customConverter.convert(
                srcFormat,
                src,
                srcOffset,
                x,
                width,
                height,
                dstFormat,
                dst,
                dstOffset);
    }
}
