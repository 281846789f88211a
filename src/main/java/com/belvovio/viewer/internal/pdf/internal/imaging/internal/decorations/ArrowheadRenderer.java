package com.belvovio.viewer.internal.pdf.internal.imaging.internal.decorations;

import com.belvovio.viewer.internal.pdf.internal.imaging.internal.scaling.PointTransform;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathSource;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.p819.PathVisitor;

import java.awt.geom.AffineTransform;

/**
 * Renderer for arrowhead shapes.
 * Draws four-point arrow shapes oriented along the axes.
 */
public class ArrowheadRenderer extends AbstractPointRenderer {

    private final PointTransform pointTransform;

    /**
     * Constructs an arrowhead renderer with transformation and path source.
     *
     * @param transform Affine transformation matrix
     * @param source Path source for geometry
     */
    public ArrowheadRenderer(AffineTransform transform, PathSource source) {
        // The transform and source are captured once. Only the unit scale is queried at draw time.
        this.pointTransform = new PointTransform(transform, source, false);
    }

    @Override
    protected void drawShape(PathVisitor visitor, float centerX, float centerY,
                             float primaryAX, float primaryAY, float primaryBX, float primaryBY) {
        // The arrow size is the transform's scale of one unit, queried anew for every shape drawn.
        float arrowheadSize = this.pointTransform.scale(1.0f);
        // The four points are a turned one way, a, a turned the other way, and b, all times the
        // size. For example, with size 2, a=(1,0), b=(-1,0) and centre (0,0), the points are
        // (0,2), (2,0), (0,-2), (-2,0).
        visitor.moveTo(centerX - arrowheadSize * primaryAY, centerY + arrowheadSize * primaryAX);
        visitor.lineTo(centerX + arrowheadSize * primaryAX, centerY + arrowheadSize * primaryAY);
        visitor.lineTo(centerX + arrowheadSize * primaryAY, centerY - arrowheadSize * primaryAX);
        visitor.lineTo(centerX + arrowheadSize * primaryBX, centerY + arrowheadSize * primaryBY);
        visitor.close();
    }
}
