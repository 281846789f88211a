/*
 * Creates a new PsdImage from PSD image options and a width and height, as the implementation of
 * Image2.create. It first requires a palette for color modes 2 and 8, then sets up and validates a
 * PsdHeader. It fills the palette table and the resource list from the palette and the compression
 * setting, and passes these with new layer and image-data objects to PsdImage.createInstance.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.psd;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Image2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageOptionsBase;
import com.belvovio.viewer.internal.shaded.imaging.ps.PsdLoadOptions;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.shaded.imaging.ps.core.exceptions.ImageStateException;
import com.belvovio.viewer.internal.shaded.imaging.ps.fileformats.psd.ImageResourceBase;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.shaded.imaging.ps.imageoptions.PsdImageOptions;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.psdwriter.ImageInfo;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.LayerInfoWriter;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.psdwriter.PaletteInfo;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.psdwriter.PsdHeader;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.psdwriter.ResourceList;
import com.belvovio.viewer.internal.shaded.imaging.ps.internal.types.TypeHelper;

public class PsdImageCreator implements Image2 {
    public static final int MAX_PALETTE_ENTRIES = 256;
    static final int RGB_TABLE_SIZE = 768;

    /**
     * Returns null instead of building anything when the cast result is null or streamContainer is
     * null.
     */
    @Override
    public final Image3 create(StreamContainer2 streamContainer, ImageOptionsBase imageOptions, int width, int height) {
        PsdImage image = null;
        PsdImageOptions psdOptions = TypeHelper.cast(imageOptions, PsdImageOptions.class);
        if (psdOptions != null && streamContainer != null) {
            ColorPalette2 psdOptionsPalette = psdOptions.getPalette();
            // Runs before the header is built, so a missing palette for mode 2 or 8 fails before
            // validate is called.
            if ((psdOptions.getColorMode() == 2 || psdOptions.getColorMode() == 8) && psdOptionsPalette == null)
                throw new ImageStateException("Cannot create a new indexed or duotone psd image while palette is not specified.");

            PsdHeader psdHeader = new PsdHeader();
            psdHeader.setChannelCount(psdOptions.getChannelCount());
            psdHeader.setDepth(psdOptions.getDepth());
            psdHeader.setColorMode(psdOptions.getColorMode());
            psdHeader.setHeight(height);
            psdHeader.setWidth(width);
            // Runs after all five header fields are set, so it checks the final channel count,
            // depth, mode, height and width together.
            psdHeader.validate();

            PaletteInfo paletteInfo = new PaletteInfo();
            // For the same two modes the options palette is converted by
            // PaletteHelper.createPalette. Its color table goes into paletteInfo, and the
            // converted object replaces psdOptionsPalette, which filterLayers and createInstance
            // then receive. Other modes keep the options palette, which may be null.
            if (psdOptions.getColorMode() == 2 || psdOptions.getColorMode() == 8) {
                PsdLoadOptions psdOptionPalette = PaletteHelper.createPalette(psdOptions.getPalette());
                paletteInfo.setColorTable(psdOptionPalette.getColorTable());
                psdOptionsPalette = psdOptionPalette;
            }

            ResourceList resourceInfo = new ResourceList();
            // The items of a new ResourceList are filtered by PaletteHelper for the palette and
            // the compression, and the result is stored back as an array.
            resourceInfo.setItems(PaletteHelper.filterLayers(resourceInfo.getItems(), psdOptionsPalette, psdOptions.getImageCompression()).toArray(new ImageResourceBase[]{}));

            LayerInfoWriter layerInfo = new LayerInfoWriter();
            ImageInfo imageData = new ImageInfo();
            // Only the absolute alpha setting is copied from the options into the image data here.
            imageData.setAbsoluteAlpha(psdOptions.getAbsoluteAlpha());

            image = PsdImage.createInstance(psdHeader, paletteInfo, resourceInfo, layerInfo, imageData, psdOptionsPalette, psdOptions.getImageCompression(), null, true);
        }
        return image;
    }
}
