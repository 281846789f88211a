/*
 * Builds one path from a record that holds several polygons whose points are stored back to back.
 * Each polygon is closed as its own figure. The finished path is then appended to the open path or
 * handed to drawPath.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.arrays2.SystemArray;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.ArrayRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public abstract class ArrayRecordOperation extends DelegatingRenderer {
  protected ArrayRecordOperation(Dispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  public void renderItem(DocumentObject item, GraphicsState state) {
    ArrayRecord record = (ArrayRecord) item;
    // Poly fill mode 1 maps to path fill mode 0; any other value maps to 1.
    int fillMode = state.getPolyFillMode() == 1L ? 0 : 1;
    GraphicsPath path = new GraphicsPath(fillMode);
    int offset = 0;
    FloatPoint[] points;
    // The polygon count is read as an unsigned 32-bit value.
    for (int i = 0; i < (record.getPolygonCount() & 0xFFFFFFFFL); i++) {
      // offset marks where this polygon's points start in the flat point list: counts {3, 4} use
      // points 0-2, then points 3-6.
      int count = (int) record.getPointCounts()[i];
      points = (FloatPoint[]) SystemArray.createView(SystemArray.createArray(TypeUtil.typeOf(FloatPoint.class), count));
      for (int j = 0; j < count; j++)
        record.getPoints()[j + offset].getFloatPointValue().copyTo(points[j]);

      path.addLines(points);
      // Closing here keeps each polygon a separate closed figure rather than joining it to the
      // next.
      path.closeFigure();
      offset = offset + count;
    }

    if (state.isPathOpen())
      state.getPathBuilder().addPath(path, false);
    else
      drawPath(path, state);
  }

  @Override
  public boolean canRender(DocumentObject item, GraphicsState state) {
    return !state.isPathOpen();
  }

  protected abstract void drawPath(GraphicsPath path, GraphicsState state);
}
