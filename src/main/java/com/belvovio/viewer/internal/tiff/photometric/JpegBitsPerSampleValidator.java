/*
 * Adds a JPEG-only bit-depth rule in front of the base checks. For compression 6 or 7, the options
 * must have exactly one sample of 2 to 8 bits. Otherwise validate throws DecodingException with
 * code 7 or, when silent, returns false without running the base checks. Other compressions, and
 * JPEG options that pass, go on to BaseValidator.validate.
 */
package com.belvovio.viewer.internal.tiff.photometric;

import com.belvovio.viewer.internal.c.a.t.b.arrays.EnumFormatter;
import com.belvovio.viewer.internal.imaging.core.engine.shared.arrays.StringHelper;
import com.belvovio.viewer.internal.vendor.imaging.engine.shared.decoding.DecodingException;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.CompressionType;
import com.belvovio.viewer.internal.c.a.t.b.tifftags.PhotometricInterpretation;

public class JpegBitsPerSampleValidator extends BaseValidator {
    public JpegBitsPerSampleValidator(TiffOptions2 options) {
        super(options);
    }

    @Override
    public boolean validate(boolean silent) {
        // With compression 7, a single depth of 1 or 12 fails, as does [8,8,8], while a single
        // 8-bit sample passes.
        if (((compression == 7) || (compression == 6))
                && ((samplesPerPixel.length != 1) || ((samplesPerPixel[0] & 0xffff) < 2) || ((samplesPerPixel[0] & 0xffff) > 8))) {
            if (silent) {
                return false;
            }

            String message = StringHelper.format("Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. The bits per sample should be [{3}-{4}]",
                    new Object[]{formatSamples(samplesPerPixel),
                    EnumFormatter.formatEnum(PhotometricInterpretation.class, photometric),
                    EnumFormatter.formatEnum(CompressionType.class, compression),
                    Integer.valueOf(2),
                    Integer.valueOf(8)});

            throw new DecodingException(message, 7);
        }

        return super.validate(silent);
    }
}
