/*
 * Replaces the viewport size with the extent of an ExtentRecord2 while keeping the current
 * viewport location, then recomputes the unit transform.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtentRecord2;

public class RectDraw extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        ExtentRecord2 extentRecord = (ExtentRecord2) record;
        // Only the size changes: a viewport at (10, 20) sized 100x50, given an extent of 300x200,
        // ends up at (10, 20) sized 300x200.
        state.setViewport(new IntRect(state.getViewport().getLocation().copy(), extentRecord.getExtent().toIntSize().copy()));
        // This is called after setViewport so the transform reflects the new size.
        state.calculateUnitTransform();
    }
}
