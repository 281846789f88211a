package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CardinalSplineRecord;
import com.belvovio.viewer.internal.render.player.FrameWriter;
import com.belvovio.viewer.internal.core.base.common.render.paths.PathFactory;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.SizeOnlyPlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;

/**
 * Handler for cardinal spline records.
 * <p>
 * The points and tension of the record are turned into a curve path using
 * PathFactory, which is handed to FrameWriter together with the current container.
 * </p>
 */
 public class RectangleNodeHandler extends SizeOnlyPlayer {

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
    * Writes the body of a cardinal spline record to the rendering context.
    * <p>
    * This method:
    * <ul>
    * <li>Converting spline point elements</li>
    * <li>Creating a curve path with the closed flag set using PathFactory</li>
    * <li>Finishing the path</li>
    * <li>Writing the path to the current container using FrameWriter</li>
    * </ul>
    * </p>
    *
    * @param pathDataRecord The cardinal spline record containing point data and tension.
    * @param copyContext    The copy context containing the container to add elements to.
    */
   @Override
   protected void writeBody(CardinalSplineRecord pathDataRecord, CopyContext copyContext) {
    // The curve is built with true, the closed form, using the record's tension. It then goes
    // through finishPath before it is written. The tension is passed on unchanged.
    Path2 shape = PathFactory.finishPath(PathFactory.createCurvePath(ModelConverter.convertElements(pathDataRecord.getPoints()), true, pathDataRecord.getTension()));
    // The container is cast to Container2 without a check. FrameWriter receives the container, the
    // path and the whole copy context.
    FrameWriter.writeFrame((Container2) copyContext.getContainer(), shape, copyContext);
  }


}
