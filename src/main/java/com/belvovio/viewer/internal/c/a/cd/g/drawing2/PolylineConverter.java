/*
 * Converts a point set into a path whose subpaths are built from overlapping runs of the
 * drawable's points.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipPointSet;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.drawing3.PointRangePathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;

public class PolylineConverter extends PointRangePathBuilder {
    @Override
    public Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer renderer) {
        DwfWhipLogicalPoint[] points = ((DwfWhipPointSet) drawable).getPoints();
        GraphicsPath path = createPath(drawable, renderer, true);

        // For 5 points, i takes 0, 1 and 2, giving the ranges (0,3), (1,4) and (2,5); with fewer
        // than 3 points no subpath is added.
        for (int i = 0; i < points.length - 2; i++) {
            path.addChild(buildPath(points, i, i + 3, true));
        }

        return path;
    }
}
