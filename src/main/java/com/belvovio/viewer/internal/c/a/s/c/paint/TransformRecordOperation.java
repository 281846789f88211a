/*
 * Reads an arc's start and end as integer points and its center as a point, converting all three
 * to float points. It passes them with the state to addArcBetween, inherited from ArcOperation2.
 * canRender is false while a path is open.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.TransformRecord2;

public abstract class TransformRecordOperation extends ArcOperation2 {
  protected TransformRecordOperation(Dispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  public void renderItem(DocumentObject item, GraphicsState state) {
    TransformRecord2 record = (TransformRecord2) item;
    addArcBetween(record.getStart().getIntPointValue().toPointF(), record.getEnd().getIntPointValue().toPointF(), record.getCenter().getPointValue().toFloatPoint(), state);
  }

  @Override
  public boolean canRender(DocumentObject item, GraphicsState state) {
    return !state.isPathOpen();
  }
}
