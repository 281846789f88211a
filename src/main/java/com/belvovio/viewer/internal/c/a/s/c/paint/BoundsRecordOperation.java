/*
 * Fills the path already held in the graphics state. The record itself is only cast. The state's
 * path is closed, given a fill mode and passed to drawPath.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.s.c.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.BoundsRecord;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public abstract class BoundsRecordOperation extends DelegatingRenderer {
  protected BoundsRecordOperation(Dispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  public void renderItem(DocumentObject item, GraphicsState state) {
    BoundsRecord boundsRecord = (BoundsRecord) item;

    GraphicsPath path = state.getPath();

    // Nothing is drawn without a current path or without a brush.
    if (path == null || state.getBrush() == null)
      return;

    path.closeAllFigures();
    // Poly fill mode 1 gives path fill mode 0; anything else gives 1.
    path.setFillMode(state.getPolyFillMode() == 1L ? 0 : 1);

    drawPath(path, state);
  }

  @Override
  public boolean canRender(DocumentObject item, GraphicsState state) {
    return true;
  }

  protected abstract void drawPath(GraphicsPath path, GraphicsState state);
}
