/*
 * Builds a new, empty PsdImage from PsdOptions. It fills a header from the options and the
 * requested size, derives a color map and resource blocks from the palette, and hands all sections
 * to PsdImage.create. PsdPaletteHelper does the palette work: it first normalizes the source
 * palette, then adds a transparency block when that palette asks for one.
 */
package com.belvovio.viewer.internal.c.a.cd.g.psd;

import com.belvovio.viewer.internal.vendor.graphics.imaging.ImageStream;
import com.belvovio.viewer.internal.codepages.Palette;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.PsdOptions;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageFactory;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageOptionsBase;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.psd.ColorData;
import com.belvovio.viewer.internal.psd.ImageDataSection;
import com.belvovio.viewer.internal.psd.ImageResources;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.psd.PsdLayerWriter;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.vendor.graphics.imaging.system.exceptions.InvalidOperationException;

public class PsdIndexedImageCreator implements ImageFactory {
    @Override
    public RasterImage2 createImage(ImageStream stream, ImageOptionsBase imageOptions, int width, int height) {
        PsdImage result = null;
        PsdOptions psdOptions = TypeHelper.castTo(imageOptions, PsdOptions.class);
        // Returns null when the options are not PsdOptions or the stream is null; the stream
        // itself is never passed on or written here.
        if (psdOptions != null && stream != null) {
            Palette palette = psdOptions.getSource();
            // color mode 2 is indexed, 8 is duotone
            if ((psdOptions.getColorMode() == 2 || psdOptions.getColorMode() == 8) && palette == null) {
                throw new InvalidOperationException("Cannot create a new indexed or duotone psd image while palette is not specified.");
            }
            PsdHeader header = new PsdHeader();
            header.setDepth(psdOptions.getBitsPerChannel());
            header.setChannels(psdOptions.getChannels());
            header.setColorMode(psdOptions.getColorMode());
            header.setHeight(height);
            header.setWidth(width);
            // Every header field is set before validate runs, so it sees the full combination of
            // depth, channels, color mode and size.
            header.validate();
            ColorData colorMap = new ColorData();
            // Only indexed and duotone modes get color map data; for them, palette is swapped for
            // the ColorPalette2 from createPalette, so later steps see the normalized palette.
            // Other modes keep an empty ColorData and pass on the caller's palette, which may be
            // null.
            if (psdOptions.getColorMode() == 2 || psdOptions.getColorMode() == 8) {
                ImageInfo info = PsdPaletteHelper.createPalette(psdOptions.getSource());
                colorMap.setData(info.getData());
                palette = info;
            }
            ImageResources imageResourcess = new ImageResources();
            // buildLayers starts from whatever blocks the fresh ImageResources already holds and
            // may add a transparency block, throwing when that needs a version below 6.
            imageResourcess.setResources(PsdPaletteHelper.buildLayers(imageResourcess.getResources(), palette, psdOptions.getVersion()).toArray(new ResourceBlock2[0]));
            PsdLayerWriter layerWriter = new PsdLayerWriter();
            ImageDataSection imageData = new ImageDataSection();
            imageData.setCompression(psdOptions.getCompression());
            result = PsdImage.create(header, colorMap, imageResourcess, layerWriter, imageData, palette, psdOptions.getVersion(), null, true);
        }
        return result;
    }
}
