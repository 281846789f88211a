/*
 * Reads a layered document from a stream in a fixed sequence (header, color mode data, resource
 * blocks, layer info, then merged image data) and assembles the parts into a PsdImage. Each read
 * consumes the stream, so the steps must stay in this order. A fallback flag taken from
 * FlagOptions is passed to the header, the resource reader and the layer reader. A palette built
 * from the color mode data is shared by the layer and image data readers. If anything fails after
 * layer info is read, the finally block disposes the layers already created.
 */
package com.belvovio.viewer.internal.c.a.i.internal.imageloaders;

import com.belvovio.viewer.internal.common.api.imaging.Binding;
import com.belvovio.viewer.internal.drawing3.Image2;
import com.belvovio.viewer.internal.drawing3.ImageLoader;
import com.belvovio.viewer.internal.common.api.imaging.LicenseType;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.IndexedColorPalette;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.PsdImage;
import com.belvovio.viewer.internal.layers.FormatRegistry;
import com.belvovio.viewer.internal.layers.PsdLayer;
import com.belvovio.viewer.internal.c.a.i.internal.options.FlagOptions;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressTracker;
import com.belvovio.viewer.internal.c.a.i.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ColorData;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ImageData;
import com.belvovio.viewer.internal.c.a.i.internal.psd.ImageResources;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.common.api.imaging.internal.psd.PsdLayerData;
import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdLayerReader;
import com.belvovio.viewer.internal.records.ShortArrayRecord;
import com.belvovio.viewer.internal.records.ShortRecord;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ColorPalette2;
import com.belvovio.viewer.internal.c.a.i.progress.ProgressType;

/**
 * Image loader
 */
public class DocumentLoader implements ImageLoader {
    /**
     * Loads image from given stream.
     *
     * @param stream            Stream that contains image data.
     * @param loadOptions       Loading options.
     * @return Loaded image
     */
    @Override
    public final Image2 load(LicenseType stream, Binding loadOptions) {
        // The tracker is sized for six steps, matching the six notifyProgress calls below; the
        // same count is passed to PsdImage.fromComponents, so adding a step means changing both.
        ProgressTracker tracker = ProgressTracker.create(6, loadOptions);

        // Rewind so reading starts at the beginning regardless of earlier reads on the stream.
        stream.seekBegin();

        ProgressUtils.notifyProgress(tracker, ProgressType.RelativeProgress);
        // read header
        PsdHeader header = PsdHeader.readStrict(stream);
        ProgressUtils.notifyProgress(tracker, ProgressType.RelativeProgress);

        // read color mode data
        ColorData cmData = ColorData.read(stream);

        // fallbackMode stays false unless the options are a FlagOptions; either way FormatRegistry
        // is updated and the header learns the flag before the resources are read.
        boolean fallbackMode = false;
        FlagOptions flagOptions = TypeHelper.tryCast(loadOptions, FlagOptions.class);
        if (flagOptions != null) {
            fallbackMode = flagOptions.isFallbackMode();
            FormatRegistry.applyFallbackSetting(flagOptions);
        } else {
            FormatRegistry.removeFallbackIfDisabled();
        }
        header.setLazy(fallbackMode);

        ProgressUtils.notifyProgress(tracker, ProgressType.RelativeProgress);
        // read resources
        ImageResources resources = ImageResources.read(stream, fallbackMode);

        // parse additional info
        ColorPalette2 colorPalette = null;
        // A palette is built when the header's color mode is 2 or 8, or whenever the color mode
        // data is non-empty; otherwise null is passed to the readers below.
        if (header.getColorMode() == 2 || header.getColorMode() == 8 || cmData.getData().length > 0) {
            colorPalette = createAdditionalInfo(resources, cmData);
        }

        PsdLayerData normalImage = null;
        // Set only after the image exists, so the finally block can tell a successful return from
        // an exception.
        boolean psdImageCreated = false;
        try {
            // read layer info
            ProgressUtils.notifyProgress(tracker, ProgressType.RelativeProgress);
            normalImage = PsdLayerReader.readLayerInfo(stream, header, colorPalette, fallbackMode, tracker);
            ImageResourceBlock[] blocks = resources.getBlocks();
            // Every resource block gets the layer data as its handler before any block is queried
            // below.
            for (ImageResourceBlock r : blocks) {
                r.setHandler(normalImage);
            }

            PsdLayer[] l = normalImage.getLayers();

            ProgressUtils.notifyProgress(tracker, ProgressType.RelativeProgress);
            ShortArrayRecord flagsBlock[] = {null};
            // tryGetBlock fills the one-element array and reports success; the block is used only
            // when found, and its values are pushed before the mask data is applied to the layers.
            boolean parseTransparencyMask = resources.tryGetBlock(ShortArrayRecord.class, flagsBlock);
            ShortArrayRecord blockWithFlags = flagsBlock[0];
            if (parseTransparencyMask) {
                blockWithFlags.pushValues();
                normalImage.getMaskData().applyLayers(l);
            }
            // parse image data
            ProgressUtils.notifyProgress(tracker, ProgressType.RelativeProgress);
            ImageData imageData = ImageData.read(stream, header, colorPalette, normalImage.getChannelInfo());
            // The last argument is true when the document has no layers, that is, when the layer
            // array has length zero.
            PsdImage psdImage = PsdImage.fromComponents(header, cmData, resources, normalImage, imageData, colorPalette, 6, loadOptions, l.length == 0);
            if (loadOptions != null && loadOptions.getImageSetting() != null)
                psdImage.setImageSetting(loadOptions.getImageSetting());

            psdImageCreated = true;
            return psdImage;
        } finally {
            if (!psdImageCreated && normalImage != null) {
                // dispose layers in case of error
                for (PsdLayer layer : normalImage.getLayers()) {
                    // Null entries and already disposed layers are skipped; the exception that
                    // reached this block still propagates after cleanup.
                    if (layer != null && !layer.getDisposed()) layer.dispose();
                }
            }
        }
    }

    /**
     * Creates additional info for image.
     *
     * @param resources Image resources reader.
     * @param cmData    Color mode data.
     */
    private static ColorPalette2 createAdditionalInfo(ImageResources resources, ColorData cmData) {
        // With a ShortRecord block present, its value is passed alongside the color mode bytes;
        // without one, the palette is built from the bytes alone.
        ShortRecord record[] = {null};
        if (resources.tryGetBlock(ShortRecord.class, record)) {
            return new IndexedColorPalette(cmData.getData(), record[0].getValue());
        }

        return new IndexedColorPalette(cmData.getData());
    }
}
