/*
 * Shared base for the bitwise composite contexts. It stores the two color models and the hints
 * passed in, and reads one Boolean hint that selects each subclass's clamped or blended loop.
 */
package com.belvovio.viewer.internal.composite;

import com.belvovio.viewer.internal.metafile.Metafile2;
import java.awt.CompositeContext;
import java.awt.RenderingHints;
import java.awt.image.ColorModel;

/**
 * Bitwise composite context.
 */
public abstract class BitwiseCompositeContext implements CompositeContext {

    ColorModel sourceModel;
    ColorModel destinationModel;
    RenderingHints renderingHints;
    /**
     * This is true only when the hints hold a Boolean true under Metafile2.HINTS_KEY. Null hints,
     * a missing key or a non-Boolean value leave it false.
     */
    boolean clampAlpha;

    final int alphaThreshold = 25;

    BitwiseCompositeContext(ColorModel sourceModel, ColorModel destinationModel, RenderingHints renderingHints) {
        this.sourceModel = sourceModel;
        this.destinationModel = destinationModel;
        this.renderingHints = renderingHints;
        if (renderingHints != null) {
            final Object hint = renderingHints.get(Metafile2.HINTS_KEY);
            this.clampAlpha = (hint != null && hint instanceof Boolean) ? (boolean) hint : false;
        } else {
            this.clampAlpha = false;
        }
    }

    @Override
    public void dispose() {
        // Do nothing
    }
}
