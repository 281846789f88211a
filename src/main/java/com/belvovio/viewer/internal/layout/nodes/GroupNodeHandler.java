/*
 * Copies a polygon record's points into a new FloatPoint array, builds a polyline from them,
 * positions it with the copy context's matrix and adds it to the context's container. A fill from
 * the context's text item is set only when that item is not null; otherwise this handler sets no
 * fill on the path.
 */
package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PolygonRecord;
import com.belvovio.viewer.internal.core.base.common.render.paths.PathFactory;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.ByteSizePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class GroupNodeHandler extends ByteSizePlayer {

    private final DrawingPlayer dispatcher = new PageRenderStrategy(this);

    @Override
    public DrawingPlayer getPlayer() {
        return dispatcher;
    }

    @Override
    protected void writeBody(PolygonRecord polygonRecord, CopyContext copyContext) {
        // Copy the record's points into a new array and build a polyline from them.
        FloatPoint[] points = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.getElementType(FloatPoint.class), polygonRecord.getCount()));
        // Precondition: getPoints().length must not exceed getCount(), because the target array is
        // sized by the count and indexed by the loop.
        for (int i = 0; i < polygonRecord.getPoints().length; i++) {
            // copyTo writes into the element already held in the target array, so every slot up to
            // the point count must hold a point object.
            polygonRecord.getPoints()[i].getPoint().copyTo(points[i]);
        }

        Path2 p = PathFactory.createPolyline(points);
        // The matrix is read from the context on each call, so the path carries the transform
        // current when this record is played.
        p.setTransform(ModelConverter.fromMatrixRecord(copyContext.getMatrix()));

        if (copyContext.getTextItem() != null) {
            p.setFill(ModelConverter.convertTextItem(copyContext.getTextItem()));
        }

        ((Container2)copyContext.getContainer()).addChild(p);

    }
}
