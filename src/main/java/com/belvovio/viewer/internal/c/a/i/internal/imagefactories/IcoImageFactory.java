package com.belvovio.viewer.internal.c.a.i.internal.imagefactories;

import com.belvovio.viewer.internal.bitmap.header.BmpImage;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.core.api.drawing.ImageFactory;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.api.drawing.options.IcoSaveOptions;
import com.belvovio.viewer.internal.ico.IcoImage;
import com.belvovio.viewer.internal.imaging.png2.PngImage2;
import com.belvovio.viewer.internal.core.api.drawing.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Ico image factory
 */
public class IcoImageFactory implements ImageFactory
{
    /// <summary>
    /// Creates an image according to IcoSaveOptions.
    /// </summary>
    /// <param name="stream">The stream</param>
    /// <param name="imageOptions">The image options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <returns>Image instance.</returns>
    @Override
    public final Image2 create(OffsetStream stream, ExportOptions imageOptions, int width, int height)
    {
        // Every ICO built here holds exactly one frame of width by height.
        final ObjectList<Image2> images = new ObjectList<Image2>();
        // A format of 16 builds a PNG frame from getPngOptions, and any other value builds a BMP
        // frame.
        final IcoSaveOptions o = TypeHelper.tryGet(imageOptions, IcoSaveOptions.class);

        // Add the nested image type
        if (o.getFormat() == 16L)
        {
            // Add the nested frame
            images.addItem(new PngImage2(width, height, o.getPngOptions()));
        }
        else
        {
            // BMP entries of 8 bits per pixel or fewer need a palette. Higher bit counts may leave
            // it null, and that null is passed to BmpImage.
            if (o.getEntryBitsPerPixel() <= 8 && o.getPalette() == null)
            {
                throw new ArgumentNullException("icoOptions.Palette", "Color palette must be specified for BMP entry of 1, 4, 8 bits per pixel.");
            }

            // Add the nested frame
            images.addItem(new BmpImage(width, height, o.getEntryBitsPerPixel() & 0xffff, o.getPalette()));
        }

        // Create the ICO image from the frames
        return IcoImage.ofPages(images.toArray(new Image2[0]));
    }
}
