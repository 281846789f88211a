/*
 * Scales the viewport size by XNum/XDenom horizontally and YNum/YDenom vertically from a
 * ScaleRecord, keeping its location, then recomputes the unit transform; ShapeBounds does the same
 * to the window.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ScaleRecord;

public class TransformScale extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        ScaleRecord scaleRecord = (ScaleRecord)record;
        // Float operands make the scaling floating point, so a zero denominator yields infinity or
        // NaN instead of an exception.
        float width = state.getViewport().getWidth();
        float height = state.getViewport().getHeight();
        // Each side gets 0.5 added before TypeUtil.toInt: a height of 50 with a ratio of 1/4 gives
        // 50*1/4+0.5 = 13.0.
        state.setViewport(new IntRect(state.getViewport().getLocation().copy(), new IntSize(TypeUtil.toInt(Double.valueOf(width * scaleRecord.getXNum() / scaleRecord.getXDenom() + 0.5), 14), TypeUtil.toInt(Double.valueOf(height * scaleRecord.getYNum() / scaleRecord.getYDenom() + 0.5), 14))));
        // The transform is recomputed after the viewport is replaced.
        state.calculateUnitTransform();
    }
}
