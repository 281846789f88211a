/*
 * Replaces the window size with the extent of an ExtentRecord, keeping the window location, and
 * recomputes the unit transform; RectDraw does the same for the viewport.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ExtentRecord;

public class TransformSet extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        ExtentRecord extentRecord = (ExtentRecord)record;
        // A window at (5, 5) sized 100x100, given an extent of 800x600, ends up at (5, 5) sized
        // 800x600.
        state.setWindow(new IntRect(state.getWindow().getLocation().copy(), extentRecord.getExtent().toIntSize().copy()));
        // This follows setWindow so the transform reflects the new size.
        state.calculateUnitTransform();
    }
}
