/*
 * Sets a single pixel. The record's point is mapped through the matrix that the subclass's
 * createPainter returns for the current state, converted to integers, and painted in the record's
 * colour with setPixel on the surface from getClipBounds. There is no clip-path branch, and
 * canRender returns false for every record.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.shaded.lib.render.graphics.records.ChartRootContext;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public abstract class PainterOperation extends DelegatingRenderer {
    protected PainterOperation(Dispatcher dispatcher) {
        super(dispatcher);
    }

    @Override
    public void renderItem(DocumentObject d, GraphicsState g) {
        ChartRootContext painterRecord = (ChartRootContext) d;
        // The matrix is obtained from the subclass on each call, using the state passed with this
        // record.
        TransformMatrix matrix = createPainter(g);
        // transformPoints works on an array, so the point is wrapped and the mapped value is read
        // back from index 0.
        FloatPoint[] point = new FloatPoint[1];
        point[0] = painterRecord.getPoint().toFloatPoint();
        matrix.transformPoints(point);

        g.getClipBounds()
                .setPixel(TypeUtil.toInt(Float.valueOf(point[0].getX()), 13),
                          TypeUtil.toInt(Float.valueOf(point[0].getY()), 13),
                          painterRecord.getColor().toColor().copy());
    }

    @Override
    public boolean canRender(DocumentObject d, GraphicsState g) {
        return false;
    }

    /**
     * Returns the matrix applied to the record's point before the pixel is set.
     */
    public abstract TransformMatrix createPainter(GraphicsState g);
}
