package com.belvovio.viewer.internal.c.a.pd.internal.cap;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.stroke.PathBuilder;

/**
 * Creates line caps for annotation curves.
 */
public class CapFactory {
    /**
     * Creates the specified cap.
     *
     * @param thickness Thickness of cap.
     * @param reversed Is the cap starts.
     * @param endCap Type of cap.
     * @param segments Number of cap segments.
     * @param path Original path to modify.
     * @param anchorPoint Anchor point for stroke curve.
     * @param centerPoint Center point of stroke curve.
     * @param startPoint Start point of stroke curve and the root for cap.
     * @param endPoint End point of stroke curve and the end of cap.
     * @param origin Origin vector of cap for 1 part.
     * @param tip Origin vector of cap for 2 part.
     * @return Returns the created cap.
     */
    public static Cap create(float thickness, boolean reversed, int endCap,
                             int segments, PathBuilder path, PointF2 anchorPoint, PointF2 centerPoint, PointF2 startPoint, PointF2 endPoint,
                             PointF2 origin, PointF2 tip) {
        // Codes 0, 16, 240 and 255 all give a FlatCap, which takes none of the other arguments.
        switch (endCap) {
            case 0: // Flat
            case 16:
            case 240:
            case 255:
                return new FlatCap();
            // Bar, Circle and Notch pass reversed into the cap. Codes 17 to 20 instead pick one of
            // two classes by it, the first one for the stroke start.
            case 1: // Bar
                return new BarCap(reversed, thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
            case 2: // Circle
                // origin, tip and segments are used only by CircleCap.
                return new CircleCap(reversed, thickness, path, anchorPoint, centerPoint, startPoint, endPoint, origin, tip, segments);
            case 3: // Notch
                return new NotchCap(reversed, thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
            case 17: // Tail
                return reversed ?
                        new ArrowHeadCap(thickness, path, anchorPoint, centerPoint, startPoint, endPoint) :
                        new ArrowTailCap(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
            case 18: // OpenArrow
                return reversed ?
                        new OpenArrowCap(thickness, path, anchorPoint, centerPoint, startPoint, endPoint) :
                        new ArcShape(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
            case 19: // Arrow
                return reversed ?
                        new ArrowShape(thickness, path, anchorPoint, centerPoint, startPoint, endPoint) :
                        new FlatArrowCap(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
            case 20: // Diamond
                return reversed ?
                        new RectangleShape(thickness, path, anchorPoint, centerPoint, startPoint, endPoint) :
                        new DiamondCap(thickness, path, anchorPoint, centerPoint, startPoint, endPoint);
            // Any other code, including a negative one, throws IllegalArgumentException.
            default:
                throw new IllegalArgumentException("Undefined cap " + endCap);
        }
    }
}
