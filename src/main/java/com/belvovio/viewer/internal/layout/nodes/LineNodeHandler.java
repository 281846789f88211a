package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PathPointsObject;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.core.base.common.render.paths.PathFactory;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.RectPlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;

/**
 * Handler for path point objects.
 * <p>
 * The point data of the object is turned into an open path that is handed
 * to FrameWriter together with the current container.
 * </p>
 */
 public class LineNodeHandler extends RectPlayer {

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
    // Returns the same dispatcher instance on every call. It was created once with this handler
    // passed in.
    return dispatcher;
  }

   /**
    * Writes the body of a path points object to the rendering context.
    * <p>
    * This method:
    * <ul>
    * <li>Converting point elements to an open path using PathFactory</li>
    * <li>Writing the path to the current container using FrameWriter</li>
    * </ul>
    * </p>
    *
    * @param pathObject  The path points object containing point data to render.
    * @param copyContext The copy context containing the container and rendering settings.
    */
   @Override
   protected void writeBody(PathPointsObject pathObject, CopyContext copyContext) {
    // The false argument builds an open path, as the class comment describes. The point data goes
    // through ModelConverter.convertElements before PathFactory uses it.
    Path2 pathShape = PathFactory.createPath(ModelConverter.convertElements(pathObject.getPointData()), false);
    // The container is cast to Container2 without a check. A copy context that holds any other
    // container type fails here with a ClassCastException, and nothing is written.
    FrameWriter.writeFrame((Container2) copyContext.getContainer(), pathShape, copyContext);
  }
}
