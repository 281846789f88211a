/*
 * Sets the context's Graphics2D to use fractional text metrics, so glyph advances keep sub-pixel
 * precision instead of being rounded to whole pixels.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.system.hints;

import com.belvovio.viewer.internal.shaded.graphics.core.system.drawing.GraphicsContext;

import java.awt.RenderingHints;

final class FractionalMetricsHint implements HintSetter {

    @Override
    public void applyHints(GraphicsContext r) {
        r.getGraphics2D().setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }
}
