/*
 * Maps a numeric cap shape id to the ShapeSteps object that builds that cap. Ids 17 to 20 choose
 * between two classes by isStart, while ids 1 to 3 pass isStart into a single class.
 */
package com.belvovio.viewer.internal.c.a.a.c.connectors;

import com.belvovio.viewer.internal.drawing.PointF2;
import com.belvovio.viewer.internal.render.strokes.PathBuilder;

public class CapFactory {
    /**
     * nextPoint and prevPoint go where the shown cap constructors take midPoint and extraPoint.
     * maxPoint, minPoint and quadId are used only by CircleShape, and NoCap takes no arguments.
     */
    public static ShapeSteps createCap(float thickness, boolean isStart, int shapeId, int quadId, PathBuilder surface, PointF2 startPoint, PointF2 endPoint, PointF2 nextPoint, PointF2 prevPoint, PointF2 maxPoint, PointF2 minPoint){

        // The same id can give a different class at the start and at the end; for example, 18
        // gives FilledArrowShape at the start but OpenArrowShape at the end.
        switch (shapeId){
            case 20:
                if (isStart)
                    return new ForwardConnector(thickness, surface, startPoint, endPoint, nextPoint, prevPoint);
                else
                    return new BackwardConnector(thickness,surface, startPoint, endPoint, nextPoint, prevPoint);

            // Each of these ids gives a cap whose steps do nothing.
            case 0:case 16:case 240: case 255:
                return new NoCap();

            case 1:
                return new PointedCap(isStart ,thickness, surface, startPoint, endPoint, nextPoint, prevPoint);
            case 2:
                return new CircleShape(isStart, thickness, surface, startPoint, endPoint,nextPoint,prevPoint, maxPoint, minPoint, quadId);

            case 3:
                return new NotchedCap (isStart, thickness, surface, startPoint, endPoint, nextPoint, prevPoint);

            case 17:
                if(isStart)
                    return new HookArrowReversedShape(thickness, surface, startPoint, endPoint, nextPoint, prevPoint);
                else
                    return new HookArrowShape(thickness, surface, startPoint, endPoint, nextPoint, prevPoint);

            case 18:
                if (isStart)
                    return new FilledArrowShape(thickness, surface, startPoint, endPoint, nextPoint, prevPoint);
                else
                    return new OpenArrowShape(thickness, surface, startPoint, endPoint, nextPoint, prevPoint);

            case 19:
                if (isStart)
                    return new DoubleSidedCap(thickness, surface, startPoint, endPoint, nextPoint, prevPoint);
                else
                    return new TwoLineArrowShape(thickness, surface, startPoint, endPoint, nextPoint, prevPoint);

                // Any other id throws; for example, id 4 gives "Undefined cap 4".
                default:{
                    throw new IllegalArgumentException("Undefined cap "+shapeId);
                }
        }
    }
}
