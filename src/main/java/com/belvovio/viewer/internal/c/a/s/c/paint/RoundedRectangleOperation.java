/*
 * Builds a closed rounded-rectangle outline from a record's rectangle and corner size. The outline
 * is four quarter arcs joined by four straight edges, in the order top-left arc, top edge,
 * top-right arc, right edge, bottom-right arc, bottom edge, bottom-left arc and left edge. The
 * path is appended to the clip path when one is active and otherwise passed to the subclass's
 * strokePath. strokePath is called without a pen check.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.LinkRecord;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public abstract class RoundedRectangleOperation extends DelegatingRenderer {
    protected RoundedRectangleOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject documentObject, GraphicsState graphicsState) {
        LinkRecord e = (LinkRecord) documentObject;

        GraphicsPath path = new GraphicsPath();
        // The corner values are the full size of each corner's arc box, so every straight edge is
        // inset by half of them.
        int cornerWidth = (int) e.getCorner().getCx();
        int cornerHeight = (int) e.getCorner().getCy();

        // Clamping keeps opposite corner arcs within the rectangle. For example a 50x20 corner on
        // a 40x100 rectangle becomes 40x20, and the top edge shrinks to a single point.
        if (cornerWidth > e.getRectangle().getWidth()) {
            cornerWidth = e.getRectangle().getWidth();
        }

        if (cornerHeight > e.getRectangle().getHeight()) {
            cornerHeight = e.getRectangle().getHeight();
        }

        // Each arc's box is cornerWidth by cornerHeight and sits inside its corner, with the start
        // and sweep given in degrees.
        path.addArc(e.getRectangle().getLeft(), e.getRectangle().getTop(), cornerWidth, cornerHeight, 180.0f, 90.0f);
        path.addLine(e.getRectangle().getLeft() + cornerWidth / 2.0f, e.getRectangle().getTop(),
                     e.getRectangle().getRight() - cornerWidth / 2.0f, e.getRectangle().getTop());
        path.addArc(e.getRectangle().getRight() - cornerWidth, e.getRectangle().getTop(), cornerWidth, cornerHeight,
                    -90.0f, 90.0f);
        // The vertical edges halve cornerHeight with integer division, while the horizontal edges
        // use / 2.0f. With a corner height of 7, the vertical edges are inset by 3 rather than
        // 3.5.
        path.addLine(e.getRectangle().getRight(), e.getRectangle().getTop() + cornerHeight / 2,
                     e.getRectangle().getRight(), e.getRectangle().getBottom() - cornerHeight / 2);
        path.addArc(e.getRectangle().getRight() - cornerWidth, e.getRectangle().getBottom() - cornerHeight,
                    cornerWidth, cornerHeight, 0.0f, 90.0f);
        path.addLine(e.getRectangle().getRight() - cornerWidth / 2.0f, e.getRectangle().getBottom(),
                     e.getRectangle().getLeft() + cornerWidth / 2.0f, e.getRectangle().getBottom());
        path.addArc(e.getRectangle().getLeft(), e.getRectangle().getBottom() - cornerHeight, cornerWidth,
                    cornerHeight, 90.0f, 90.0f);
        path.addLine(e.getRectangle().getLeft(), e.getRectangle().getBottom() - cornerHeight / 2,
                     e.getRectangle().getLeft(), e.getRectangle().getTop() + cornerHeight / 2);

        // Closing the figure joins the end of the left edge back to the first arc.
        path.closeFigureIfAny();

        if (graphicsState.hasClipPath()) {
            graphicsState.getClipPath().addPath(path, false);
        } else {
            strokePath(path, graphicsState);
        }
    }

    @Override
    public boolean canRender(DocumentObject documentObject, GraphicsState graphicsState) {
        return !graphicsState.hasClipPath();
    }

    /**
     * Receives the finished closed path, called only when no clip path is active.
     */
    protected abstract void strokePath(GraphicsPath path, GraphicsState graphicsState);
}
