/*
 * Loads a layered image read through the PSD types in a fixed sequence: header, colour data,
 * resources, layer info, then pixel data, reporting progress before each of six stages. Colour
 * profile options, when present, decide whether parsing is validated and are registered with
 * ResourceHeaderFactory; otherwise that factory is cleared. The layer writer then becomes the
 * owner of every resource block, a colour profile resource is applied if one exists, and
 * PsdImage.create assembles the result with an ImageDataReader over the same stream. If anything
 * throws after the writer is returned, the layers it holds are disposed.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.loaders;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colormodels.ColorModelBase;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.options.ColorProfileOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.progress.ProgressTracker;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.PsdLayer;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.layers3.ResourceHeaderFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdfile.ImageDataReader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdImageWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdLayerLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdfile.PsdResourceCollection;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.PsdImage;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.resources.ColorProfileResource;
import com.belvovio.viewer.internal.imaging.internal.photoshop.ShortResource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.FloatValue;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.progress.ProgressStage;

/**
 * PSD file loader
 */
public class TiffLoader3 implements ImageLoader {
    /**
     * Reads an image from the specified data stream.
     *
     * @param stream  The stream.
     * @param options The options.
     * @return The image object.
     */
    @Override
    public final FloatValue load(OffsetStream stream, ImageDataOptions options) {

        // Six matches the six notifyProgress calls below, one at the start of each stage.
        final ProgressTracker tracker = ProgressTracker.create(6, options);

        // Every section is read one after another from this one stream, so the order of the reads
        // below must not change.
        stream.seekBegin();
        ProgressHelper.notifyProgress(tracker, ProgressStage.RelativeProgress);
        PsdHeader header = PsdHeader.loadLenient(stream);

        ProgressHelper.notifyProgress(tracker, ProgressStage.RelativeProgress);
        com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdfile.PsdColorData colorData = com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdfile.PsdColorData.read(stream);

        PsdImageWriter writer = null;

        ColorProfileOptions colorProfileOptions;
        colorProfileOptions = TypeHelper.getOfType(options, ColorProfileOptions.class);

        boolean isValidated;
        if (colorProfileOptions != null) {
            isValidated = colorProfileOptions.isEnabled();

            // ResourceHeaderFactory is reached through static calls, so each load either registers
            // its own options or calls clear before any resources are read.
            ResourceHeaderFactory.register(colorProfileOptions);
        } else {
            isValidated = false;

            ResourceHeaderFactory.clear();
        }

        header.setValidated(isValidated);

        ProgressHelper.notifyProgress(tracker, ProgressStage.RelativeProgress);
        // isValidated is true only when ColorProfileOptions is present and enabled; it is set on
        // the header and passed to both resource and layer reading.
        PsdResourceCollection resources = PsdResourceCollection.read(stream, isValidated);

        ColorModelBase colorModel = null;
        // A colour model is built only for colour modes 2 or 8, or when the colour data section is
        // not empty; otherwise null goes to layer and image reading.
        if (header.getColorMode() == 2 || header.getColorMode() == 8 || colorData.getData().length > 0) {
            colorModel = createColorModel(resources, colorData);
        }

        PsdImage image;
        // Starts true and is cleared only after the image is built and tagged, so the finally
        // block can tell a failed load from a successful one without catching the exception.
        boolean errorOccured = true;
        try {
            ProgressHelper.notifyProgress(tracker, ProgressStage.RelativeProgress);
            writer = PsdLayerLoader.readLayerInfo(stream, header, colorModel, isValidated, tracker);

            for (ResourceBlock2 resourceBlock : resources.getBlocks()) {
                resourceBlock.setOwner(writer);
            }

            PsdLayer[] layers = writer.getLayers();

            ProgressHelper.notifyProgress(tracker, ProgressStage.RelativeProgress);

            // getResource reports through a one-element array: it returns whether a
            // ColorProfileResource exists and stores that resource in slot 0.
            ColorProfileResource[] xPsdBlockTmp = {null};
            boolean xPsdBlockValue = resources.getResource(ColorProfileResource.class, xPsdBlockTmp);
            ColorProfileResource cpr = xPsdBlockTmp[0];
            if (xPsdBlockValue) {
                cpr.apply();
                writer.getLayerDataBuilder().setLayers(layers);
            }

            ProgressHelper.notifyProgress(tracker, ProgressStage.RelativeProgress);

            // The last argument is true when the file has no layers.
            image = PsdImage.create(
                    header,
                    colorData,
                    resources,
                    writer,
                    ImageDataReader.create(stream, header, colorModel, writer.hasLayerInfoFlag()),
                    colorModel,
                    6,
                    options,
                    layers.length == 0);

            if (options != null && options.getTag() != null) {
                image.setTag(options.getTag());
            }

            errorOccured = false;
        } finally {
            // Release the layers read so far if loading failed
            if (errorOccured && writer != null) {
                // Null entries and layers already disposed are skipped, and the original exception
                // still propagates after cleanup.
                for (final PsdLayer layer : writer.getLayers()) {
                    if (layer != null && !layer.getDisposed()) {
                        layer.dispose();
                    }
                }
            }
        }

        return image;
    }

    private static ColorModelBase createColorModel(PsdResourceCollection resources,
            com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdfile.PsdColorData colorData) {
        // Adds the value of a ShortResource to the palette when the resources contain one, using
        // the same one-element-array lookup; otherwise the palette is built from the colour data
        // alone.
        ShortResource[] tmp = {null};
        if (resources.getResource(ShortResource.class, tmp)) {
            return new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ColorPalette2(colorData.getData(), tmp[0].getValue());
        }

        return new com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ColorPalette2(colorData.getData());
    }
   
}
