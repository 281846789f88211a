package com.belvovio.viewer.internal.c.a.i.internal.imagefactories;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.core.api.drawing.ImageFactory;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.drawing.fileformats.jpeg2000.Jpeg2000Encoder;
import com.belvovio.viewer.internal.core.api.imaging.options.Jpeg2000Options;
import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * JPEG 2000 image factory.
 */
public class Jpeg2000ImageFactory implements ImageFactory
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
    public Image2 create(OffsetStream stream, ExportOptions imageOptions, int width, int height)
    {
        // Unlike the null-returning factories, a non-JPEG 2000 options object throws here. The
        // stream is not used.
        Jpeg2000Options options = TypeHelper.tryGet(imageOptions, Jpeg2000Options.class);
        if (options == null)
        {
            throw new ArgumentOutOfRangeException("imageOptions", "Expected Jpeg2000Options.");
        }

            return new Jpeg2000Encoder(width, height, options);
    }
}
