/*
 * Draws a polyline that starts at the current position. The record's points are appended after
 * that position, and the line is added to the open path or drawn. The matching position is then
 * moved to the last point.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolyPolygonRecord2;

public abstract class PolylineRecordOperation extends DelegatingRenderer {
  protected PolylineRecordOperation(Dispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  public void renderItem(DocumentObject item, GraphicsState state) {
    PolyPolygonRecord2 record = (PolyPolygonRecord2) item;
    // An empty record returns early, leaving both positions unchanged.
    if (((record.getCount()) & 0xFFFFFFFFL) == 0L) return;

    // the first point is the current position, followed by the record's points
    IntPoint[] points = (IntPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(IntPoint.class), (int) (((record.getCount()) & 0xFFFFFFFFL) + 1L & 0xFFFFFFFFL)));
    ((state.isPathOpen()) ? state.getPathPosition() : state.getPosition()).copyTo(points[0]);
    for (int i = 0; i < record.getPoints().length; i++) {
      record.getPoints()[i].getIntValue().copyTo(points[i + 1]);
    }

    if (state.isPathOpen()) {
      state.getPathBuilder().addPolyline(points);
      // Only the path position moves here; the drawing position stays.
      state.setPathPosition(points[points.length - 1].toPointF());
    } else {
      // Without a pen nothing is drawn, yet the position still advances: from (0,0) with points
      // (5,5) and (10,0), it becomes (10,0).
      if (state.getPen() != null)
        drawPoints(points, state);
      state.setPosition(points[points.length - 1].toPointF());
    }
  }

  @Override
  public boolean canRender(DocumentObject item, GraphicsState state) {
    return !state.isPathOpen();
  }

  protected abstract void drawPoints(IntPoint[] points, GraphicsState state);
}
