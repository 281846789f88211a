/*
 * Copies a record's integer points into a new array sized by the record's count. It then adds them
 * as a polygon to the open path builder or passes them to the subclass's drawPoints. canRender
 * reports false while a path is open.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.IntPoint;
import com.belvovio.viewer.internal.c.a.s.c.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.PolyPolygonRecord;

public abstract class PolyPolygonOperation extends DelegatingRenderer {
  protected PolyPolygonOperation(Dispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  public void renderItem(DocumentObject item, GraphicsState state) {
    PolyPolygonRecord record = (PolyPolygonRecord) item;
    // The count is cast straight to int, so the record must hold at least that many points for the
    // copy loop.
    IntPoint[] points = (IntPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(IntPoint.class), (int) (record.getCount())));
    for (int i = 0; i < points.length; i++)
      record.getPoints()[i].getIntValue().copyTo(points[i]);

    // With a path open, the polygon goes into the builder and is not drawn.
    if (state.isPathOpen())
      state.getPathBuilder().addPolygon(points);
    else
      drawPoints(points, state);
  }

  @Override
  public boolean canRender(DocumentObject item, GraphicsState state) {
    return !state.isPathOpen();
  }

  protected abstract void drawPoints(IntPoint[] points, GraphicsState state);
}
