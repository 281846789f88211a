/*
 * Builds a PsdImage from a stream by reading, in a fixed order from the same stream, a header, an
 * additional-info block, a resource set, layer records and the image data. A progress holder sized
 * for six steps gets a listener registration before each of six phases. The load options decide
 * extended reading and how ResourceLoaderRegistry is set up, and a read context is built only for
 * some color modes or when additional-info values exist. If a runtime exception occurs once the
 * layer phase has started, layers already created are disposed before it is rethrown.
 */
package com.belvovio.viewer.internal.drawing7.internal.loading;

import com.belvovio.viewer.internal.drawing7.Comment2;
import com.belvovio.viewer.internal.drawing7.Image3;
import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Loader;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.drawing7.options.PsdLoadOptions;
import com.belvovio.viewer.internal.drawing7.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.drawing7.progress.ProgressListener;
import com.belvovio.viewer.internal.drawing7.internal.psdwriter.AdditionalInfo;
import com.belvovio.viewer.internal.drawing7.internal.psdwriter.ImageDataReader;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.LayerInfoWriter;
import com.belvovio.viewer.internal.drawing7.internal.psdwriter.PsdHeader;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.PsdLayerReader;
import com.belvovio.viewer.internal.drawing7.internal.psdwriter.ResourceSet;
import com.belvovio.viewer.internal.progress.ProgressInfoHolder;
import com.belvovio.viewer.internal.progress.ProgressUtils;
import com.belvovio.viewer.internal.psd.image.PsdImage;
import com.belvovio.viewer.internal.drawing7.psd.image.ReadContext;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.ShortArrayRecord;
import com.belvovio.viewer.internal.core.render.ps.psd.image.records.ThumbnailFormatResource;
import com.belvovio.viewer.internal.psd.layer.PsdLayer;
import com.belvovio.viewer.internal.psd.layer.ResourceLoaderRegistry;
import com.belvovio.viewer.internal.psd.layers.LayeredImage;

class StreamLoader implements Loader {
    @Override
    public final Image3 load(StreamContainer2 streamContainer2, ImageLoadOptions imageLoadOptions) {
        // Six matches the six addProgressListener calls below, one per phase, and the 6 later
        // passed to PsdImage.createInstance.
        ProgressInfoHolder progressInfoHolder = ProgressInfoHolder.create(6, imageLoadOptions);
        // Reading starts at the stream's beginning whatever position it had on entry.
        streamContainer2.seekBegin();

        ProgressUtils.addProgressListener(progressInfoHolder, ProgressListener.RelativeProgress);
        // Header and additional info are read before the options are inspected, so extended
        // reading has no effect on them.
        PsdHeader psdHeader = PsdHeader.read(streamContainer2);
        ProgressUtils.addProgressListener(progressInfoHolder, ProgressListener.RelativeProgress);
        AdditionalInfo additionalInfo = AdditionalInfo.read(streamContainer2);

        PsdLoadOptions psdLoadOptions = TypeHelper.asType(imageLoadOptions, PsdLoadOptions.class);
        boolean extendedReading = false;

        // Without PsdLoadOptions, extended reading stays off and the registry is reset rather than
        // configured from options.
        if (psdLoadOptions != null) {
            extendedReading = psdLoadOptions.isExtendedReading();
            ResourceLoaderRegistry.applyOptions(psdLoadOptions);
        } else {
            ResourceLoaderRegistry.resetLoaders();
        }

        // Set before the resource set and layers are read, both of which also receive
        // extendedReading.
        psdHeader.setExtendedReading(extendedReading);

        ProgressUtils.addProgressListener(progressInfoHolder, ProgressListener.RelativeProgress);
        ResourceSet resourceSet = ResourceSet.read(streamContainer2, extendedReading);

        Comment2 readContext = null;
        // Built only for color mode 2 or 8 or when additional info has values; otherwise null goes
        // to the layer reader, the image-data reader and PsdImage.
        if (psdHeader.getColorMode() == 2 || psdHeader.getColorMode() == 8 || additionalInfo.getValues().length > 0) {
            readContext = buildTransform(resourceSet, additionalInfo);
        }

        LayerInfoWriter layerInfoWriter = null;
        try {
            ProgressUtils.addProgressListener(progressInfoHolder, ProgressListener.RelativeProgress);
            layerInfoWriter = PsdLayerReader.readLayers(streamContainer2, psdHeader, readContext, extendedReading, progressInfoHolder);
            // Each resource is applied to the layer writer in resource-set order, after all layers
            // have been read.
            for (int i = 0; i < resourceSet.getResources().length; i++) {
                resourceSet.getResources()[i].applyTo(layerInfoWriter);
            }

            ProgressUtils.addProgressListener(progressInfoHolder, ProgressListener.RelativeProgress);
            ShortArrayRecord[] records = new ShortArrayRecord[]{null};
            // The record comes back through a one-element array and is used only when the lookup
            // reports it exists; its values are applied before the global channels are assigned to
            // the layers.
            boolean recordExist = resourceSet.tryGetShortArrayRecord(records);
            ShortArrayRecord record = records[0];

            if (recordExist) {
                record.applyValues();
                layerInfoWriter.getGlobalChannels().assignLayers(layerInfoWriter.getItems3());
            }

            ProgressUtils.addProgressListener(progressInfoHolder, ProgressListener.RelativeProgress);
            // Image data is read last and is told whether layer info was omitted; the final
            // argument is true when no layers were read.
            PsdImage result = PsdImage.createInstance(
                    psdHeader,
                    additionalInfo,
                    resourceSet,
                    layerInfoWriter,
                    ImageDataReader.read(streamContainer2, psdHeader, readContext, layerInfoWriter.isLayerInfoOmitted()),
                    readContext,
                    6,
                    imageLoadOptions,
                    layerInfoWriter.getItems3().length == 0);

            // Post-processing runs only with non-null options, and a null tag leaves the image's
            // tag as is.
            if (imageLoadOptions != null) {
                configureLayers(imageLoadOptions, result);

                if (imageLoadOptions.getTag() != null) {
                    result.setTag(imageLoadOptions.getTag());
                }
            }

            return result;
        } catch (RuntimeException ex) {
            // Failures in the header, additional-info or resource reads happen before the try and
            // skip this cleanup; if readLayers itself throws, layerInfoWriter is still null and
            // nothing is disposed. Null and already disposed layers are skipped, then the same
            // exception is rethrown.
            if (layerInfoWriter != null && layerInfoWriter.getItems3() != null) {
                for (PsdLayer psdLayer : layerInfoWriter.getItems3()) {
                    if (psdLayer != null) {
                        if (!psdLayer.getDisposed()) {
                            psdLayer.dispose();
                        }
                    }
                }
            }

            throw ex;
        }
    }

    private void configureLayers(ImageLoadOptions imageLoadOptions, PsdImage image) {
        // Only PsdLoadOptions whose shouldMarkLayersInProgress is true mark layers, and among the
        // image's layers only LayeredImage instances get setInProgress(true).
        if (TypeHelper.isInstanceOf(imageLoadOptions, PsdLoadOptions.class)) {
            if (((PsdLoadOptions) imageLoadOptions).shouldMarkLayersInProgress()) {
                for (PsdLayer psdLayer : image.getLayers()) {
                    if (TypeHelper.isInstanceOf(psdLayer, LayeredImage.class)) {
                        ((LayeredImage) psdLayer).setInProgress(true);
                    }
                }
            }
        }
    }

    /**
     * Picks the ReadContext constructor by whether the resource set holds a thumbnail resource:
     * with one, its format is passed along with the additional-info values; without, only the
     * values.
     */
    private static Comment2 buildTransform(ResourceSet resourceSet, AdditionalInfo additionalInfo) {
        Comment2 comment2 = null;
        ThumbnailFormatResource[] resources = {null};
        boolean resourceExists = resourceSet.tryGetThumbnailResource(resources);
        ThumbnailFormatResource thumbnailFormatResource = resources[0];

        if (resourceExists) {
            comment2 = new ReadContext(additionalInfo.getValues(), thumbnailFormatResource.getFormat());
        } else {
            comment2 = new ReadContext(additionalInfo.getValues());
        }

        return comment2;
    }
}
