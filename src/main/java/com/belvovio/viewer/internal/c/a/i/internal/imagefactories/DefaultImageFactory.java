package com.belvovio.viewer.internal.c.a.i.internal.imagefactories;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.core.api.drawing.ImageFactory;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.engine.imaging.fileformats.apng.ApngImage;
import com.belvovio.viewer.internal.core.api.drawing.options.ApngSaveOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * APNG image factory
 */
public class DefaultImageFactory implements ImageFactory
{
    /// <summary>
    /// Creates an image for the specified save options.
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <param name="imageOptions">The image options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <returns>Image instance.</returns>
    @Override
    public final Image2 create(OffsetStream stream, ExportOptions imageOptions, int width, int height)
    {
        // Yields an ApngImage only for ApngSaveOptions. Any other options give null instead of an
        // exception, so callers must check the result.
        Image2 image;
        final ApngSaveOptions o = TypeHelper.tryGet(imageOptions, ApngSaveOptions.class);
        if (o != null)
        {
            // The stream argument is never read or closed here; only the options and dimensions
            // shape the image.
            image = new ApngImage(o, width, height);
        }
        else
        {
            image = null;
        }

        return image;
    }
}
