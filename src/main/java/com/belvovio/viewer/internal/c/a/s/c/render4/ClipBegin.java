/*
 * Moves the state's viewport origin to the point carried by a Color2 record while keeping the
 * current viewport size, then recomputes the unit transform to match.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.core.common.system.graphics.records8.Color2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public class ClipBegin extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        Color2 colorRecord = (Color2)record;
        IntPoint origin = colorRecord.getOrigin().toIntPoint().copy();
        state.setViewport(new IntRect(origin.copy(), state.getViewport().getSize().copy()));
        // This runs after setViewport, so the transform is derived from the new origin rather than
        // the one in place before this record.
        state.calculateUnitTransform();
    }
}
