/*
 * Fills by drawing the state's alternate clip path. The path is normalized, converted to a Path2
 * and written onto the current surface through FrameWriter.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.builders.PathBuilder;
import com.belvovio.viewer.internal.c.a.s.c.paint.FillOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.metafile.records8.Link;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class FillRenderer extends FillOperation {
    public FillRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applyFill(Link link, GraphicsState state) {
        // Only the state's clip path is used, so when it is null the fill adds nothing.
        GraphicsPath gp = state.getClipPathAlt();
        if (gp != null) {
            // Normalized before conversion so the builder receives the normalized figure; fromPath
            // is given false here.
            gp.normalizeFigure();
            Path2 p = PathBuilder.fromPath(gp, false);
            FrameWriter.writeFrame((Container2) state.getSurface(), p, state);
        }
    }
}
