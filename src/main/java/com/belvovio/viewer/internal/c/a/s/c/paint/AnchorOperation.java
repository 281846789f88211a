/*
 * Renders anchor records: renderItem casts each item to Anchor and reads its reference point. It
 * then passes the record and the current graphics state to the subclass's drawAnchor. canRender
 * accepts every item in every state.
 */
package com.belvovio.viewer.internal.c.a.s.c.paint;

import com.belvovio.viewer.internal.c.a.s.c.paint2.DelegatingRenderer;
import com.belvovio.viewer.internal.c.a.s.c.paint2.Dispatcher;
import com.belvovio.viewer.internal.c.a.s.c.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.Anchor;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;

public abstract class AnchorOperation extends DelegatingRenderer {
  protected AnchorOperation(Dispatcher dispatcher) {
    super(dispatcher);
  }

  @Override
  public void renderItem(DocumentObject item, GraphicsState state) {
    // Throws ClassCastException when item is not an Anchor.
    Anchor record = (Anchor) item;
    // the converted point is not used
    record.getReference().getPointValue().toFloatPoint();
    drawAnchor(record, state);
  }

  @Override
  public boolean canRender(DocumentObject item, GraphicsState state) {
    return true;
  }

  protected abstract void drawAnchor(Anchor anchor, GraphicsState state);
}
