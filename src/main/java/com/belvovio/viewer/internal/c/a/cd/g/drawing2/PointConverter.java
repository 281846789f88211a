/*
 * Draws each point of a point set as a small filled ellipse whose two axes both equal the
 * drawable's stroke width. A full 360-degree sweep at low quality is used, whatever quality the
 * renderer is set to.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipPointSet;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.drawing3.LogicalPointPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;
import com.belvovio.viewer.internal.c.a.cd.saveoptions.QualityLevel;

public class PointConverter extends LogicalPointPathBuilder {
    @Override
    public Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer renderer) {
        DwfWhipLogicalPoint[] points = ((DwfWhipPointSet) drawable).getPoints();
        GraphicsPath path = createPath(drawable, renderer, true);
        float strokeWidth = getStrokeWidth(drawable);

        // Points whose ellipse builds to null are skipped; an empty point array gives a path with
        // no children.
        for (int i = 0; i < points.length; i++) {
            Subpath subpath = buildEllipsePath(strokeWidth, strokeWidth, points[i], 360, 0, 0, QualityLevel.Low);
            if (subpath != null) {
                path.addChild(subpath);
            }
        }

        return path;
    }
}
