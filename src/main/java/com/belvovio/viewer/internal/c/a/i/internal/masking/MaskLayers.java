/*
 * Holds a masking result whose layers are rebuilt from drawing parameters each time they are read,
 * not from stored pixels. Callers get an instance through create and then call addLayer once per
 * object. Each layer keeps a back reference to the result, so getImage and getMask can read the
 * owner's masking options, area and origin image when called.
 */
package com.belvovio.viewer.internal.c.a.i.internal.masking;

import com.belvovio.viewer.internal.drawing3.DrawParams;
import com.belvovio.viewer.internal.drawing3.RasterImage3;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.rendering.tiling.TiledImageOps;
import com.belvovio.viewer.internal.imaging.api.image.masking.options.MethodBase;
import com.belvovio.viewer.internal.collections.dictionary.ObjectList;

public final class MaskLayers extends com.belvovio.viewer.internal.imaging.api.image.masking.result.MaskingResult {

    /**
     * Layers in insertion order; a layer's position in this list equals its object number.
     */
    private final ObjectList<com.belvovio.viewer.internal.imaging.api.image.masking.result.MaskingLayer> layers = new ObjectList<>();

    private MaskLayers(final MethodBase options, final RasterImage3 image, final Rectangle2 area) {
        super(options, image, area.copy());
    }

    @Override
    public com.belvovio.viewer.internal.imaging.api.image.masking.result.MaskingLayer[] getLayers() {
        return this.layers.toArray(new com.belvovio.viewer.internal.imaging.api.image.masking.result.MaskingLayer[0]);
    }

    public static MaskLayers create(final MethodBase options, final RasterImage3 image, final Rectangle2 area) {
        return new MaskLayers(options, image, area.copy());
    }

    public void addLayer(final DrawParams params, final boolean inverted) {
        // The object number is the list size before the add, so layers get 0, 1, 2 in call order.
        // Adding the same parameters twice gives two layers with different numbers.
        this.layers.addItem(new Layer2(this, this.layers.size(), params, inverted));
    }

    private static class Layer2 implements com.belvovio.viewer.internal.imaging.api.image.masking.result.MaskingLayer {
        private final MaskLayers owner;

        private final int objectNumber;

        private final DrawParams source;

        private final boolean inverted;

        public Layer2(final MaskLayers owner, final int objectNumber, final DrawParams source, final boolean inverted) {
            this.owner = owner;
            this.objectNumber = objectNumber;
            this.source = source;
            this.inverted = inverted;
        }

        public final int getObjectNumber() {
            return objectNumber;
        }

        @Override
        public final RasterImage3 getImage() {
            // Renders anew on every call from the owner's origin image and this layer's drawing
            // parameters, with the inverted flag passed through; nothing is cached between calls.
            return (RasterImage3) TiledImageOps.drawBrushLayer(this.owner.MaskingOptions,
                    this.owner.MaskingArea,
                    this.owner.OriginImage, this.source, this.inverted);
        }

        public final RasterImage3 getMask() {
            // Builds its own options rather than reusing the owner's: export options from
            // createTiffOptions, the owner's masking area, and the export source taken from the
            // owner's options.
            final MethodBase options = new MethodBase();
            options.setExportOptions(TiledImageOps.createTiffOptions());
            options.setMaskingArea(this.owner.MaskingArea);
            options.getExportOptions().setSource(this.owner.MaskingOptions.getExportOptions().getSource());
            return (RasterImage3) TiledImageOps
                    .createPatternImage(options, this.source, this.inverted);
        }
    }
}
