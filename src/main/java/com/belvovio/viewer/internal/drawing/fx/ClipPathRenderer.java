/*
 * Converts path data, meaning points plus type codes, into a Path2 and writes it through the
 * palette-aware frame writer. The conversion steps are identical to ClipPathBoundsRenderer; only
 * the final write call differs.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.drawing.paint.PalettePathOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.drawing.paths.PathFactory;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class ClipPathRenderer extends PalettePathOperation {
    public ClipPathRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applyPalettePath(GraphicsPath path, GraphicsState state) {
        // The type codes are obtained through ModelConverter and passed, together with the path's
        // points, to fromPathData with the true flag.
        int[] types = ModelConverter.toUnsignedBytes(path);
        final Path2 paths = PathFactory.fromPathData(path.getPoints(), types, true);
        // Null is passed for the palette argument, so this route uses writeFrameWithPalette
        // without supplying any palette.
        FrameWriter.writeFrameWithPalette((Container2) state.getSurface(), paths, null, state);
    }
}
