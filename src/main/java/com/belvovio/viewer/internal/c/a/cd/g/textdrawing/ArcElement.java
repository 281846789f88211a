/*
 * Approximates a CF2 arc with a polyline. getPoints derives the sweep from the start and end
 * points around the center, turns the start vector by equal rotation steps, and maps each point
 * through the element's transform. createGeometry then puts that polyline inside the stroke built
 * from the element's color and line type.
 */
package com.belvovio.viewer.internal.c.a.cd.g.textdrawing;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2DrawnElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.viewer.internal.c.a.cd.g.cf2.CF2ArcElement;
import com.belvovio.viewer.internal.c.a.cd.core.cf2rendering.DrawnElementsLayout;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.GraphicElement;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.Point3D;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.Polyline;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.StrokedGroup;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.core.tessellation.ArcTessellation;
import com.belvovio.viewer.internal.c.a.cd.core.types.Casts;
import com.belvovio.viewer.internal.c.a.cd.math.linear.homogeneous.Matrix4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;
import com.belvovio.viewer.internal.c.a.cd.options.Quality;
import com.belvovio.viewer.internal.c.a.cd.runtime.collections.generic.List;

public class ArcElement extends DrawnElementShape {

    public ArcElement(CF2DrawnElement element, Matrix4 transform) {
        super(element, transform);
    }

    @Override
    public GraphicElement createGeometry(DrawnElementsLayout layout) {
        List points = getPoints(layout.getImage());
        StrokedGroup line = buildStroke(layout);
        Polyline polygon = new Polyline();
        polygon.addPolyline((Point3D[]) points.toArray(new Point3D[0]));
        line.addChild(polygon);
        return line;
    }

    @Override
    public List<Point3D> getPoints(CF2Image image) {
        CF2ArcElement arc = (CF2ArcElement) element;
        Vector4 start = new Vector4((double) arc.startPoint.getX() - arc.center.getX(),
                (double) arc.startPoint.getY() - arc.center.getY(), 0, 1);
        Vector4 end = new Vector4((double) arc.endPoint.getX() - arc.center.getX(),
                (double) arc.endPoint.getY() - arc.center.getY(), 0, 1);
        // lengthSquare is the distance from the center to the start, so dividing the dot product
        // by its square gives the cosine of the sweep, and acos yields 0 to 180 degrees. For
        // example, start (1,0) and end (0,1) around the origin give 0/1, so 90.
        double lengthSquare = Vector4.distance(start, new Vector4(0, 0, 0, 1));
        double angle = MathOps.acos(Vector4.dot(start, end) / (lengthSquare * lengthSquare))
                * 180 / Math.PI;
        // a (nearly) zero sweep means a full circle
        if (angle < 0.001f) {
            angle = 360;
        } else {
            // The sign of the cross product's Z decides the side. In the example above Z is 1, so
            // a clockwise arc keeps 90 and a non-clockwise one becomes 270.
            Vector4 normal = Vector4.cross(start, end);
            if ((arc.clockwise && normal.getZ() < 0) ||
                    (!arc.clockwise && normal.getZ() > 0)) {
                angle = 360 - angle;
            }
        }
        int arcPointsCount = Casts.toInt((Number) (angle
                * ArcTessellation.pointDensity((float) angle, Quality.Medium)), 14);
        // Dividing by count + 1 lets the intermediate points plus the exact end split the sweep
        // evenly: a sweep of 90 with a count of 8 gives steps of 10, points at 10 through 80, and
        // the end at 90.
        double step = angle / (arcPointsCount + 1);
        if (!arc.clockwise) {
            step *= -1;
        }
        List arcPoints = new List();
        arcPoints.addItem(transformPoint(arc.startPoint.getX(),
                arc.startPoint.getY(), 0.0f, transform));
        Matrix4 rot = Matrix4.rotationZ(step);
        for (int index = 0; index < arcPointsCount; index++) {
            // start is rotated in place, so each pass adds one more step on top of the rotation
            // already applied.
            start.applyRotation(rot);
            arcPoints.addItem(
                    transformPoint((float) (start.getX() + arc.center.getX()),
                            (float) (start.getY() + arc.center.getY()), 0, transform));
        }
        // The end comes from the stored end point rather than the rotated vector, so the polyline
        // finishes exactly on it.
        arcPoints.addItem(transformPoint(arc.endPoint.getX(),
                arc.endPoint.getY(), 0, transform));
        return arcPoints;
    }
}
