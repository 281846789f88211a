/*
 * Builds a closed, filled elliptical arc shape from a three-point record with the same geometry as
 * the stroked arc. Point 1 is the centre and points 2 and 3 set the radii. The left, top, right
 * and bottom bounds are offsets from the centre whose angles start and end the arc. The record's
 * index picks a chord or a sector, which gets outline and fill styles and a rotation about the
 * centre before being added to the context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ThreePointShapeWithMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.PathFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleUtil;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;

public class ArcShapeOperation extends RenderCommand
{
    public ArcShapeOperation(ThreePointShapeWithMetrics command)
    {
        super(command);
    }

    @Override
    protected void applyCommand()
    {
        ThreePointShapeWithMetrics s = TypeHelper.<ThreePointShapeWithMetrics>cast(getCommand(), ThreePointShapeWithMetrics.class);

        PointF2 _c = s.getPoint1().toPointF2();
        PointF2 _b = s.getPoint2().toPointF2();
        PointF2 _a = s.getPoint3().toPointF2();

        double cb = GeometryUtil.distance(_c.toNativePoint(), _b.toNativePoint());
        double ca = GeometryUtil.distance(_c.toNativePoint(), _a.toNativePoint());

        // Width 2*cb and height 2*ca around _c, so the arc's radii are the distances to _b and _a.
        Rectangle2 rect = new Rectangle2((float) (_c.getX() - cb), (float) (_c.getY() - ca), (float) (2 * cb), (float) (2 * ca));

        PointF2 pMin = new PointF2((float) (_c.getX() + s.getLeftBound()), (float) (_c.getY() + s.getTopBound()));
        PointF2 pMax = new PointF2((float) (_c.getX() + s.getRightBound()), (float) (_c.getY() + s.getBottomBound()));

        double a = Math.atan2(pMin.getY() - _c.getY(), pMin.getX() - _c.getX());
        double sweep = Math.atan2(pMax.getY() - _c.getY(), pMax.getX() - _c.getX());
        // Degrees are normalized into [0, 360) by adding 360 to negatives; an offset of (-1,-1)
        // gives atan2 -135, stored as 225.
        double start = AngleUtil.toDegrees(a);
        if (start < 0)
            start = 360 + start;

        double end = AngleUtil.toDegrees(sweep);
        if (end < 0)
            end = 360 + end;

        double line = Math.atan2(_b.getY() - _c.getY(), _b.getX() - _c.getX());
        double vl = Math.atan2(_a.getY() - _c.getY(), _a.getX() - _c.getX());
        line = AngleUtil.toDegrees(line);
        if (line < 0)
            line = 360 + line;

        vl = AngleUtil.toDegrees(vl);
        if (vl < 0)
            vl = 360 + vl;

        int i = (int) (line - 90);
        if (i < 0)
            i += 360;

        // True when _a's angle equals _b's angle minus 90 after truncation to whole degrees; start
        // and end then swap so the sweep runs the other way round.
        boolean negate = (i == (int) vl);

        if (negate) {
            double temp = start;
            start = end;
            end = temp;
        }

        double sw = end - start;
        if (sw < 0)
            sw = 360 + sw;
        float tilt = (float) (GeometryUtil.projectPoint(new PointF2(rect.getLocation().getX(), rect.getLocation().getY() + (rect.getHeight() / 2f)), _c.toNativePoint(), _b.toNativePoint()));
        Path2 d = null;

        // Index 0 yields a chord and index 1 a sector, both starting at start minus tilt so that
        // the rotation applied below puts them back in place.
        if (s.getIndex() == 0)
            d = PathFactory.createChord(rect.toNativeRectangle(), (float) (start - tilt), (float) sw);
        else
            if (s.getIndex() == 1)
                d = PathFactory.createSector(rect.toNativeRectangle(), (float) (start - tilt), (float) sw);

        d.setStyle(getContext().createOutlineStyle());
        d.setStyle(getContext().createFillBrush());

        d.setMatrix(new Matrix2());
        d.getMatrix().rotateAt((float) tilt, _c.toNativePoint());
        getContext().addNode(d);

    }
}
