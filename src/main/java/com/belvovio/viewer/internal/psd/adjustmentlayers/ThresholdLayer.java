/*
 * Applies a threshold to pixels using a value read from a ThresholdResource bound at construction.
 * applyAdjustment hands the source array and that value to a ThresholdFilter and applies it to the
 * given rectangle. It returns the same array together with the rectangle.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.color.ThresholdFilter;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.color.ThresholdResource;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.psdwriter.LayerContext;

/// <summary>
/// Adjustment layer that processes image by Black and White principal.
/// </summary>
public class ThresholdLayer extends AdjustmentLayer {
    /**
     * Set by bindResource; getThreshold and applyAdjustment read through it.
     */
    private ThresholdResource thresholdResource;

    ThresholdLayer(LayerContext context, ImageResource[] resources) {
        super(context, null, resources);
        Object param0 = resources;
        setResources(((ImageResource[]) param0));
        // Binding runs after setResources, so the base layer already holds the same array.
        bindResource(resources);
    }

    public static ThresholdLayer createThresholdLayer(LayerContext context, ImageResource[] resources) {
        ThresholdLayer result = new ThresholdLayer(context, resources);
        return result;
    }

    public final short getThreshold() {
        return thresholdResource.getThresholdValue();
    }

    /// Applies the threshold to the pixels of the given rectangle.
    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 rect, int[] source, Point2 redRect, Point2 greenRect)

    {
        // The threshold is read from the resource on every call, and the filter changes source in
        // place.
        ThresholdFilter level = new ThresholdFilter(source, this.getThreshold());
        level.apply(rect);

        return new Pair<int[], Rectangle2>(source, rect);
    }

    private void bindResource(ImageResource[] resources) {
        for (ImageResource resource : resources) {
            // Every resource is checked, so the last match wins.
            if (TypeHelper.isInstanceOf(resource, ThresholdResource.class)) {
                this.thresholdResource = (ThresholdResource) resource;
            }
        }

    }
}
