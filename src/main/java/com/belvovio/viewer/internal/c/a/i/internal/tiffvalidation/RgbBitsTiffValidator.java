/*
 * Adds an RGB bit-depth rule for compressions 6 and 7 ahead of the inherited checks. With either
 * compression, the options must have exactly three samples of equal depth between 2 and 8 bits. A
 * failure returns false immediately in nothrow mode, or throws a DecodeException with code 5.
 * Options that pass, and any other compression, go to the base validation, whose result is
 * returned.
 */
package com.belvovio.viewer.internal.c.a.i.internal.tiffvalidation;

import com.belvovio.viewer.internal.core.lib.imaging.codec.exceptions.DecodeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

/**
 * RGB bits settings validator. Verifies whether the TIFF settings are matched the RGB specific bits settings.
 */
public class RgbBitsTiffValidator extends BaseTiffValidator implements TiffValidator
{
    public RgbBitsTiffValidator(TiffImageOptions tiff)
    {
        super(tiff);
    }
    
    @Override
    public boolean validate(boolean nothrow)
    {
        if (compression == 6 || compression == 7)
        {
            // Values are masked to 16 bits before comparing. Since the three depths must be equal,
            // the bounds are checked on the first one only. For example, [5,5,5] passes, [8,8,16]
            // fails the equality test and [1,1,1] fails the lower bound.
            if (bitsPerSample.length != 3 || (bitsPerSample[0] & 0xFFFF) != (bitsPerSample[1] & 0xFFFF)
                    || (bitsPerSample[0] & 0xFFFF) != (bitsPerSample[2] & 0xFFFF) || (bitsPerSample[0] & 0xFFFF) < 2 || (bitsPerSample[0] & 0xFFFF) > 8)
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
