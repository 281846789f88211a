/*
 * Static entry point that forwards every applyHints call to one shared HintSetter, which the
 * static initializer sets to FractionalMetricsHint.
 */
package com.belvovio.viewer.internal.shaded.graphics.core.system.hints;

import com.belvovio.viewer.internal.shaded.graphics.core.system.drawing.GraphicsContext;

public final class RenderHints {

    private static final HintSetter hintApplier;

    public static void applyHints(GraphicsContext r) {
        hintApplier.applyHints(r);
    }

    static {
        hintApplier = new FractionalMetricsHint();
    }
}
