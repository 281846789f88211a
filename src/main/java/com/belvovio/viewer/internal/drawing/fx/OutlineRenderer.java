/*
 * Draws the path given by PathFlagsCommand: it is converted with PathBuilder.fromPath and written
 * onto the current surface by FrameWriter.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.c.a.s.c.builders.PathBuilder;
import com.belvovio.viewer.internal.c.a.s.c.paint.PathFlagsCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;

public class OutlineRenderer extends PathFlagsCommand {
    public OutlineRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawFlaggedPath(GraphicsPath gp, GraphicsState state) {
        // Passes true to fromPath, as ClipRenderer does, whereas FillRenderer passes false.
        Path2 outline = PathBuilder.fromPath(gp, true);
        FrameWriter.writeFrame((Container2)state.getSurface(), outline, state);
    }
}
