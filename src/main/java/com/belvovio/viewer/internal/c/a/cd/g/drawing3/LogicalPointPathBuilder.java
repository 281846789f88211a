/*
 * Samples an arc with ArcSampler from two radii, three angles and a quality level, and returns the
 * samples as an open 2D subpath for subclasses.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing3;

import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;
import com.belvovio.viewer.internal.cad.spline.ArcSampler;

public abstract class LogicalPointPathBuilder extends DrawableStyler {
  protected static Subpath buildPath(
      final float majorRadius,
      final float minorRadius,
      final DwfWhipLogicalPoint centralAngleVector,
      final float startAngle,
      final float endAngle,
      final float initialAngle,
      final QualityLevel qualityLevel) {
    // No point means no arc, so callers must handle a null result.
    if (centralAngleVector == null) {
      return null;
    }
    Vector4[] bezierPoints =
        ArcSampler.sampleArc(
            majorRadius,
            minorRadius,
            new Vector4(centralAngleVector.getX(), centralAngleVector.getY(), 0.0, 1.0),
            startAngle,
            endAngle,
            initialAngle,
            qualityLevel);
    Vector3[] path = new Vector3[bezierPoints.length];
    for (int i = 0; i < bezierPoints.length; i++) {
      // Only X and Y of each sample are kept.
      path[i] = new Vector3(bezierPoints[i].getX(), bezierPoints[i].getY());
    }
    return Subpath.fromPointsClosed(path, false);
  }
}
