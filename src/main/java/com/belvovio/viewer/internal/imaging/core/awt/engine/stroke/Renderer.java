/*
 * Base for stroke renderers that inherit path tracing from PathTracer and handle each applied path
 * node by passing it unchanged to advanceElement.
 */
package com.belvovio.viewer.internal.imaging.core.awt.engine.stroke;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.core.engine.base.common.layout.LayoutRect;
import com.belvovio.viewer.internal.geometry.curve.PathEntry;
import com.belvovio.viewer.internal.geometry.curve.PathStroker;

public abstract class Renderer extends PathTracer {
    public Renderer(PathStroker pen) {
        super(pen);
    }

    @Override
    protected void applyNode(PathEntry part, PointF2 englargedTip, LayoutRect bounds) {
        advanceElement(part, englargedTip, bounds);
    }
}
