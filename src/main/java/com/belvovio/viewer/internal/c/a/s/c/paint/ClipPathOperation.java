/*
 * Converts a poly-point record into an array of points, each given to transformPoint of the
 * matching transform entry's matrix. With a clip path set, the points clip that path; otherwise
 * drawClipPath receives them. canRender is true only while no clip path exists.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolyPointRecord;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public abstract class ClipPathOperation extends DelegatingRenderer {

    protected ClipPathOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject emrRecord, GraphicsState graphicsState) {
        PolyPointRecord base = (PolyPointRecord) emrRecord;
        int available = base.getTransforms() == null ? 0 : base.getTransforms().length;
        // The flags value serves as the point count, capped at the transform array length and
        // floored at zero: flags 5 with 3 transforms gives 3, and a null array gives 0.
        int count = (int) Math.max(0, Math.min(base.getFlags(), available));
        IntPoint[] points = (IntPoint[]) SystemArray.asArray(SystemArray.createArray(TypeUtil.arrayTypeOf(IntPoint.class), count));

        for (int i = 0; i < points.length; i++) {
            base.getTransforms()[i].getMatrix().transformPoint(points[i]);
        }

        // Unlike the fill and stroke operations there is no pen test, so without a clip path
        // drawClipPath is called even for an empty array.
        if (graphicsState.hasClipPath()) {
            graphicsState.getClipPath().clip(points);
        } else {
            drawClipPath(points, graphicsState);
        }
    }

    @Override
    public boolean canRender(DocumentObject emrRecord, GraphicsState graphicsState) {
        return !graphicsState.hasClipPath();
    }

    protected abstract void drawClipPath(IntPoint[] points, GraphicsState graphicsState);
}
