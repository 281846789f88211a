/*
 * Converts an ellipse or elliptical arc into a path with one subpath. The fixed-point angles are
 * turned into degrees, and the renderer's quality level is passed to the ellipse builder.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipEllipse;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.drawing3.LogicalPointPathBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.path.GraphicsPath;
import com.belvovio.viewer.internal.c.a.cd.g.path.Subpath;

public class EllipseConverter extends LogicalPointPathBuilder {
    /**
     * Passed to createPath to choose between a filled path and an outline.
     */
    private final boolean filled;

    public EllipseConverter(boolean filled) {
        this.filled = filled;
    }

    @Override
    public Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer renderer) {
        DwfWhipEllipse ellipse = (DwfWhipEllipse) drawable;
        float major = (float) ellipse.getMajor();
        float minor = (float) ellipse.getMinor();
        // Angles are stored in units of 1/65536 of a full turn
        float sweepAngle = (float) ((ellipse.getEnd() - ellipse.getStart()) * (360d / 65536d));
        float startAngle = (float) (ellipse.getStart() * (360d / 65536d));
        // The rotation is converted in float arithmetic, unlike the two angles above.
        float rotation = (float) ellipse.getRotation() * (360f / 65536f);

        GraphicsPath path = createPath(drawable, renderer, this.filled);
        Subpath subpath = buildEllipsePath(major, minor, ellipse.getPosition(), sweepAngle, startAngle, rotation, renderer.getPageSettings().getRenderOptions().getQualityLevel());
        // If the builder returns no subpath, the result is null and not an empty path.
        if (subpath != null) {
            path.addChild(subpath);
            return path;
        }
        return null;
    }
}
