package com.belvovio.viewer.internal.c.a.i.internal.boundaryidentifiers;

import com.belvovio.viewer.internal.drawing3.Matrix2;
import com.belvovio.viewer.internal.drawing3.PointF2;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.shapes.RectangleShape;
import com.belvovio.viewer.internal.engine.rendering.imaging.formats.vector.model.styles.StrokeContext;
import com.belvovio.viewer.internal.c.a.i.internal.boundary.BoundaryIdentifier;
import com.belvovio.viewer.internal.engine.rendering.imaging.internal.vectors.AngleConverter;

// Defines base implementation of rectangle boundary identifier.
public class RectangleBoundaryIdentifier extends BoundaryIdentifier<RectangleShape> {
    /**
     * Initializes a new instance of the {@link RectangleBoundaryIdentifier} class.
     *
     * @param spec The specification.
     */
    public RectangleBoundaryIdentifier(RectangleShape spec) {
        super(spec);
    }

    /**
     * Accumulates the points which are located on the object border.
     *
     * @param strokeContext The stroke context object.
     * @param minPoint      The min point.
     * @param maxPoint      The max point.
     * @param dummy         Set to true when at least one point has been accumulated.
     */
    @Override
    public void accumulatePoints(StrokeContext strokeContext, PointF2[] minPoint, PointF2[] maxPoint, boolean[] dummy) {
        PointF2[] corners = {
            new PointF2(),
            new PointF2(),
            new PointF2(),
            new PointF2()
        };

        // Corners start at the centre minus half the size. Centre (50, 40) and size 20×10 give
        // corners from (40, 35) to (60, 45).
        corners[0].setX(spec.getCenterX() - spec.getWidth() / 2.0f);
        corners[0].setY(spec.getCenterY() - spec.getHeight() / 2.0f);
        corners[1].setX(corners[0].getX() + spec.getWidth());
        corners[1].setY(corners[0].getY());
        corners[2].setX(corners[1].getX());
        corners[2].setY(corners[1].getY() + spec.getHeight());
        corners[3].setX(corners[0].getX());
        corners[3].setY(corners[2].getY());

        // Rotation is about the centre: move the centre to the origin, rotate, then move back, in
        // that order. A rotation of 0 skips the matrix.
        if (spec.getRotation() != 0) {
            Matrix2 m = new Matrix2();
            m.translate(-spec.getCenterX(), -spec.getCenterY(), 1);
            m.rotate((float) AngleConverter.toRadians(spec.getRotation()), 1);
            m.translate(spec.getCenterX(), spec.getCenterY(), 1);

            m.transform(corners);
        }

        // With line width 2, the example box grows to (39, 34)–(61, 46).
        float lw = strokeContext != null ? strokeContext.getLineWidth() : 0;
        for (PointF2 corner : corners) {
            clampMax(minPoint, corner.getX(), corner.getY(), lw);
            clampMin(maxPoint, corner.getX(), corner.getY(), lw);
        }

        dummy[0] = true;
    }
}
