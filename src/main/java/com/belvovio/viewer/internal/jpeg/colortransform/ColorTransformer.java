/*
 * Passes a tile of colors to an ICC-profile conversion chosen from TIFF options. Without options
 * or a profile it returns at once, and only photometric value 5 with no ink names selects an
 * ArgbPixelConverter. That converter receives the colors, a copy of the tile rectangle, the
 * profile bytes and the load options.
 */
package com.belvovio.viewer.internal.jpeg.colortransform;

import com.belvovio.viewer.internal.drawing10.IntRectangle;
import com.belvovio.viewer.internal.c.a.t.b.colorconversion.ArgbPixelConverter;
import com.belvovio.viewer.internal.c.a.t.b.codec.TileDecoder;
import com.belvovio.viewer.internal.c.a.t.b.palettes.LoadOptions2;
import com.belvovio.viewer.internal.core.rendering.engine.common.imaging.Processor;
import com.belvovio.viewer.internal.vendor.imaging.core.engine.tiff.TiffOptions2;

public abstract class ColorTransformer implements Processor
{
    public final void applyColorTransform(final TiffOptions2 tiffOptions, final int[] colors,
                                          final IntRectangle tileRect, LoadOptions2 loadOptions)
    {
        if (tiffOptions != null)
        {
            byte[] iccProfile = tiffOptions.getIccProfile();
            if (iccProfile == null)
            {
                return;
            }

            TileDecoder cmsTransformation = null;
            // Any other photometric value leaves the converter null, so this method does nothing
            // further with the colors.
            if (tiffOptions.getPhotometric() == 5)
            {
                if (tiffOptions.getInkNames() == null)
                {
                    cmsTransformation = new ArgbPixelConverter();
                }
            }
            else if (tiffOptions.getPhotometric() == 2)
            {

            }

            if (cmsTransformation != null)
            {
                cmsTransformation.decodeTile(colors, tileRect.copy(), iccProfile, loadOptions);
            }
        }
    }
}
