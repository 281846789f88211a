/*
 * Adds a bits-per-sample rule for compressions 6 and 7, then applies the inherited checks. With
 * either of those compressions, the options must have exactly one sample of 2 to 8 bits. A failure
 * returns false at once when nothrow is set, or throws a DecodeException with code 7. Otherwise
 * the result is whatever the base validation returns.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiffvalidation;

import com.belvovio.viewer.internal.core.lib.imaging.codec.exceptions.DecodeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

/**
 * JPEG validator. Verifies whether the TIFF settings are matched the JPEG compression standard requirements.
 */
public class JpegTiffValidator extends BaseTiffValidator implements TiffValidator
{
    public JpegTiffValidator(TiffImageOptions tiff)
    {
        super(tiff);
    }

    @Override
    public boolean validate(boolean nothrow)
    {
        // Other compressions go straight to the base checks. For example, one 8-bit sample passes
        // here, while [12] or [8,8,8] fail before any base check runs.
        if (this.compression == 6 || this.compression == 7)
        {
            if (bitsPerSample.length != 1 || (bitsPerSample[0] & 0xFFFF) < 2 || (bitsPerSample[0] & 0xFFFF) > 8)
            {
                if (nothrow) return false;
                String message = StringHelper.format("Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. The bits per sample should be [{3}-{4}]",
                        new Object[]{BaseTiffValidator.formatBitsPerSample(bitsPerSample), Integer.valueOf(photometric), Integer.valueOf(compression), Integer.valueOf(2), Integer.valueOf(8)});

                throw new DecodeException(message, 7);
            }
        }

        return super.validate(nothrow);
    }
}
