/*
 * Polyline element visited through visitPolyline. applyTransform maps its points through a matrix
 * in place, and duplicate builds a new polyline with the same line style and copied points.
 */
package com.belvovio.viewer.internal.c.a.cd.g.path;

import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Matrix2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;

@MarkerAttribute
public class PolylineElement extends PolyLineSegment2 {
    public PolylineElement() {

    }

    public PolylineElement(Vector3[] points, Color2 color) {
        super(points, color);
    }

    public PolylineElement(Color2 color) {
        super(color);
    }

    @Override
    public void accept(ElementVisitor visitor) {
        if (isVisible()) {
            visitor.visitPolyline(this);
        }
    }

    @Override
    public void applyTransform(Matrix2 m) {
        // A null matrix leaves the points unchanged.
        if (m == null) {
            return;
        }

        Vector3[] pts = new Vector3[getPoints().size()];
        for (int i = 0; i < getPoints().size(); i++) {
            pts[i] = getPoints().get_Item(i);
        }
        // transformPoints works on the array, and the results are read back from it.
        m.transformPoints(pts);
        for (int i = 0; i < pts.length; i++) {
            // X and Y come from the transformed point, and Z is the old Z times m.getScale(): Z 2
            // with scale 3 becomes 6.
            getPoints().set_Item(i, new Vector3(pts[i].getX(), pts[i].getY(), getPoints().get_Item(i).getZ() * m.getScale()));
        }
    }

    @Override
    public Element2 duplicate() {
        // Only line style and point values are carried over. Visibility, name, parent and
        // properties start fresh.
        PolylineElement clone = new PolylineElement(getLineStyle());
        for (int i = 0; i < getPoints().size(); i++) {
            Vector3 point = getPoints().get_Item(i);
            clone.getPoints().addItem(new Vector3(point.getX(), point.getY(), point.getZ()));
        }
        return clone;
    }
}
