package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.RectangleArray;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.MatrixBytePlayer;
import com.belvovio.viewer.internal.brush.RectangleRecord;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;

/**
 * Handler for rectangle arrays.
 * <p>
 * Each rectangle is turned into a path, the current transformation matrix and
 * text item settings are applied, and each path is added to the rendering container.
 * </p>
 */
 public class ItemListHandler extends MatrixBytePlayer {

  /**
   * Embedded dispatcher of this handler.
   */
  private final DrawingPlayer dispatcher = new PageRenderStrategy(this);
/**
 * Returns the dispatcher used by this handler.
 *
 * @return The embedded drawing dispatcher, never {@code null}.
 */
@Override
public DrawingPlayer getPlayer() {
    return dispatcher;
}

 /**
  * Adds one path per rectangle. Each path has the copy context's matrix and its text item as fill.
  */
 @Override
  public void writeBody(RectangleArray rectArray, CopyContext copyContext) {
    // Each rectangle becomes its own path. The matrix and text item are read from the context
    // again on every pass. An empty array adds nothing to the container.
    for (RectangleRecord rect : rectArray.getRects()) {

      Path2 rect2 = Path2.fromShape(rect.toRectangle().copy());
      rect2.setTransform(ModelConverter.fromMatrixRecord(copyContext.getMatrix()));
      rect2.setFill(ModelConverter.convertTextItem(copyContext.getTextItem()));
      ((Container2)copyContext.getContainer()).addChild(rect2);
    }
  }
}
