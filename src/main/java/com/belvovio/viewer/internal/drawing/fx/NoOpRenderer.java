/*
 * Accepts a close-subpath command and ignores it. closeSubpath has an empty body, so neither the
 * bitmap record nor the graphics state is touched.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.paint.ClosePathCommand;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.metafile.records8.BitmapRecord2;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class NoOpRenderer extends ClosePathCommand {
    public NoOpRenderer(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void closeSubpath(BitmapRecord2 command, GraphicsState state) {
    }
}
