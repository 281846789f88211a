package com.belvovio.viewer.internal.c.a.cd.g.effects2;

import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.filters.PsdLayer;
import com.belvovio.viewer.internal.c.a.cd.g.photoshop.LayerEffects;
import com.belvovio.viewer.internal.imaging.formats.psd.core.pixels.Pair;

/**
 * Represents layer effect interface
 */
public interface LayerEffect
{
    /** true if the effect is enabled; otherwise false */
    boolean isEnabled();

    /**
     * Blend mode code. GradientOverlay converts it to and from the node's blend mode name through
     * GradientConverter.
     */
    long getBlendFlags();

    /** Gets the opacity. Opacity value (0-255) */
    byte getOpacity();

    /** Gets the effect type. */
    int getKind();

    /** Applies the specified pixel data. */
    Pair<int[], Rectangle2> apply(int[] data, LayerEffects rasterizedLayerEffects, Rectangle2 dataRectangle, Point2 rasterizedPoint, Point2 dataDimension, PsdLayer scopeLayer);

    /**
     * Pushes the current property values back into the node the effect was loaded from.
     */
    void writeToNode();
}
