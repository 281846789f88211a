// Stand-in for an absent class of the bundled engine: the runtime's saved Graphics state.
package com.belvovio.viewer.internal.c.a.ms.System.Drawing.Drawing2D;

import java.awt.Composite;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * The transform, clip, composite and hints of a Graphics at one moment.
 */
public final class GraphicsState {
    private final AffineTransform transform;
    private final Shape clip;
    private final Composite composite;
    private final RenderingHints hints;

    /**
     * Captures the state.
     */
    public GraphicsState(final AffineTransform transform, final Shape clip, final Composite composite,
                         final RenderingHints hints) {
        this.transform = transform;
        this.clip = clip;
        this.composite = composite;
        this.hints = hints;
    }
}
