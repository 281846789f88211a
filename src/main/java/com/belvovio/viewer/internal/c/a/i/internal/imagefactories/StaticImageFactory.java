package com.belvovio.viewer.internal.c.a.i.internal.imagefactories;

import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.core.api.drawing.ImageFactory;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.formats.tga.PaletteImage;
import com.belvovio.viewer.internal.core.api.drawing.options.PaletteSaveOptions;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;

/**
 * Palette images factory.
 */
public class StaticImageFactory implements ImageFactory
{
    /// <summary>
    /// Creates instance according to PaletteSaveOptions instance.
    /// </summary>
    /// <param name="stream">The stream</param>
    /// <param name="saveOptions">The save options.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <returns>Image instance.</returns>
    @Override
    public final Image2 create(OffsetStream stream, ExportOptions saveOptions, int width, int height)
    {
        PaletteImage result;
        // Builds via PaletteImage.create only for PaletteSaveOptions. Other options yield null,
        // and the stream is ignored.
        PaletteSaveOptions o = TypeHelper.tryGet(saveOptions, PaletteSaveOptions.class);
        if (o != null)
        {
            result = PaletteImage.create(o, width, height);
        }
        else
        {
            result = null;
        }

        return result;
    }
}
