/*
 * Turns a straight curve entity into a one-line path. The start point and a second point derived
 * from the curve's direction and length are mapped to display space and joined by a single line
 * figure. Both points are also appended to the curve's own sample list.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.cad.brep.entities.Entity2;
import com.belvovio.viewer.internal.cad.brep.entities.Loop;
import com.belvovio.viewer.internal.cad.brep.entities.StraightCurve;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.spline.PointTransforms;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;

public class LineCurveBuilder extends SurfaceTessellatorBase {
    /**
     * Expects a StraightCurve. Each call appends two more points to its samples, so repeated calls
     * on the same curve keep growing that list.
     */
    @Override
    public GraphicsPath convertEntity(Entity2 entity, Dictionary2<Integer, Entity2> entities, Matrix4x4 matrix, Matrix4x4 drillMatrix, Loop originLoop, CadLayoutRenderer renderer, StyleWeightPair style, QualityLevel qualityLevel) {
        StraightCurve curve = (StraightCurve)entity;
        GraphicsPath result = new GraphicsPath();
        Vector4 originStartPoint = curve.getStartPoint();
        // The second point is the start plus getEndPoint scaled by getLength, so getEndPoint
        // serves as a direction; start (1, 0, 0), value (0, 1, 0) and length 5 give (1, 5, 0).
        Vector4 xPoint = new Vector4(originStartPoint.getX() + curve.getEndPoint().getX() * curve.getLength(), originStartPoint.getY() + curve.getEndPoint().getY() * curve.getLength(), originStartPoint.getZ() + curve.getEndPoint().getZ() * curve.getLength(), 1.0);
        // Works on a copy because the transforms below change the vector in place, which would
        // otherwise move the curve's stored start point.
        Vector4 startPoint = curve.getStartPoint().copy();
        startPoint.transform(drillMatrix);
        startPoint.transformAndNormalize(matrix);
        Vector3 p1 = PointTransforms.transformPoint(startPoint, qualityLevel);
        // The second point goes through transformPointWithOffsets with both matrices, rather than
        // the explicit drill-then-matrix steps used for the start.
        Vector3 p2 = PointTransforms.transformPointWithOffsets(xPoint, matrix, drillMatrix, qualityLevel);
        Subpath linePath = new Subpath();
        linePath.addLine(p1, p2);
        result.addFigure(linePath);
        curve.getSamples().addItem(p1);
        curve.getSamples().addItem(p2);
        return result;
    }
}
