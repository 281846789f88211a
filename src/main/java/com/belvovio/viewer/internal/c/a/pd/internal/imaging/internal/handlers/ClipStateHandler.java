/*
 * Applies a polyline clip that is held between calls. resetBounds builds the path from the
 * element's RasterNode, stores it, and sets the node's bounds to the path bounds. apply later sets
 * that path as the graphics clip. apply does nothing until resetBounds has stored a path.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.elements.BoundedObject;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RasterNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class ClipStateHandler extends RenderNode {
    /**
     * Shared by resetBounds and apply on one handler instance; when resetBounds finds no
     * RasterNode, it keeps the path from an earlier call.
     */
    private GraphicsPath2 clipGeometry;

    @Override
    public void apply(RenderContext renderContext, ObjectContext element) {
        if (clipGeometry == null) {
            return;
        }

        renderContext.getGraphics().applyClip(clipGeometry);
    }

    @Override
    public void finish(RenderContext renderContext, ObjectContext element) {
    }

    @Override
    public void resetBounds(BoundedObject element, RenderContext renderContext) {
        RasterNode rasterNode = TypeHelper.findNode(element, RasterNode.class);
        if (rasterNode == null) {
            return;
        }

        clipGeometry = RenderGeometry.buildPolylinePath(rasterNode);
        // The node's bounds come from the built path, so they match exactly the area that apply
        // will clip to.
        rasterNode.setBoundsInPixels(RenderGeometry.getPathBounds(clipGeometry));
    }
}
