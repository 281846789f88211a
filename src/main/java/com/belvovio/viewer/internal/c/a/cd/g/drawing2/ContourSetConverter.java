/*
 * Turns a contour set drawable into a single path that holds one subpath per contour. The contour
 * sizes split the points array into consecutive runs, and each run is built into its own subpath.
 * Returns null if the drawable is not a contour set or the sizes ask for more points than exist.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipContourSet;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.drawing3.PointRangePathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

public class ContourSetConverter extends PointRangePathBuilder {
    @Override
    public Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer renderer) {
        DwfWhipContourSet drawableWhipContourSet = TypeHelper.castTo(drawable, DwfWhipContourSet.class);
        if (drawableWhipContourSet == null) {
            return null;
        }

        DwfWhipLogicalPoint[] points = drawableWhipContourSet.getPoints();
        GraphicsPath path = createPath(drawable, renderer, true);

        int startIndex = 0;
        for (int size : drawableWhipContourSet.getContourSizes()) {
            // For example, sizes {3, 4} over 7 points give runs starting at 0 and 3; if the sizes
            // add up to more than the point count, the whole result is dropped, including contours
            // already built.
            if (startIndex + size > points.length) {
                return null;
            }

            // The end index passed is the run's last point, startIndex + size - 1.
            path.addChild(buildPath(points, startIndex, startIndex + size - 1, true));
            startIndex += size;
        }

        return path;
    }
}
