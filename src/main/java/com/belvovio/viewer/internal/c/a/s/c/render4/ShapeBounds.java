/*
 * Scales the state's window size by XNum/XDenom and YNum/YDenom from a ScaleRecord2, keeping the
 * window location, then recomputes the unit transform.
 */
package com.belvovio.viewer.internal.c.a.s.c.render4;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.paint2.PaintRenderer;
import com.belvovio.viewer.internal.drawing8.IntRect;
import com.belvovio.viewer.internal.drawing8.IntSize;
import com.belvovio.viewer.internal.core.common.system.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ScaleRecord2;

public class ShapeBounds extends PaintRenderer {
    @Override
    protected void paint(DocumentObject record, GraphicsState state) {
        ScaleRecord2 scaleRecord = (ScaleRecord2) record;
        // Width and height are floats, so the scaling below runs in floating point, and a zero
        // denominator gives infinity or NaN rather than throwing.
        float width = state.getWindow().getWidth();
        float height = state.getWindow().getHeight();
        // Each axis adds 0.5 before TypeUtil.toInt: a width of 200 with a ratio of 3/2 gives
        // 200*3/2+0.5 = 300.5 before conversion.
        state.setWindow(new IntRect(state.getWindow().getLocation().copy(), new IntSize(TypeUtil.toInt(Double.valueOf(width * scaleRecord.getXNum() / scaleRecord.getXDenom() + 0.5), 14), TypeUtil.toInt(Double.valueOf(height * scaleRecord.getYNum() / scaleRecord.getYDenom() + 0.5), 14))));
        // This runs after setWindow so the transform reflects the scaled window.
        state.calculateUnitTransform();
    }
}
