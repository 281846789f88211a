/*
 * Builds a PsdImage by reading the stream from its start in this order: header, color data, image
 * resources, layer section and image data section. Progress is reported through a six-step holder.
 * When the options are JpegFlagOptions they set the arithmetic coding flag and are registered as
 * the rasterizer; otherwise the registered rasterizer is removed. If layer or image reading
 * throws, the layers read so far are disposed and the same exception is rethrown.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageloaders;

import com.belvovio.viewer.internal.codepages.SourceStream;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.Creator;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ImageInfo;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RasterImage2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.LayerCodecRegistry;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.progress.DefaultProgressStateHolder;
import com.belvovio.viewer.internal.c.a.cd.g.progress.ProgressHelper;
import com.belvovio.viewer.internal.psd.ColorData;
import com.belvovio.viewer.internal.psd.ImageDataSection;
import com.belvovio.viewer.internal.psd.ImageResources;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.psd.PsdLayerReader;
import com.belvovio.viewer.internal.psd.PsdLayerWriter;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ColorPalette2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.PsdImage;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.options.JpegFlagOptions;
import com.belvovio.viewer.internal.psd.records.ShortArrayBlock;
import com.belvovio.viewer.internal.psd.records.ShortProperty;

/**
 * Represents a PSD loader.
 */
public class TiffImageReader implements Creator {

    /**
     * Creates a new PSD image.
     *
     * @param r       The input stream.
     * @param options The context options.
     * @return A new PSD image.
     */
    @Override
    public final RasterImage2 create(SourceStream r, ContextOptions options) {
        // Six steps, the same count later passed to PsdImage.create.
        DefaultProgressStateHolder t = DefaultProgressStateHolder.create(6, options);
        // Reading starts at offset 0 regardless of where the stream was left.
        r.seekBegin();
        ProgressHelper.update(t, 0);
        PsdHeader header = PsdHeader.readLazy(r);
        ProgressHelper.update(t, 0);
        ColorData colorData = ColorData.read(r);
        PsdLayerWriter psdLayerWriter = null;

        // Only options of the JPEG flag type enable arithmetic coding; any other options, or null,
        // leave it off.
        JpegFlagOptions jpegFlagOptions = TypeHelper.tryCast(options, JpegFlagOptions.class);
        boolean arithmeticCoding = false;
        if (jpegFlagOptions != null) {
            arithmeticCoding = jpegFlagOptions.getArithmeticCoding();
            LayerCodecRegistry.setRasterizer(jpegFlagOptions);
        } else {
            LayerCodecRegistry.removeRasterizer();
        }

        // The header, resources and layer reading all receive the same arithmetic coding flag.
        header.setInitialized(arithmeticCoding);

        ProgressHelper.update(t, 0);
        ImageResources resources = ImageResources.read(r, arithmeticCoding);
        // A palette is built only for color mode 2 or 8, or when there is color data; otherwise
        // null is passed on as the default palette.
        ImageInfo defaultPalette =
                header.getColorMode() == 2 || header.getColorMode() == 8 || colorData.getData().length > 0
                        ? createPalette(resources, colorData)
                        : null;
        try {
            ProgressHelper.update(t, 0);
            psdLayerWriter = PsdLayerReader.readLayerSection(r, header, defaultPalette, arithmeticCoding, t);
            for (int i = 0; i < resources.getResources().length; i++) {
                // Each resource gets the layer writer as its container before the image is
                // assembled.
                resources.getResources()[i].setContainer(psdLayerWriter);
            }

            ProgressHelper.update(t, 0);
            ShortArrayBlock block = null;
            // One-element holder that tryGetResource fills when the resource is present.
            ShortArrayBlock[] blocks = new ShortArrayBlock[] { block };
            boolean ok = resources.tryGetResource(ShortArrayBlock.class, blocks);
            block = blocks[0];
            if (ok) {
                // When the resource exists, its values are applied and the layer info is reset to
                // the writer's current layer list.
                block.applyValues();
                psdLayerWriter.getLayerInfo().setLayers(psdLayerWriter.getLayers());
            }
            ProgressHelper.update(t, 0);
            PsdImage image = PsdImage.create(header,
                    colorData, resources,
                    psdLayerWriter,
                    ImageDataSection.read(r, header, defaultPalette, psdLayerWriter.isPsbFormat()),
                    defaultPalette, 6, options, psdLayerWriter.getLayers().length == 0);

            if (options != null && options.getTag() != null) {
                image.setTag(options.getTag());
            }
            return image;
        } catch (RuntimeException e) {
            if (psdLayerWriter != null && psdLayerWriter.getLayers() != null) {
                // Null layers and layers already disposed are skipped, so nothing is disposed
                // twice before the exception is rethrown.
                for (PsdLayer layer : psdLayerWriter.getLayers()) {
                    if (layer == null)
                        continue;
                    if (!layer.getDisposed())
                        layer.dispose();
                }
            }
            throw e;
        }
    }

    /**
     * When a ShortProperty resource is present, its value is passed with the color data to
     * ColorPalette2; otherwise the palette is built from the color data alone.
     */
    private static ImageInfo createPalette(ImageResources imageResources, ColorData colorData) {
        boolean ok;

        ShortProperty property = null;
        ShortProperty[] properties = new ShortProperty[] { property };
        ok = imageResources.tryGetResource(ShortProperty.class, properties);
        property = properties[0];
        return ok
                ? new ColorPalette2(colorData.getData(), property.getValue())
                : new ColorPalette2(colorData.getData());
    }
}
