/*
 * Builds a polygon drawable into one path with a single subpath covering all of its points, either
 * filled or as an outline.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipPointSet;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.drawing3.PointRangePathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;

public class PolygonConverter extends PointRangePathBuilder {
    private final boolean filled;

    public PolygonConverter(boolean filled) {
        this.filled = filled;
    }

    @Override
    public Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer renderer) {
        DwfWhipLogicalPoint[] points = ((DwfWhipPointSet) drawable).getPoints();
        GraphicsPath path = createPath(drawable, renderer, this.filled);
        // The filled flag goes to both createPath and buildPath, so the path and its subpath agree
        // on fill.
        path.addChild(buildPath(points, 0, points.length, this.filled));
        return path;
    }
}
