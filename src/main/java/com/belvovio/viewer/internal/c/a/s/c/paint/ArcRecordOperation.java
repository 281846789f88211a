/*
 * Turns an arc record into a path. The start and end points become angles around the center of the
 * record's bounds, and the sweep from start to end is derived from them. The arc is then either
 * appended to the open path or handed to the subclass's drawPath.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.drawing8.FloatPoint;
import com.belvovio.viewer.internal.drawing8.RectangleF2;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.ArcRecord2;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public abstract class ArcRecordOperation extends DelegatingRenderer {
  protected ArcRecordOperation(Dispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  public void renderItem(DocumentObject item, GraphicsState state) {
    ArcRecord2 record = (ArcRecord2) item;

    FloatPoint p1 = record.getStart().getFloatPointValue().asPointF();
    FloatPoint p2 = record.getEnd().getFloatPointValue().asPointF();
    RectangleF2 bounds = record.getBounds().getRectValue().copy();
    // Center of the bounding rectangle, e.g. bounds at (0,0) sized 100x50 give (50,25).
    FloatPoint central = new FloatPoint(bounds.getX() + bounds.getWidth() / 2f,
        bounds.getY() + bounds.getHeight() / 2f);
    // radians to degrees
    float a1 = (float) (MathUtils.atan2(p1.getX() - central.getX(),
        p1.getY() - central.getY()) * 57.29577951308232);
    float a2 = (float) (MathUtils.atan2(p2.getX() - central.getX(),
        p2.getY() - central.getY()) * 57.29577951308232);

    // Angles are folded into [0,360), so -90 becomes 270.
    float as = a1 < 0 ? 360 + a1 : a1;
    float sa = a2 < 0 ? 360 + a2 : a2;

    // The sweep is also wrapped into [0,360): start 270 and end 90 give d = -180 and a sweep of
    // 180.
    float d = sa - as;
    float da = d < 0 ? 360 + d : d;

    GraphicsPath path = new GraphicsPath();
    path.addArc(bounds.copy(), as, da);
    // While a path is open, the arc is appended unconnected instead of being drawn.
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
