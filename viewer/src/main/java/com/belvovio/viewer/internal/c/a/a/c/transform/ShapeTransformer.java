/*
 * Rebuilds a path through a CoordinateMapper into a new Path2D.Double that keeps the source
 * winding rule. transform takes the untransformed iterator of a Shape and uses transformWithError,
 * which maps only end points and moves control points by the error at neighbouring end points to
 * preserve curve tangents. transformDirect maps every coordinate, control points included, and is
 * the form GridSnapper uses. Both walk the iterator once with one six-slot coordinate array and
 * leave it exhausted.
 */
package com.belvovio.viewer.internal.c.a.a.c.transform;

import java.awt.Shape;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;

public class ShapeTransformer {

    public static Shape transform(Shape shape, CoordinateMapper mapper) {
        // A null transform yields the shape's own coordinates.
        PathIterator pathIterator = shape.getPathIterator(null);
        return transformWithError(pathIterator, mapper);
    }

    // End points are mapped; control points are shifted by the displacement of the adjacent end points.
    public static Shape transformWithError(PathIterator pathIterator, CoordinateMapper mapper){
        Path2D.Double transformed = new Path2D.Double();
        transformed.setWindingRule(pathIterator.getWindingRule());
        // Six slots hold the largest segment, a cubic with two control points and an end point.
        double[] coords = new double[6];

        // Holds the error (mapped minus original) of the most recent end point, which sets the
        // start-side shift of the next curve's control points. A close segment does not change it.
        double lastPointErrorX = 0.0;
        double lastPointErrorY = 0.0;

        while(!pathIterator.isDone()) {
            double x;
            double y;
            double mappedX;
            double mappedY;
            double errorX;
            double errorY;

            switch(pathIterator.currentSegment(coords)) {
                // Cases 0 to 4 are PathIterator's SEG_MOVETO, SEG_LINETO, SEG_QUADTO, SEG_CUBICTO
                // and SEG_CLOSE.
                case 0:
                    x = coords[0];
                    y = coords[1];

                    mappedX = mapper.mapX(x);
                    mappedY = mapper.mapY(y);
                    errorX =  mappedX - x;
                    errorY =  mappedY - y;

                    lastPointErrorX = errorX;
                    lastPointErrorY = errorY;

                    transformed.moveTo(mappedX, mappedY);
                    break;
                case 1:
                    x = coords[0];
                    y = coords[1];

                    mappedX = mapper.mapX(x);
                    mappedY = mapper.mapY(y);
                    errorX =  mappedX - x;
                    errorY =  mappedY - y;

                    lastPointErrorX = errorX;
                    lastPointErrorY = errorY;

                    transformed.lineTo(mappedX, mappedY);
                    break;
                case 2:
                    double controlX = coords[0];
                    double controlY = coords[1];

                    x = coords[2];
                    y = coords[3];

                    mappedX = mapper.mapX(x);
                    mappedY = mapper.mapY(y);
                    errorX =  mappedX - x;
                    errorY =  mappedY - y;

                    // The single control point lies between both ends, so it takes the mean error.
                    // For example, a start error of (0.1, 0) and an end error of (-0.2, 0.05) move
                    // it by (-0.05, 0.025).
                    double controlPointErrorX = (lastPointErrorX + errorX) / 2;
                    double controlPointErrorY = (lastPointErrorY + errorY) / 2;

                    lastPointErrorX = errorX;
                    lastPointErrorY = errorY;

                    transformed.quadTo(controlX + controlPointErrorX, controlY + controlPointErrorY, mappedX, mappedY);
                    break;
                case 3:
                    double control1X = coords[0];
                    double control1Y = coords[1];
                    double control2X = coords[2];
                    double control2Y = coords[3];
                    x = coords[4];
                    y = coords[5];

                    mappedX = mapper.mapX(x);
                    mappedY = mapper.mapY(y);
                    errorX =  mappedX - x;
                    errorY =  mappedY - y;

                    // Each control point moves with its nearer end point. This keeps the vectors
                    // from the start to the first control point and from the end to the second
                    // control point unchanged, and with them the end tangents.
                    double controlError1X = lastPointErrorX;
                    double controlError1Y = lastPointErrorY;
                    double controlError2X = errorX;
                    double controlError2Y = errorY;

                    lastPointErrorX = errorX;
                    lastPointErrorY = errorY;

                    transformed.curveTo(
                            control1X + controlError1X,
                            control1Y + controlError1Y,
                            control2X + controlError2X,
                            control2Y + controlError2Y,
                            mappedX,
                            mappedY);
                    break;
                case 4:
                    transformed.closePath();
            }
            // next must follow every segment, closes included, or the loop never ends.
            pathIterator.next();
        }

        return transformed;
    }

    public static Shape transformDirect(PathIterator pathIterator, CoordinateMapper mapper){
        Path2D.Double transformed = new Path2D.Double();
        transformed.setWindingRule(pathIterator.getWindingRule());
        double[] coords = new double[6];

        while(!pathIterator.isDone()) {
            // Unlike transformWithError, this maps quad and cubic control points like end points,
            // so a snapping mapper moves them onto the grid as well.
            switch(pathIterator.currentSegment(coords)) {
                case 0:
                    transformed.moveTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]));
                    break;
                case 1:
                    transformed.lineTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]));
                    break;
                case 2:
                    transformed.quadTo(mapper.mapX(coords[0]), mapper.mapY(coords[1]),
                            mapper.mapX(coords[2]), mapper.mapY(coords[3]));
                    break;
                case 3:
                    transformed.curveTo(
                            mapper.mapX(coords[0]), mapper.mapY(coords[1]),
                            mapper.mapX(coords[2]), mapper.mapY(coords[3]),
                            mapper.mapX(coords[4]), mapper.mapY(coords[5]));
                    break;
                case 4:
                    transformed.closePath();
            }
            pathIterator.next();
        }

        return transformed;
    }
}
