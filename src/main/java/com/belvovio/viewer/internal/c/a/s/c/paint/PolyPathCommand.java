/*
 * Builds a single path of several open polylines from a poly-region record, then adds it to the
 * clip path or passes it to fillPolyPath when a pen is set. getPoints() holds the point count of
 * each polyline and getPolygons() holds all points back to back, so pointsInTotal tracks where
 * each polyline begins. Unlike FillPathCommand, the figures are not closed here and the path uses
 * the default constructor.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.core.imaging.shared.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolyRegionRecord;

public abstract class PolyPathCommand extends DelegatingRenderer {
    protected PolyPathCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        PolyRegionRecord polyRegionRecord = (PolyRegionRecord) item;
        int pointsInTotal = 0;
        GraphicsPath regionPath = new GraphicsPath();
        // getRegionDataSize(), read as unsigned 32-bit, is the number of polylines. With counts
        // {2, 3}, the loop reads polygons 0..1 and then 2..4, leaving pointsInTotal at 5.
        for (int currPoly = 0;
             currPoly < (polyRegionRecord.getRegionDataSize() & 0xffffffffL);
             ++currPoly) {
            int numPoints = (int) polyRegionRecord.getPoints()[currPoly];
            FloatPoint[] points = (FloatPoint[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class),
                    numPoints));
            for (int currPoint = 0; currPoint < numPoints; ++currPoint) {
                polyRegionRecord.getPolygons()[pointsInTotal + currPoint].getFloatPoint().copyTo(points[currPoint]);
            }
            regionPath.addPolyline(points);
            pointsInTotal += numPoints;
        }
        if (state.hasClipPath())
            state.getClipPath().addPath(regionPath, false);
        else if (state.getPen() != null) {
            fillPolyPath(regionPath, state);
        }
    }

    protected abstract void fillPolyPath(GraphicsPath path, GraphicsState state);

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return !state.hasClipPath();
    }
}
