/*
 * Adds a JPEG-only rule for three-sample images before the base checks. With compression 6 or 7,
 * there must be exactly three bit depths, all equal and between 2 and 8. Otherwise validate throws
 * DecodingException with code 5 or, when silent, returns false and skips the base checks. Other
 * compressions go straight to BaseValidator.validate.
 */
package com.belvovio.viewer.internal.tiff.photometric;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.imaging.core.engine.shared.arrays.StringHelper;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.CompressionType;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.PhotometricInterpretation;

public class JpegRgbBitsEqualValidator extends BaseValidator {
    public JpegRgbBitsEqualValidator(TiffOptions2 options) {
        super(options);
    }

    @Override
    public boolean validate(boolean silent) {
        // Equality compares the raw values, while the range test uses the first value masked to 16
        // bits. For example, [5,5,5] passes, and [8,8,4] and [1,1,1] fail.
        if (((compression == 7) || (compression == 6))
                && ((samplesPerPixel.length != 3)
                || (samplesPerPixel[0] != samplesPerPixel[1])
                || (samplesPerPixel[0] != samplesPerPixel[2])
                || ((samplesPerPixel[0] & 0xffff) < 2)
                || ((samplesPerPixel[0] & 0xffff) > 8))) {
            if (silent) {
                return false;
            }

            String message = StringHelper.format(
                    StringHelper.concatStrings(new String[]{
                            "Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. ",
                            "The bits per sample should be [8,8,8], [7,7,7], [6,6,6], [5,5,5], [4,4,4], [3,3,3] or [2,2,2]"}),
                    new Object[]{formatSamples(samplesPerPixel),
                    EnumFormatter.formatEnum(PhotometricInterpretation.class, photometric),
                    EnumFormatter.formatEnum(CompressionType.class, compression)});

            throw new DecodingException(message, 5);
        }

        return super.validate(silent);
    }
}
