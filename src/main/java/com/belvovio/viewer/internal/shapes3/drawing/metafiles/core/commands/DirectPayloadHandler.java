/*
 * Renderer that takes the matrix from an EmptyRecord's transform and hands it to the graphics
 * state's setClipRect.
 */
package com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.commands;

import com.belvovio.viewer.internal.c.a.s.c.paint2.ClipRenderer;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.EmptyRecord;

public class DirectPayloadHandler extends ClipRenderer {

  @Override
  public void render(DocumentObject obj, GraphicsState state) {
    // The cast requires the DocumentObject to be an EmptyRecord; any other type throws
    // ClassCastException.
    state.setClipRect(((EmptyRecord) obj).getTransform().getMatrix());
  }

}
