/*
 * Holds a masking result whose layers are cut from one shared label raster produced by
 * segmentation. Each layer stores only an object number, and getImage and getMask pass that
 * number, the raster, and the owner's options and area to TiledImageOps. An optional integer
 * dictionary maps object numbers to a value; when an entry exists, a colour fill is used instead
 * of pixels from the origin image. The raster is disposed together with the result, so layers read
 * it only while the result is alive.
 */
package com.belvovio.viewer.internal.c.a.i.internal.masking;

import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.i.internal.buffer.Argb32Raster;
import com.belvovio.viewer.internal.collections.hashing.IntIntDictionary;
import com.belvovio.viewer.internal.rendering.tiling.TiledImageOps;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.BufferUtils;
import com.belvovio.viewer.internal.imaging.api.image.masking.options.MethodBase;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class SegmentedMaskLayers extends com.belvovio.viewer.internal.imaging.api.image.masking.result.MaskingResult {

    /**
     * Shared by every layer and disposed in releaseManagedResources.
     */
    private final Argb32Raster data;

    /**
     * Keyed by object number; an entry switches that layer's getImage to applyMaskColor with the
     * stored value.
     */
    private final IntIntDictionary processor;

    private final ObjectList<com.belvovio.viewer.internal.imaging.api.image.masking.result.MaskingLayer> layers;

    private SegmentedMaskLayers(
            final MethodBase options,
            final Rectangle2 area,
            final RasterImage3 image,
            final Argb32Raster data,
            final IntIntDictionary processor) {
        super(options, image, area.copy());
        this.data = data;
        this.processor = processor;
        this.layers = new ObjectList<com.belvovio.viewer.internal.imaging.api.image.masking.result.MaskingLayer>();
    }

    @Override
    public com.belvovio.viewer.internal.imaging.api.image.masking.result.MaskingLayer[] getLayers() {
        return this.layers.toArray(new com.belvovio.viewer.internal.imaging.api.image.masking.result.MaskingLayer[0]);
    }

    public static SegmentedMaskLayers create(
            final MethodBase options,
            final Rectangle2 area,
            final RasterImage3 image,
            final Argb32Raster data,
            final IntIntDictionary processor) {
        return new SegmentedMaskLayers(options, area, image, data, processor);
    }

    public void addLayer() {
        // The new layer's object number is the current layer count, so the first call yields
        // object 0 and the second object 1.
        this.layers.addItem(new SegmentedLayer(this, this.layers.size()));
    }

    @Override
    protected void releaseManagedResources() {
        // Only the raster is disposed here; the dictionary and the layer list are not touched.
        BufferUtils.dispose(this.data);
    }

    private static class SegmentedLayer implements com.belvovio.viewer.internal.imaging.api.image.masking.result.MaskingLayer {
        private final SegmentedMaskLayers owner;

        private final int objectNumber;

        public SegmentedLayer(final SegmentedMaskLayers owner, final int objectNumber) {
            this.owner = owner;
            this.objectNumber = objectNumber;
        }

        public final int getObjectNumber() {
            return this.objectNumber;
        }

        @Override
        public final RasterImage3 getImage() {
            // Example: if the dictionary maps 2 to some value, layer 2 comes from applyMaskColor
            // with that value. Layer 3, with no entry, comes from applyMask, which also receives
            // the origin image.
            return this.owner.processor.containsKey(this.objectNumber)
                    ? TiledImageOps.applyMaskColor(
                            this.owner.MaskingOptions,
                            this.owner.MaskingArea,
                            this.owner.data,
                            this.objectNumber,
                            this.owner.processor.getValue(this.objectNumber))
                    : TiledImageOps.applyMask(
                            this.owner.MaskingOptions,
                            this.owner.MaskingArea,
                            this.owner.data,
                            this.objectNumber,
                            this.owner.OriginImage);
        }

        public final RasterImage3 getMask() {
            // Builds fresh options on each call: export options from createTiffOptions, a copy of
            // the owner's masking area, and the owner's export source. createMaskedImage then
            // selects this layer's object number from the shared raster.
            final MethodBase options = new MethodBase();
            options.setExportOptions(TiledImageOps.createTiffOptions());
            options.setMaskingArea(this.owner.MaskingArea.copy());
            options.getExportOptions().setSource(this.owner.MaskingOptions.getExportOptions().getSource());
            return TiledImageOps.createMaskedImage(options, this.owner.data, this.objectNumber);
        }
    }
}
