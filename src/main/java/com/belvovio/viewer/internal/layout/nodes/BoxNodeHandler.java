/*
 * Turns a cardinal spline record into an open curve path, positions it with the copy context's
 * matrix, fills it from the context's text item and adds it to the context's container. getPlayer
 * returns a PageRenderStrategy built around this handler.
 */
package com.belvovio.viewer.internal.layout.nodes;

import com.belvovio.viewer.internal.lib.render.metafile.core.player.CopyContext;
import com.belvovio.viewer.internal.render.geometry.ModelConverter;
import com.belvovio.viewer.internal.c.a.s.c.emfrecords.CardinalSplineRecord2;
import com.belvovio.viewer.internal.core.base.common.render.paths.PathFactory;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.ByteValuePlayer;
import com.belvovio.viewer.internal.c.a.s.c.emfplus.DrawingPlayer;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Container2;
import com.belvovio.viewer.internal.c.a.s.c.bezier.Path2;

 public class BoxNodeHandler extends ByteValuePlayer {

  private final DrawingPlayer dispatcher = new PageRenderStrategy(this);

  @Override
  public DrawingPlayer getPlayer() {
    return dispatcher;
  }

  @Override
  protected void writeBody(CardinalSplineRecord2 points, CopyContext copyContext) {
    // The false argument keeps the curve open, the record's tension is passed through unchanged,
    // and finishPath runs before transform and fill are set.
    Path2 path = PathFactory.finishPath(PathFactory.createCurvePath(convertPoints(points.getPointData()), false, points.getTension()));
    path.setTransform(ModelConverter.fromMatrixRecord(copyContext.getMatrix()));
    path.setFill(ModelConverter.convertTextItem(copyContext.getTextItem()));
    ((Container2)copyContext.getContainer()).addChild(path);
  }
}
