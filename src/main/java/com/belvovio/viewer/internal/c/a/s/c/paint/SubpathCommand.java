/*
 * Collects the polylines of a poly-polyline record into one path, leaving each one open. It then
 * adds the path to the clip path or, when a pen is set, passes it to drawSubpaths. getOffset(),
 * read as unsigned 32-bit, counts the polylines; getPoints() gives each one's point count and
 * getPolylines() holds all points in sequence.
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
import com.belvovio.viewer.internal.metafile.records8.PolyPolyline;

public abstract class SubpathCommand extends DelegatingRenderer {
    protected SubpathCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        PolyPolyline polyPolyLineRecord = (PolyPolyline) item;
        int pointsInTotal = 0;
        GraphicsPath regionPath = new GraphicsPath();
        for (int currPoly = 0;
             currPoly < (polyPolyLineRecord.getOffset() & 0xffffffffL);
             ++currPoly) {
            // Each count comes from getPoints(), and pointsInTotal advances by it, so counts {4,
            // 2} read polylines 0..3 and then 4..5. The counts must sum to no more than
            // getPolylines().length.
            int numPoints = (int) polyPolyLineRecord.getPoints()[currPoly];
            FloatPoint[] points = (FloatPoint[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class),
                    numPoints));
            for (int currPoint = 0; currPoint < numPoints; ++currPoint) {
                polyPolyLineRecord.getPolylines()[pointsInTotal + currPoint].toFloatPoint().copyTo(points[currPoint]);
            }
            regionPath.addPolyline(points);
            pointsInTotal += numPoints;
        }
        // Under a clip path the path is added even without a pen, whereas the drawing branch needs
        // one.
        if (state.hasClipPath())
            state.getClipPath().addPath(regionPath, false);
        else if (state.getPen() != null) {
            drawSubpaths(regionPath, state);
        }
    }

    protected abstract void drawSubpaths(GraphicsPath path, GraphicsState state);

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return !state.hasClipPath();
    }
}
