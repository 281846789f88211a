package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.PointsObject;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.core.base.common.render.paths.PathFactory;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.FieldBytePlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;

/**
 * Handler for points objects.
 * <p>
 * The point elements are turned into a path using PathFactory, which is handed
 * to FrameWriter together with the current container.
 * </p>
 */
 public class LinkNodeHandler extends FieldBytePlayer {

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
    * Writes the body of a points object to the rendering context.
    * <p>
    * This method:
    * <ul>
    * <li>Converting the point elements</li>
    * <li>Creating a path using PathFactory with the point data and the object's flag</li>
    * <li>Writing the path to the current container using FrameWriter</li>
    * </ul>
    * </p>
    *
    * @param pointsObject The points object containing the point data.
    * @param copyContext  The copy context containing the container to add elements to.
    */
   @Override
   protected void writeBody(PointsObject pointsObject, CopyContext copyContext) {
    // The second argument comes from the object's isFlag13. In the same position, LineNodeHandler
    // always passes false, which gives an open path.
    Path2 path = PathFactory.createPath(ModelConverter.convertElements(pointsObject.getPointData()), pointsObject.isFlag13());
    // The container is cast to Container2 without a check. FrameWriter receives the container, the
    // path and the whole copy context.
    FrameWriter.writeFrame((Container2) copyContext.getContainer(), path, copyContext);
  }

}
