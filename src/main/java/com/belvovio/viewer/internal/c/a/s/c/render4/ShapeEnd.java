/*
 * Moves the state's window to the origin of an OriginRef record while keeping the window size,
 * then recomputes the unit transform.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.OriginRef;

public class ShapeEnd extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        OriginRef originRef = (OriginRef)record;
        // A window at (0, 0) sized 640x480, given a record origin of (50, 60), becomes (50, 60)
        // sized 640x480.
        state.setWindow(new IntRect(originRef.getOrigin().toIntPoint().copy(), state.getWindow().getSize().copy()));
        // This must follow setWindow so the transform uses the moved window.
        state.calculateUnitTransform();
    }
}
