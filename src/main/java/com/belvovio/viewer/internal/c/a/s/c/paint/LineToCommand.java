/*
 * Draws or records a line from the state's current point to the record's target point, then makes
 * that target the new current point. With a clip path, the segment is added to the clip path and
 * the point is stored through setDashPatternAlt. Otherwise drawLineTo receives only the target,
 * and setDashPattern is updated even when there is no pen.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.TransformRecord;

public abstract class LineToCommand extends DelegatingRenderer {
    protected LineToCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        TransformRecord lineToRecord = (TransformRecord) item;
        if (state.hasClipPath()) {
            state.getClipPath().addLine(state.getDashPatternAlt().copy(),
                    lineToRecord.getTransform().getIntPoint().copy());
            state.setDashPatternAlt(lineToRecord.getTransform().getIntPoint().copy());
        } else {
            if (state.getPen() != null) {
                // Only the end point is passed. Because setDashPattern is updated after this call,
                // the state still holds the previous point while drawLineTo runs.
                drawLineTo(
                        lineToRecord.getTransform().getIntPoint().copy(),
                        state);
            }
            state.setDashPattern(lineToRecord.getTransform().getIntPoint().copy());
        }
    }

    protected abstract void drawLineTo(IntPoint p, GraphicsState state);

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return !state.hasClipPath();
    }
}
