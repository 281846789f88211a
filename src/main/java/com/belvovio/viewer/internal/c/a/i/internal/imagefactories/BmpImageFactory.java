/*
 * Builds an empty in-memory BMP image from BMP save options and the requested size. Before
 * building, it rejects options of another type, a negative height, and a missing palette at 8 bits
 * per pixel or less. The stream is never read or written; it is closed only when building the
 * image throws.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imagefactories;

import com.belvovio.viewer.internal.bitmap.header.BmpImage;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.core.api.drawing.ImageFactory;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.drawing.options.BmpSaveOptions;
import com.belvovio.viewer.internal.core.api.drawing.errors.format.InvalidDimensionException;
import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.ArgumentException;
import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Bmp image factory
 */
public class BmpImageFactory implements ImageFactory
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
        // tryGet yields null when the options are not BMP save options, and the next check turns
        // that into an argument exception before any getter is called on it.
        BmpSaveOptions o = TypeHelper.tryGet(imageOptions, BmpSaveOptions.class);
        if (o == null)
        {
            throw new ArgumentOutOfRangeException("imageOptions", "imageOptions do not match BmpOptions type.");
        }

        // Throw invalid dimension exception if height is negative
        if (height < 0)
        {
            throw new InvalidDimensionException("The height must be positive.");
        }

        // raise exception if color palette was not specified
        if (o.getBitsPerPixel() <= 8)
        {
            // Depths of 1 to 8 bits index into a color table, so a palette is required; a 24-bit
            // request skips this check.
            if (o.getPalette() == null)
            {
                throw new ArgumentException("Palette must be specified for images with 8 bits per pixel or less.", "imageOptions");
            }
        }

            // The flag becomes true only after the constructor returns, so the finally block
            // closes the stream only on an exception and leaves it open when an image is returned.
            // The bit depth passed on is masked with 0xffff, keeping its low 16 bits.
            boolean completed = false;
            try {
                // Create a BMP image
                BmpImage bmpImage = new BmpImage(width, height, o.getBitsPerPixel() & 0xffff, o.getPalette(), o.getCompression(), o.getResolutionSettings().getHorizontalResolution(), o.getResolutionSettings().getVerticalResolution());
                completed = true;
                return bmpImage;
            }
            finally
            {
                if (!completed)
                {
                    stream.close();
                }
            }
    }
}
