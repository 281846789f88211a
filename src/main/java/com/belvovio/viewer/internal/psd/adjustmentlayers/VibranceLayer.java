/*
 * Applies vibrance and strength from a VibranceResource to every pixel of the source array.
 * bindResource stores the resource and calls initColorTransform. That method picks the positive or
 * negative vibrance transform of a VibranceProcessor by the sign of the vibrance, or none for
 * zero. applyAdjustment then runs that transform on each pixel in place and, when strength is
 * nonzero, also applies VibranceProcessor.applyStrength.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.ColorPalette2;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.codecs.imaging.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.color.VibranceProcessor;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.codecs.imaging.ps.system.Delegate;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.VibranceResource;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.psdwriter.LayerContext;

/// <summary>
/// Adjustment layer that processes image by Vibrance property.
/// </summary>
public class VibranceLayer extends AdjustmentLayer {
    private VibranceResource vibranceResource;
    /**
     * Null when vibrance is zero; applyAdjustment then skips the transform step.
     */
    private ColorTransform colorTransform;
    /**
     * Shared by both transform choices; it is built with the resource's vibrance even when that
     * value is zero.
     */
    private VibranceProcessor vibranceProcessor;
    VibranceLayer(LayerContext context, ColorPalette2 palette, ImageResource[] resources) {
        super(context, palette, resources);
        Object param0 = resources;
        setResources(((ImageResource[]) param0));
        bindResource(resources);
    }

    public static VibranceLayer createVibranceLayer(LayerContext context, ColorPalette2 palette, ImageResource[] resources) {
        VibranceLayer result = new VibranceLayer(context, palette, resources);
        return result;
    }

    /// Applies vibrance and then strength to every pixel.
    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 rect, int[] source, Point2 redRect, Point2 greenRect) {
        // The whole array is processed; rect is only handed back in the result.
        for (int i = 0; i < source.length; i++) {
            if (colorTransform != null) {
                source[i] = colorTransform.transform(source[i]);
            }


            // Runs after the vibrance transform, so strength acts on the already transformed
            // pixel.
            if (this.vibranceResource.getStrength() != 0) {
                source[i] = VibranceProcessor.applyStrength(source[i], this.vibranceResource.getStrength());
            }
        }

        return new Pair<int[], Rectangle2>(source, rect);
    }

    private void bindResource(ImageResource[] resources) {
        for (ImageResource resource : resources) {
            if (TypeHelper.isInstanceOf(resource, VibranceResource.class)) {
                this.vibranceResource = (VibranceResource) resource;
                // Rebuilt for each match, so the transform follows the last VibranceResource
                // found.
                this.initColorTransform();
            }
        }

        if (this.vibranceResource == null) {
            // dispose runs before the exception leaves the constructor.
            this.dispose();
            throw new ImageException("Can not create Vibrance Adjustment Layer without VibAResource");
        }

    }

    private void initColorTransform() {
        this.vibranceProcessor = new VibranceProcessor(this.vibranceResource.getVibrance());
        // Example: vibrance 20 selects colorVibrancePositive, -20 selects colorVibranceNegative,
        // and 0 leaves colorTransform null.
        if (this.vibranceResource.getVibrance() > 0) {
            this.colorTransform = new ColorTransform() {
                @Override
                public String getDelegateId() {
                    // Combines the processor's identity hash with a fixed string that differs
                    // between the two transforms, so ids differ per processor and per sign.
                    return System.identityHashCode(VibranceLayer.this.vibranceProcessor) + "Aspose.PSD.FileFormats.Psd.Layers.AdjustmentLayers.VibranceProcessor.ColorVibrancePositive(int)";
                }

                @Override
                public int transform(int color) {
                    return VibranceLayer.this.vibranceProcessor.colorVibrancePositive(color);
                }
            };
        } else if (this.vibranceResource.getVibrance() < 0) {
            this.colorTransform = new ColorTransform() {
                @Override
                public String getDelegateId() {
                    return System.identityHashCode(VibranceLayer.this.vibranceProcessor) + "Aspose.PSD.FileFormats.Psd.Layers.AdjustmentLayers.VibranceProcessor.ColorVibranceNegative(int)";
                }

                @Override
                public int transform(int color) {
                    return VibranceLayer.this.vibranceProcessor.colorVibranceNegative(color);
                }
            };
        }

    }

    /**
     * A Delegate subtype with one int-to-int method, letting each sign of vibrance choose its own
     * VibranceProcessor call.
     */
    private abstract static class ColorTransform extends Delegate {
        public abstract int transform(int color);
    }
}
