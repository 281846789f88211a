/*
 * Enforces an RGB bit-depth rule when compression is 6 or 7, then falls through to the inherited
 * validation. Those compressions need exactly three samples of one shared depth from 2 to 8 bits.
 * In nothrow mode a mismatch returns false without running the base checks; otherwise it throws a
 * DecodeException with code 5. In every other case the base result is returned.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiffvalidation;

import com.belvovio.viewer.internal.core.lib.imaging.codec.exceptions.DecodeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

/**
 * RGB bits settings validator. Verifies whether the TIFF settings are matched the RGB specific bits settings.
 */
public class RgbBitsTiffValidatorAlt extends BaseTiffValidator implements TiffValidator
{
    public RgbBitsTiffValidatorAlt(TiffImageOptions tiff)
    {
        super(tiff);
    }

    @Override
    public boolean validate(boolean nothrow)
    {
        if (compression == 7 || compression == 6 )
        {                
            // Depths are compared after masking to 16 bits, and the range test applies to the
            // first depth, which equality makes stand for all three. For example, [4,4,4] passes,
            // while [8,8] fails on the count and [9,9,9] on the upper bound.
            if (bitsPerSample.length != 3 ||
                (bitsPerSample[0] & 0xFFFF) != (bitsPerSample[1] & 0xFFFF) || 
                (bitsPerSample[0] & 0xFFFF) != (bitsPerSample[2] & 0xFFFF) || 
                (bitsPerSample[0] & 0xFFFF) < 2 || (bitsPerSample[0] & 0xFFFF) > 8)
            {
                if (nothrow) return false;

                String message = StringHelper.format(StringHelper.concat(new String[]{"Invalid bits per sample combination {0} for Photometric={1} and Compression={2}. ",
                        "The bits per sample should be [8,8,8], [7,7,7], [6,6,6], [5,5,5], [4,4,4], [3,3,3] or [2,2,2]"}),
                        new Object[]{BaseTiffValidator.formatBitsPerSample(bitsPerSample), Integer.valueOf(photometric), Integer.valueOf(compression)});

                throw new DecodeException(message, 5);                
            }
        }

        return super.validate(nothrow);
    }
}
