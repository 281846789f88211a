/*
 * Creates an empty PSD image from PSD save options. It fills and validates a header, builds color
 * mode data for modes 2 and 8, adds a transparency resource where the palette has one, and joins
 * these with a writer and compression setting through PsdImage.fromComponents. For modes 2 and 8
 * the palette passed on is the rebuilt color table. The result is null when the options are not
 * PSD options or the stream is null; the stream is only checked, never read.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imagefactories;

import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ColorData;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ImageData;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ImageResources;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorPalette2;
import com.belvovio.viewer.internal.drawing3.ExportOptions;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.core.api.drawing.ImageFactory;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Palette;
import com.belvovio.viewer.internal.core.api.drawing.errors.format.PsdFormatException;
import com.belvovio.viewer.internal.core.api.imaging.options.PsdSaveOptions;

/**
 * Psd image factory
 */
public class PsdImageFactory implements ImageFactory
{
    /**
     * Size of palette
     */
    public static final int PALETTE_SIZE = 768;

    /**
     * Size of one channel
     */
    public static final int CHANNEL_SIZE = 256;

    /// <summary>
    /// Creates psd image according to supplied options.
    /// </summary>
    /// <param name="stream">The stream.</param>
    /// <param name="options">The options object that implements <see cref="PsdSaveOptions" />.</param>
    /// <param name="width">The width.</param>
    /// <param name="height">The height.</param>
    /// <returns> PsdImage instance.</returns>
    @Override
    public Image2 create(OffsetStream stream, ExportOptions options, int width, int height)
    {
        PsdImage image = null;
        final PsdSaveOptions psdOptions = TypeHelper.tryGet(options, PsdSaveOptions.class);
        if (psdOptions != null && stream != null)
        {
            Palette palette = psdOptions.getPalette();
            // Modes 2 and 8 need a palette because the color table below is built from it, so a
            // missing one fails here, before any header work.
            if (psdOptions.getColorMode() == 2 || psdOptions.getColorMode() == 8)
            {
                if (palette == null)
                {
                    throw new PsdFormatException("Cannot create a new indexed or duotone psd image if palette is not specified.");
                }
            }
            // Creates new header with supplied properties.
            PsdHeader header = new PsdHeader();
            header.setBitDepth(psdOptions.getChannelBitsCount());
            header.setChannels(psdOptions.getChannelsCount());
            header.setColorMode(psdOptions.getColorMode());
            header.setHeight(height);
            header.setWidth(width);
            // Runs once all five header fields are set, so any rejection happens before color data
            // and resources are built.
            header.validate();

            // Initializes image color mode data.
            ColorData colorMode = new ColorData();
            if (psdOptions.getColorMode() == 2 || psdOptions.getColorMode() == 8)
            {
                ColorPalette2 clrPalette = PsdPaletteHelper.createColorTable(psdOptions.getPalette());
                colorMode.setData(clrPalette.getRawEntries());
                // The rebuilt indexed table replaces the caller's palette, so the resource step
                // and the image both see the same table, with its transparent index if one was
                // carried over.
                palette = clrPalette;
            }
             // Initializes image resources.
            final ImageResources resources = new ImageResources();
           {
               // Starting from a fresh resource set's blocks, every ShortRecord is dropped and one
               // is added holding the transparent index. This throws for versions below 6 when the
               // palette has a transparent color.
               resources.setBlocks(PsdPaletteHelper.filterAndAddTransparency(resources.getBlocks(), palette, psdOptions.getVersion()).toArray(new ImageResourceBlock[0]));
            }

            final PsdImageWriter psdWriter = new PsdImageWriter();
             // Create new image data with the compression from the options.
            final ImageData writerImageData = new ImageData();
            writerImageData.setCompression(psdOptions.getCompressionMethod());
            image = PsdImage.fromComponents(header, colorMode, resources, psdWriter, writerImageData, palette, psdOptions.getVersion(), null, true);
        }

        return image;
    }
}
