/*
 * Handles a fill-region record without drawing: it only releases the record's region data, and
 * only when the brush handle resolves in the graphics state.
 */
package com.belvovio.viewer.internal.drawing.fx;

import com.belvovio.viewer.internal.c.a.s.c.paint.SimpleShapeOperation;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.metafile.records8.FillRegionRecord;
import com.belvovio.viewer.internal.drawing.state.GraphicsState;

public class ClipRenderer2 extends SimpleShapeOperation {
    public ClipRenderer2(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    protected void applySimpleShape(FillRegionRecord record, GraphicsState state) {
        // If resolveBrush returns null, the region data is left unreleased.
        if (state.resolveBrush(record.getBrushHandle()) != null) {
            record.getRegionData().release();
        }
    }
}
