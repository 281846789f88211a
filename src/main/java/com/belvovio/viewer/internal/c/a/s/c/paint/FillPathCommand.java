/*
 * Builds one path from a sequence record that holds several polygons, closing each one. It then
 * adds the path to the clip path or passes it to strokePath. getIndices() gives the point count of
 * each polygon and getChildren() holds all points back to back, so a running total locates where
 * each polygon starts. canRender accepts the record only without a clip path.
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
import com.belvovio.viewer.internal.metafile.records8.Sequence;

public abstract class FillPathCommand extends DelegatingRenderer {
    protected FillPathCommand(Dispatcher disp) {
        super(disp);
    }

    @Override
    public void renderItem(DocumentObject item, GraphicsState state) {
        Sequence fillRegionRecord = (Sequence) item;
        int pointsInTotal = 0;
        GraphicsPath regionPath = new GraphicsPath((state.getWordSpacing() == 1) ?
                0 : 1);
        // getOffset(), read as unsigned 32-bit, is the polygon count. For counts {3, 4}, the first
        // polygon uses children 0..2 and the second uses children 3..6, leaving pointsInTotal at
        // 7.
        for (int currPoly = 0; currPoly < (fillRegionRecord.getOffset() & 0xffffffffL); ++currPoly) {
            int numPoints = (int) fillRegionRecord.getIndices()[currPoly];
            FloatPoint[] points = (FloatPoint[]) SystemArray.toJavaArray(SystemArray.createInstance(TypeUtil.typeOf(FloatPoint.class),
                    numPoints));
            for (int currPoint = 0; currPoint < numPoints; ++currPoint) {
                fillRegionRecord.getChildren()[pointsInTotal + currPoint].toFloatPoint().copyTo(points[currPoint]);
            }
            regionPath.addPolyline(points);
            // Each polygon is closed before the next one is added, unlike PolyPathCommand and
            // SubpathCommand, which leave their polylines open.
            regionPath.closeFigureIfAny();
            pointsInTotal += numPoints;
        }
        if (state.hasClipPath())
            state.getClipPath().addPath(regionPath, false);
        else
            strokePath(regionPath, state);
    }

    protected abstract void strokePath(GraphicsPath path, GraphicsState state);

    @Override
    public boolean canRender(DocumentObject item, GraphicsState state) {
        return !state.hasClipPath();
    }
}
