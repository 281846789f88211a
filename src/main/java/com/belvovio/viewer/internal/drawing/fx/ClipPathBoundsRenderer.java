/*
 * Builds a Path2 from raw path data, meaning the path's points plus a parallel array of type
 * codes, and writes it to the surface. It uses the same steps as ClipPathRenderer, except that it
 * ends with writeFrame and not writeFrameWithPalette.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.drawing.paint.PathDataOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class ClipPathBoundsRenderer extends PathDataOperation {
    public ClipPathBoundsRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applyPathData(GraphicsPath path, GraphicsState state) {
        // Type codes come from ModelConverter as an int array, not from the path directly, and are
        // handed to fromPathData next to getPoints().
        final int[] types = ModelConverter.toUnsignedBytes(path);
        // The true flag matches ClipPathRenderer; the fromGraphicsPath-based renderers in this
        // package mostly pass false.
        final Path2 paths = PathFactory.fromPathData(path.getPoints(), types, true);
        FrameWriter.writeFrame((Container2) state.getSurface(), paths, state);
    }
}
