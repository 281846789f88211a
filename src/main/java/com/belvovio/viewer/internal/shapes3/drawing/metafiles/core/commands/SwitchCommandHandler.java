/*
 * Renderer for a ModifyWorldTransformRecord: its mode chooses whether the state's matrix is reset,
 * multiplied by the record's matrix, or replaced by it.
 */
package com.belvovio.viewer.internal.shapes3.drawing.metafiles.core.commands;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.c.a.s.c.paint2.ClipRenderer;
import com.belvovio.viewer.internal.graphics.state.GraphicsState;
import com.belvovio.viewer.internal.metafile.records8.DocumentObject;
import com.belvovio.viewer.internal.metafile.records8.ModifyWorldTransformRecord;

public class SwitchCommandHandler extends ClipRenderer {
  @Override
  public void render(DocumentObject obj, GraphicsState state) {
    ModifyWorldTransformRecord rec = (ModifyWorldTransformRecord) obj;
    // Mode values other than 1 to 4 fall to the default branch and leave the state unchanged.
    switch ((int) rec.getMode()) {
      case 0x01: /* MWT_IDENTITY */
        state.setClipRect(new TransformMatrix());
        break;
      case 0x02: /* MWT_LEFTMULTIPLY */
          // The two multiply modes differ only in the last argument, 0 here and 1 below, and both
          // change the current matrix in place instead of replacing it.
          state.getCurrentMatrix().concatenateMatrixOrdered(rec.getTransform().getMatrix(), 0);
        break;
      case 0x03: /* MWT_RIGHTMULTIPLY */
        state.getCurrentMatrix().concatenateMatrixOrdered(rec.getTransform().getMatrix(), 1);
        break;
      case 0x04: /* MWT_SET */
        state.setClipRect(rec.getTransform().getMatrix());
        break;
      default:
        break;
    }
  }
}
