/*
 * Copies points start through end-1 into a 2D subpath, closed if requested; for example, start 2
 * and end 5 take points 2, 3 and 4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing3;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Vector3;

public abstract class PointRangePathBuilder extends DrawableStyler {
  protected final Subpath buildPath(
      final DwfWhipLogicalPoint[] points, final int start, final int end, final boolean close) {
    // Needs start <= end; equal values give an empty path.
    Vector3[] path = new Vector3[end - start];
    for (int i = start; i < end; i++) {
      path[i - start] = new Vector3(points[i].getX(), points[i].getY());
    }
    return Subpath.fromPointsClosed(path, close);
  }
}
