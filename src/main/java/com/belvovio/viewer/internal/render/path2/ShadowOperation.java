package com.belvovio.viewer.internal.render.path2;

import com.belvovio.viewer.internal.c.a.s.c.paint.ArcOperation2;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.Graphics2;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.api.shared.common.state.GraphicsState;
import com.belvovio.viewer.internal.core.api.shared.common.records.ConnectorRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

/**
 * Shadow operation implementation.
 */
public class ShadowOperation extends ArcOperation2 {
    /**
     * Initializes a new instance of the {@link ShadowOperation} class.
     *
     * @param dispatcher The dispatcher.
     */
    public ShadowOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    /**
     * Renders the item.
     *
     * @param item The document object.
     * @param state The graphics state.
     */
    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        ConnectorRecord shape = (ConnectorRecord) item;
        // Any item that is not a ConnectorRecord fails this cast. The start, end and bounds are
        // passed as copies, so the arc code cannot change the record.
        this.addArcBetween(shape.getStart().getPosition().copy(), shape.getEnd().getPosition().copy(), shape.getBounds().getRectangle().copy(), state);
    }

    /**
     * Determines whether this instance can render the specified item.
     *
     * @param item The item.
     * @param state The graphics state.
     * @return A value indicating whether this instance can render.
     */
    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        // Renders only while no clip path is set. The item itself is not checked.
        return !state.hasClipPath();
    }

    /**
     * Draws the arc.
     *
     * @param ellipseRect The ellipse rectangle.
     * @param startAngle The start angle.
     * @param sweepAngle The sweep angle.
     * @param state The graphics state.
     */
    @Override
    protected void drawArc(IntRect ellipseRect, float startAngle, float sweepAngle, GraphicsState state) {
        Graphics2 surface = (Graphics2) state.getSurface();
        // Only the stroke is drawn, with the state's pen. A set brush is ignored.
        surface.strokeArc(state.getPen(), ellipseRect.copy(), startAngle, sweepAngle);
    }
}
