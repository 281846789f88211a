/*
 * Sets up the drawing frame for an element from its RectangleD and restores it afterwards. apply
 * writes the offsets and scales into the context. For subject versions above 600 it also saves the
 * graphics transform and replaces it with one built from the rectangle. finish flushes and, for
 * the same versions, puts the saved transform back, so apply must run before finish on the same
 * instance.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.handlers;

import com.belvovio.viewer.internal.c.a.pd.internal.elements.ObjectContext;
import com.belvovio.viewer.internal.c.a.pd.internal.elements.RectangleD;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.context.RenderContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.matrix.Matrix2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.RenderGeometry;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering.ShapeConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;

public class TransformStateHandler extends RenderNode {
    /**
     * Written by apply and read by finish; for versions of 600 or less it is never set.
     */
    private Matrix2 savedMatrix;

    @Override
    public void apply(RenderContext renderContext, ObjectContext element) {
        // Anti-aliasing is turned off even when no RectangleD is found.
        renderContext.setAntiAlias(false);

        RectangleD stateBounds = TypeHelper.findNode(element, RectangleD.class);
        if (stateBounds == null) {
            return;
        }

        renderContext.setOffsetX(ShapeConverter.pointsToPixels(stateBounds.getLeft()));
        // Top and height are negated after conversion from points to pixels, while left and width
        // keep their sign.
        renderContext.setOffsetY(-ShapeConverter.pointsToPixels(stateBounds.getTop()));
        renderContext.setScaleX(ShapeConverter.pointsToPixels(stateBounds.getWidth()));
        renderContext.setScaleY(-ShapeConverter.pointsToPixels(stateBounds.getHeight()));

        renderContext.getGraphics().restoreTransform(null);

        if (renderContext.getSubject().getVersion() > 600) {
            // The matrix saved here is the one left after restoreTransform(null), so finish
            // returns to that state.
            savedMatrix = renderContext.getGraphics().getTransform();
            renderContext.getGraphics().setTransform(RenderGeometry.toTransform(stateBounds));
        }
    }

    @Override
    public void finish(RenderContext renderContext, ObjectContext element) {
        renderContext.getGraphics().flush();

        if (renderContext.getSubject().getVersion() > 600) {
            renderContext.getGraphics().setTransform(savedMatrix);
        }
    }
}
