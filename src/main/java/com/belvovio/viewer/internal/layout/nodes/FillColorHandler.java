package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.ColorRecord;
import com.belvovio.viewer.internal.core.base.common.render.paint.Color2;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.PassthroughPlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Shape3;

/**
 * Handler for color records.
 * <p>
 * The color of the record is set on the container, which is expected to be a Shape3.
 * </p>
 */
 public class FillColorHandler extends PassthroughPlayer {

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
    // Returns the same dispatcher instance on every call. writeBody differs from the other
    // handlers: it casts the container to Shape3, not Container2, and adds no child.
    return dispatcher;
  }

   /**
    * Writes the body of a color record to the rendering context.
    * <p>
    * The native color of the record is converted to a Color2 and set as the kind
    * of the container, which must be a Shape3.
    * </p>
    *
    * @param colorObject The color record containing the color information.
    * @param copyContext The copy context containing the container to set the color on.
    */
   @Override
   protected void writeBody(ColorRecord colorObject, CopyContext copyContext) {
    ((Shape3) copyContext.getContainer()).setKind(Color2.fromPlatform(colorObject.getColor().getColorValue().getNativeColor()));
  }
}
