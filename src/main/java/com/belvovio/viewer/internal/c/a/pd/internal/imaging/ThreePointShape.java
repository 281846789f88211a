/*
 * Holds three points, each kept in a PointF2 that the shape allocates itself and fills by copying
 * values in. The public constructor fixes the block identifiers, while the protected one lets
 * subclasses pass their own element class and id and keep the same three-point storage.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging;

import com.belvovio.viewer.internal.c.a.pd.internal.core.DefaultBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;

public class ThreePointShape extends DefaultBlock {
    private PointF2 point1;
    private PointF2 point2;
    private PointF2 point3;

    public ThreePointShape(PointF2 point1, PointF2 point2, PointF2 point3) {
        super(4, 17);
        // The fields must exist before the copy methods run, because those methods write into the
        // existing instances rather than assigning new ones.
        this.point1 = new PointF2();
        this.point2 = new PointF2();
        this.point3 = new PointF2();
        // The copy() result of each argument is what gets written into the field, so the stored
        // points are separate objects from the arguments.
        this.copyPoint1To(point1.copy());
        this.copyPoint2To(point2.copy());
        this.copyPoint3To(point3.copy());
    }

    protected ThreePointShape(int elementClass, int elementId, PointF2 p1, PointF2 p2, PointF2 p3) {
        super(elementClass, elementId);
        this.point1 = new PointF2();
        this.point2 = new PointF2();
        this.point3 = new PointF2();
        this.copyPoint1To(p1.copy());
        this.copyPoint2To(p2.copy());
        this.copyPoint3To(p3.copy());
    }

    public PointF2 getPoint1() {
        return this.point1;
    }

    /**
     * Data flows from the argument into point1: point.copyTo overwrites the stored point, and the
     * point1 reference itself stays the same after construction.
     */
    public void copyPoint1To(PointF2 point) {
        point.copyTo(this.point1);
    }

    public PointF2 getPoint2() {
        return this.point2;
    }

    public void copyPoint2To(PointF2 point) {
        point.copyTo(this.point2);
    }

    public PointF2 getPoint3() {
        return this.point3;
    }

    public void copyPoint3To(PointF2 point) {
        point.copyTo(this.point3);
    }
}
