/*
 * Creates an empty PNG image from PNG save options and the requested size. It returns null when
 * the options are of another type, and the stream is not used.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imagefactories;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.core.api.drawing.ImageFactory;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.drawing.options.PngSaveOptions;
import com.belvovio.viewer.internal.imaging.png2.PngImage2;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

class PackedImageFactory implements ImageFactory
{
    @Override
    public Image2 create(OffsetStream stream, ExportOptions imageOptions, int width, int height)
    {
        Image2 image;
        final PngSaveOptions o = TypeHelper.tryGet(imageOptions, PngSaveOptions.class);
        if (o != null)
        {
            image = new PngImage2(o, width, height);
        }
        else
        {
            // Other option types give null here instead of an exception, so callers must check the
            // result.
            image = null;
        }

        return image;
    }
}
