/*
 * Draws an ellipse whose centre is point 1 and whose radii are the distances to points 2 and 3,
 * rotated about the centre by an angle projected from its bounding box. The same path is handed to
 * addPath, given its rotation matrix and then added as a node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.drawing;

import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.PointF2;
import com.belvovio.viewer.internal.c.a.pd.internal.graphics6.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.MaskRecord;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.GeometryUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry.PathFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.util.AngleUtil;
import com.belvovio.viewer.internal.foundation.drawing.Matrix2;
import com.belvovio.viewer.internal.foundation.rendering.Path2;

public class RotatedEllipseOperation extends RenderCommand
{
    public RotatedEllipseOperation(MaskRecord command)
    {
        super(command);
    }

    @Override
    protected void applyCommand()
    {
        MaskRecord s = TypeHelper.<MaskRecord>cast(getCommand(), MaskRecord.class);

        PointF2 _c = s.getPoint1().toPointF2();
        PointF2 _b = s.getPoint2().toPointF2();
        PointF2 _a = s.getPoint3().toPointF2();

        double cb = GeometryUtil.distance(_c.toNativePoint(), _b.toNativePoint());
        double ca = GeometryUtil.distance(_c.toNativePoint(), _a.toNativePoint());

        // Box centred on _c with width 2*cb and height 2*ca; centre (50,50) with cb 30 and ca 10
        // gives (20, 40, 60, 20).
        Rectangle2 rect = new Rectangle2((float) (_c.getX() - cb), (float) (_c.getY() - ca), (float) (2 * cb), (float) (2 * ca));

        Path2 pt = PathFactory.createEllipse(rect.toNativeRectangle());
        getContext().addPath(pt);

        double line = Math.atan2(_b.getY() - _c.getY(), _b.getX() - _c.getX());
        double vl = Math.atan2(_a.getY() - _c.getY(), _a.getX() - _c.getX());

        line = AngleUtil.toDegrees(line);
        if (line < 0)
            line = 360 + line;

        vl = AngleUtil.toDegrees(vl);
        if (vl < 0)
            vl = 360 + vl;

        // When _a's whole-degree angle equals _b's minus 90, wrapped into [0, 360), the rotation
        // is negated; _b at 0 degrees and _a at 270 is such a case.
        int i = (int) (line - 90);
        if (i < 0)
            i += 360;

        boolean inverse = (i == (int) vl);

        double rotation;

        // The projected value is narrowed to float before being stored, so rotation carries only
        // float precision.
        rotation = (float) (GeometryUtil.projectPoint(new PointF2(rect.getLocation().getX(), rect.getLocation().getY() + (rect.getHeight() / 2f)), _c.toNativePoint(), _b.toNativePoint()));


        if (inverse) {
            rotation = -1 * rotation;
        }

        pt.setMatrix(new Matrix2());
        pt.getMatrix().rotateAt((float) (rotation), _c.toNativePoint());

        getContext().addNode(pt);

    }
}
