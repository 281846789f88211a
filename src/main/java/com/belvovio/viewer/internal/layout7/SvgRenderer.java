/*
 * Contract for a rendering step. getNext returns another renderer so instances can be linked,
 * render, applyStyle and process do the work, and isReady reports readiness.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.BoundsRect;
import com.belvovio.viewer.internal.layout7.internal.RenderOutput;

interface SvgRenderer {
    SvgRenderer getNext();

    RenderOutput render(BoundsRect boundsRect, ShapeRenderContext ctx, boolean flag);

    void applyStyle(AttributeWriter attributeWriter, boolean flag);

    void process(ShapeRenderContext ctx) throws Exception;

    boolean isReady();
}
