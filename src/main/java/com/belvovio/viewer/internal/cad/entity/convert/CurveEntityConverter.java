/*
 * Splits the straight run from a hatch's origin to its offset into equal line segments and maps
 * points from 2D into 3D page space. Each segment gets its own style, whose angle steps from the
 * hatch angle toward lastRad. sampleCurve builds each segment's end points through
 * createPointFrom2D, which lifts the point to a Vector4. createPoint then replaces Z with zCoord,
 * applies the end matrix and hands the result to transformMatrix with the start matrix.
 */
package com.belvovio.viewer.internal.cad.entity.convert;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad2DPoint;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.core.context.HatchParams;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.LineTypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public abstract class CurveEntityConverter extends AbstractCadEntityRenderer {
  protected final GraphicsPath[] sampleCurve(HatchParams hatchParams, float lastRad, float zCoord, QualityLevel quality) {
    ItemList<GraphicsPath> sequences = new ItemList<GraphicsPath>();
    // The segment count is the smaller of the X and Y extents divided by 0.05, clamped to 10..100.
    // A quotient of 4 (extent 0.2) is raised to 10, one of 200 (extent 10) is cut to 100, and a
    // zero extent on either axis yields 10.
    int limit = MathOps.max(10, MathOps.min(TypeHelper.roundTo((MathOps.min(MathOps.abs(hatchParams.getOffset().getX() - hatchParams.getOrigin().getX()), MathOps.abs(hatchParams.getOffset().getY() - hatchParams.getOrigin().getY())) / 0.05D), 14), 100));
    double xStep = (hatchParams.getOffset().getX() - hatchParams.getOrigin().getX()) / limit;
    double yStep = (hatchParams.getOffset().getY() - hatchParams.getOrigin().getY()) / limit;
    // Segment i uses the angle getAngle() + i*radStep, so the last segment stops one step short of
    // lastRad.
    float radStep = (lastRad - hatchParams.getAngle()) / limit;
    Cad2DPoint fromPoint = new Cad2DPoint(hatchParams.getOrigin().getX(), hatchParams.getOrigin().getY());

    for (int i = 0; i < limit; ++i) {
      GraphicsPath path = new GraphicsPath(LineTypeHelper.createStyle(hatchParams.getPattern(), hatchParams.getAngle() + (float) i * radStep));
      sequences.addItem(path);
      Cad2DPoint toPoint = new Cad2DPoint(fromPoint.getX() + xStep, fromPoint.getY() + yStep);
      path.addChild(Subpath.fromLine(this.createPointFrom2D(fromPoint, zCoord, hatchParams.getStart(), hatchParams.getEnd(), quality), this.createPointFrom2D(toPoint, zCoord, hatchParams.getStart(), hatchParams.getEnd(), quality)));
      // Carrying the end point forward makes the segments join end to end; the final end point is
      // the offset, up to floating-point rounding.
      fromPoint = toPoint;
    }

    return sequences.toArray(new GraphicsPath[0]);
  }

  protected final Vector3 createPoint(Vector4 point, float zCoord, Matrix4x4 start, Matrix4x4 end, QualityLevel quality) {
    Vector4 homo = new Vector4(point.getX(), point.getY(), zCoord, point.getW());
    // The end matrix is applied before start; the two can't be swapped, because matrix products
    // don't commute.
    homo.transform(end);
    return this.transformMatrix(homo, start, quality);
  }

  protected final Vector3 createPointFrom2D(Cad2DPoint point, float zCoord, Matrix4x4 start, Matrix4x4 end, QualityLevel quality) {
    Vector4 homo = new Vector4(point.getX(), point.getY());
    return this.createPoint(homo, zCoord, start, end, quality);
  }
}
