/*
 * Renders a point sequence for the player: it builds a Path2 from the points with
 * AdaptiveResampler, then writes it, together with the graphics state, to the state's current
 * surface.
 */
package com.belvovio.viewer.internal.core.libs.system.drawing.shaperenderers;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.core.libs.system.drawing.pathbuilders.AdaptiveResampler;
import com.belvovio.viewer.internal.core.libs.system.drawing.renderers.BigNumber;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.core.libs.system.drawing.graphicsstate.GraphicsState;
import com.belvovio.viewer.internal.render.player.FrameWriter;

public class TextLayoutRenderer extends BigNumber {
    public TextLayoutRenderer(Dispatcher player) {
        super(player);
    }

    @Override
    protected void renderPoints(IntPoint[] points, GraphicsState state) {
        Path2 path = AdaptiveResampler.buildPath(points);
        FrameWriter.writeFrame((Container2) state.getSurface(), path, state);
    }
}
