/*
 * Draws an anchor's brush stretched over a padded copy of its cell area. The bounds of the cell
 * style's color matrix on the surface are widened by getRows on the left and right and by
 * getColumns on the top and bottom. A transform maps the original bounds onto the widened ones,
 * and the brush is painted through that transform. The surface state is saved first and restored
 * last.
 */
package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.core.api.shared.common.paint.AnchorOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.drawing8.ColorMatrix2;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.drawing8.TransformablePaint;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsStateSnapshot;
import com.belvovio.viewer.internal.metafile.records8.Anchor;

/**
 * Bounding polygon operation implementation.
 */
public class BoundingPolygonOperation extends AnchorOperation {
    /**
     * Initializes a new instance of the {@link com.belvovio.viewer.internal.render.path2.BoundingPolygonOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    public BoundingPolygonOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Draws the anchor.
     *
     * @param anchor The anchor.
     * @param state The graphics state.
     */
    @Override
    protected void drawAnchor(Anchor anchor, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        GraphicsStateSnapshot gsSnapshot = surface.saveState();
        TransformablePaint brush = state.resolveBrush(anchor.getSpan());
        ColorMatrix2 cm = anchor.getCellStyle().toColorMatrix();

        // Without a brush or a matrix nothing is drawn, but the restore below still runs.
        if (brush != null && cm != null) {
            RectangleF2 bgbounds = cm.boundsIn(surface).copy();
            // Top-left, top-right and bottom-left corners. For example, bounds (10,20,100,50) with
            // rows 2 and columns 3 give (8,17), (112,17) and (8,73).
            FloatPoint[] renderBounds = new FloatPoint[]
                    {
                            new FloatPoint(bgbounds.getLocation().getX() - anchor.getRows(), bgbounds.getLocation().getY() - anchor.getColumns()),
                            new FloatPoint(bgbounds.getLocation().getX() - anchor.getRows() + bgbounds.getWidth() + anchor.getRows() * 2.0F, bgbounds.getLocation().getY() - anchor.getColumns()),
                            new FloatPoint(bgbounds.getLocation().getX() - anchor.getRows(), bgbounds.getLocation().getY() - anchor.getColumns() + bgbounds.getHeight() + anchor.getColumns() * 2.0F)
                    };

            TransformMatrix tcm = new TransformMatrix(bgbounds.copy(), renderBounds);
            ColorMatrix2 combined = cm.copyMatrix();
            combined.multiplyBy(tcm);
            combined.copyFrom(cm);
            surface.drawPaintWith(brush, combined);
        }

        // This pairs with the saveState call above on both paths, so the caller's surface state is
        // left as it was.
        surface.restoreState(gsSnapshot);
    }
}
