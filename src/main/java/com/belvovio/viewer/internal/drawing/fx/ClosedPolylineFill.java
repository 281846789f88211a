/*
 * Builds a path from an integer point array and writes it to the surface. It makes the same calls
 * as PolygonFill, PolylineFill and PolylineOutline, but it is the only one of them that passes
 * true to fromElements.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.paint.ClipPathOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class ClosedPolylineFill extends ClipPathOperation {
    public ClosedPolylineFill(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void drawClipPath(IntPoint[] points, GraphicsState state) {
        // Raw IntPoints are first turned into elements by ModelConverter.convertElements;
        // fromElements never sees the IntPoint array itself.
        Path2 paths = PathFactory.fromElements(ModelConverter.convertElements(points), true);
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
