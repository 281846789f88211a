/*
 * Converts a whip viewport into a CanvasGroup holding one path through its contour points, styled
 * through the inherited createStyle. Whether the contour is filled is fixed per instance by the
 * constructor flag, which drives both the style and the path builder.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing2;

import com.belvovio.viewer.internal.vendor.graphics.cad.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.viewer.internal.vendor.graphics.cad.fileformats.dwf.whip.objects.DwfWhipViewPort;
import com.belvovio.viewer.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.viewer.internal.c.a.cd.g.path.CanvasGroup;
import com.belvovio.viewer.internal.c.a.cd.g.path.Element2;
import com.belvovio.viewer.internal.c.a.cd.g.bounds.DwfImageRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.drawing3.PointRangePathBuilder;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

/**
 * Converts ViewPort whip objects into internal element objects.
 */
public class ViewPortConverter extends PointRangePathBuilder {
    private final boolean fillContour;

    public ViewPortConverter(boolean fillContour) {
        this.fillContour = fillContour;
    }

    @Override
    public Element2 convert(DwfWhipDrawable drawable, DwfImageRenderer renderer) {
        CanvasGroup group = new CanvasGroup();
        DwfWhipViewPort viewPort = TypeHelper.cast(drawable, DwfWhipViewPort.class);
        // A missing viewport, contour set or point array, or a contour number of zero or less,
        // returns an empty unstyled group.
        if (viewPort == null || viewPort.getContourSet() == null || viewPort.getContourSet().getPoints() == null || viewPort.getContourSet().getContourNumber() <= 0) {
            return group;
        }

        DwfWhipLogicalPoint[] points = viewPort.getContourSet().getPoints();
        group.setStyle(createStyle(drawable, renderer, this.fillContour));
        // All points go to buildPath as one range, from 0 to points.length.
        group.getContent().addChild(buildPath(points, 0, points.length, this.fillContour));

        return group;
    }
}
