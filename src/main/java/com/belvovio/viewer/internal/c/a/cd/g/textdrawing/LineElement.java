/*
 * Draws a CF2 line as a single two-point polyline that is not closed. getPoints transforms the
 * start and end points, and createGeometry drops lines whose transformed ends coincide before
 * stroking the rest.
 */
package com.belvovio.viewer.internal.c.a.cd.g.textdrawing;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2DrawnElement;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Image;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cf2.CF2Line;
import com.belvovio.viewer.internal.c.a.cd.core.cf2rendering.DrawnElementsLayout;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.GraphicElement;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.Point3D;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.Polyline;
import com.belvovio.viewer.internal.c.a.cd.core.geometry.StrokedGroup;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.math.linear.homogeneous.Matrix4;
import com.belvovio.viewer.internal.c.a.cd.runtime.collections.generic.List;

public class LineElement extends DrawnElementShape {

    public LineElement(CF2DrawnElement element, Matrix4 transform) {
        super(element, transform);
    }

    @Override
    public GraphicElement createGeometry(DrawnElementsLayout layout) {
        List points = getPoints(layout.getImage());
        // The test runs on transformed points, so a line shrunk by the accumulated scale can be
        // dropped too. For example, ends (0,0) and (0.0005,0) differ by less than 0.001 in both X
        // and Y, so null is returned instead of a stroked group.
        if (!differs((Point3D) points.get_Item(0), (Point3D) points.get_Item(1))) {
            return null;
        }
        StrokedGroup line = buildStroke(layout);
        line.addChild(Polyline.fromPointsClosed((Point3D[]) points.toArray(new Point3D[0]),
                false));
        return line;
    }

    @Override
    public List<Point3D> getPoints(CF2Image image) {
        CF2Line line = (CF2Line) element;
        List points = new List();
        points.addItem(transformPoint(line.getStartPoint().getX(),
                line.getStartPoint().getY(), 0.0f, transform));
        points.addItem(transformPoint(line.getEndPoint().getX(),
                line.getEndPoint().getY(), 0, transform));
        return points;
    }

    /**
     * Only X and Y are compared and Z is ignored; one coordinate differing by more than 0.001 is
     * enough.
     */
    private boolean differs(Point3D start, Point3D end) {
        return MathOps.abs(start.getX() - end.getX()) > 0.001f
                || MathOps.abs(start.getY() - end.getY()) > 0.001f;
    }
}
