/*
 * Strokes an elliptical arc from a three-point record: point 1 is the centre and points 2 and 3
 * fix the two radii. Start and end angles come from the record's min and max offsets. The arc is
 * built unrotated, then turned about the centre and added to the context.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.ThreePointShapeWithBounds;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.PathFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleUtil;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;

public class ArcPathOperation extends RenderCommand
{
    public ArcPathOperation(ThreePointShapeWithBounds command)
    {
        super(command);
    }

    @Override
    protected void applyCommand()
    {
        ThreePointShapeWithBounds s = TypeHelper.<ThreePointShapeWithBounds>cast(getCommand(), ThreePointShapeWithBounds.class);

        PointF2 _c = s.getPoint1().toPointF2();
        PointF2 _b = s.getPoint2().toPointF2();
        PointF2 _a = s.getPoint3().toPointF2();

        double cb = GeometryUtil.distance(_c.toNativePoint(), _b.toNativePoint());
        double ca = GeometryUtil.distance(_c.toNativePoint(), _a.toNativePoint());

        // Box of width 2*cb and height 2*ca centred on _c: centre (100,100), cb 20 and ca 10 give
        // (80, 90, 40, 20).
        Rectangle2 rect = new Rectangle2((float)(_c.getX() - cb), (float)(_c.getY() - ca), (float)(2 * cb), (float)(2 * ca));

        PointF2 pMin = new PointF2((float)(_c.getX() + s.getMinX()), (float)(_c.getY() + s.getMinY()));
        PointF2 pMax = new PointF2((float)(_c.getX() + s.getMaxX()), (float)(_c.getY() + s.getMaxY()));

        double a = Math.atan2(pMin.getY() - _c.getY(), pMin.getX() - _c.getX());
        double sweep = Math.atan2(pMax.getY() - _c.getY(), pMax.getX() - _c.getX());
        // Converted atan2 angles lie in (-180, 180] degrees; adding 360 to negatives maps them
        // into [0, 360), so -45 becomes 315.
        double start = AngleUtil.toDegrees(a);
        if (start < 0)
        {
            start = 360 + start;
        }

        double end = AngleUtil.toDegrees(sweep);
        if (end < 0)
        {
            end = 360 + end;
        }

        double line = Math.atan2(_b.getY() - _c.getY(), _b.getX() - _c.getX());
        double vl = Math.atan2(_a.getY() - _c.getY(), _a.getX() - _c.getX());
        line = AngleUtil.toDegrees(line);
        if (line < 0)
        {
            line = 360 + line;
        }

        vl = AngleUtil.toDegrees(vl);
        if (vl < 0)
        {
            vl = 360 + vl;
        }

        // With _b due right of _c, line is 0 and i wraps from -90 to 270, which equals vl when
        // _a's atan2 angle is -90.
        int i = (int)(line - 90);
        if (i < 0)
        {
            i += 360;
        }

        // When the second axis lies 90 degrees before the first, start and end swap
        boolean negate = (i == (int)(vl));
        if (negate)
        {
            double temp = start;
            start = end;
            end = temp;
        }
        // Forward sweep, wrapped to stay non-negative: start 300 and end 30 give 90.
        double sw = end - start;
        if (sw < 0)
        {
            sw = 360 + sw;
        }

        float tilt = (float)(GeometryUtil.projectPoint(new PointF2(rect.getLocation().getX(), rect.getLocation().getY() + (rect.getHeight() / 2f)),
                _c.toNativePoint(), _b.toNativePoint()));

        // Tilt is subtracted here because the matrix below rotates the finished path by the same
        // tilt about the centre.
        Path2 path = PathFactory.createArc(rect.toNativeRectangle(), (float)(start - tilt), (float)sw);
        path.setStyle(getContext().createStrokeStyle());

        path.setMatrix(new Matrix2());
        path.getMatrix().rotateAt(tilt, _c.toNativePoint());
        getContext().addNode(path);
    }
}
