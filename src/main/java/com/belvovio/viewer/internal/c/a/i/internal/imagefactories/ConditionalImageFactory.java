/*
 * Picks the EPS image kind from raster options: a flag value of zero yields an EpsImage and any
 * other value a PostScriptPreview. The stream, width and height are not used.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imagefactories;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.core.api.drawing.ImageFactory;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.eps.EpsImage;
import com.belvovio.viewer.internal.eps.PostScriptPreview;
import com.belvovio.viewer.internal.eps.RasterOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

public class ConditionalImageFactory implements ImageFactory
{
    @Override
    public Image2 create(OffsetStream stream, ExportOptions opt, int width, int height)
    {
        RasterOptions rasterOptions = TypeHelper.tryGet(opt, RasterOptions.class);
        // Any nonzero value, such as 1 or 4, takes the preview branch; only exactly zero selects
        // EpsImage.
        if (rasterOptions.getFlags() == 0)
        {
            return EpsImage.create();
        }
        else
        {
            return PostScriptPreview.create();
        }
    }
}
