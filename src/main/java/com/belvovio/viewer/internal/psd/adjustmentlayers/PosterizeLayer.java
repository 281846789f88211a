/*
 * Posterizes pixels using a level count read from a LevelResource bound at construction.
 * applyAdjustment passes the source array and that count to a Comparison object, which processes
 * the given rectangle. It returns the same array with the rectangle. Construction throws
 * ImageException when no LevelResource is present.
 */
package com.belvovio.viewer.internal.psd.adjustmentlayers;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.codecs.imaging.ps.core.exceptions.ImageException;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.ps.internal.pixels.Pair;
import com.belvovio.viewer.internal.psd.layer.ImageResource;
import com.belvovio.viewer.internal.psd.resources.LevelResource;
import com.belvovio.viewer.internal.codecs.imaging.ps.internal.psdwriter.LayerContext;

/// <summary>
/// Adjustment layer that reduces levels (channel brightness) of the image.
/// </summary>
public class PosterizeLayer extends AdjustmentLayer {
    /**
     * Bound by bindResource; the constructor throws rather than leave it null, so getLevels can
     * read through it.
     */
    private LevelResource posterizeResource;

    public final short getLevels() {
        return posterizeResource.getLevel();
    }

    PosterizeLayer(LayerContext context, ImageResource[] resources) {
        super(context, null, resources);
        Object param0 = resources;
        setResources(((ImageResource[]) param0));
        bindResource(resources);
    }

    public static PosterizeLayer createPosterizeLayer(LayerContext context, ImageResource[] resources) {
        PosterizeLayer result = new PosterizeLayer(context, resources);
        return result;
    }

    /// Posterizes the pixels of the given rectangle.
    @Override
    public Pair<int[], Rectangle2> applyAdjustment(Rectangle2 rect, int[] source, Point2 redRect, Point2 greenRect)

    {
        // The level count is read from the resource on every call, so its current value is used.
        Comparison comparison = new Comparison(source, this.getLevels());
        comparison.process(rect);
        return new Pair<int[], Rectangle2>(source, rect);
    }

    private void bindResource(ImageResource[] resources) {
        for (ImageResource resource : resources) {
            // Every resource is checked, so the last matching LevelResource wins.
            if (TypeHelper.isInstanceOf(resource, LevelResource.class)) {
                this.posterizeResource = (LevelResource) resource;
            }
        }

        if (this.posterizeResource == null) {
            // dispose runs before the exception leaves the constructor.
            this.dispose();
            throw new ImageException("Cannot create Posterize Adjustment Layer without PostResource");
        }

    }
}
