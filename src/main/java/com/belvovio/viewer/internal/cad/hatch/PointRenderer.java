/*
 * Draws POINT entities as filled discs through the circle renderer. The sweep is always a full
 * circle, and the radius is half of the scaled point size capped at 0.25. The centre is the point
 * location scaled by the product of the X scales of all enclosing inserts, and painting uses a
 * solid brush of the given colour.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.bundled.engines.cd.core.converters.CadCircleEntityRenderer;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Brush2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.Color2;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.SolidBrush2;
import com.belvovio.viewer.internal.cad.render.CadLayoutRenderer;
import com.belvovio.viewer.internal.cad.render.CadSceneBuilder;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.cad.spline.CadViewTransforms;
import com.belvovio.viewer.internal.bundled.engines.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.Cad3DPoint;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadPoint;
import com.belvovio.viewer.internal.cad.geometry.Matrix4x4;
import com.belvovio.viewer.internal.cad.geometry.Vector4;

public class PointRenderer extends CadCircleEntityRenderer {
    @Override
    public CadEntityTypeName getTypeName2() {
        return CadEntityTypeName.POINT;
    }

    @Override
    protected void setAngleRange(CadCircle entity, boolean isProjected, float[] startAngle, float[] endAngle) {
        // The angles come back through one-element arrays. Points ignore isProjected and always
        // sweep from 0 to 360 degrees.
        startAngle[0] = 0.0f;
        endAngle[0] = 360f;
    }

    @Override
    protected float getPointRadius(CadLayoutRenderer renderer, CadCircle entity) {
        // Capping before halving limits the radius to 0.125. A scaled size of 0.1 gives 0.05, and
        // a size of 1 gives 0.125.
        return (float)(MathOps.min(getScaledPointSize(renderer, entity), 0.25) / 2);
    }

    @Override
    protected float getPointRadius(CadSceneBuilder builder, CadCircle entity) {
        // The scene builder path uses the same cap-then-halve rule.
        return (float)(MathOps.min(getScaledPointSize(builder, entity), 0.25) / 2);
    }

    @Override
    protected Vector4 getPointPosition(CadCircle entity, CadLayoutRenderer renderer) {
        CadPoint point = (CadPoint) entity;
        Cad3DPoint point3D = point.getPointLocation();

        double scale = 1;
        // Multiplies the X scale of every insert in the chain, and with no inserts the scale stays
        // 1. For example, scales 2 and 3 turn (1, 1, 0) into (6, 6, 0). The same factor is applied
        // to all three coordinates.
        for (int i = renderer.getInsertObjects().length - 1; i >= 0; i--) {
            scale *= renderer.getInsertObjects()[i].getScaleX();
        }

        return Vector4.scale(new Vector4(point3D.getX(), point3D.getY(), point3D.getZ()), scale);
    }

    @Override
    protected Matrix4x4 getBoundingBox(CadLayoutRenderer renderer) {
        return CadViewTransforms.computeEntityTransform(renderer, true, false, true);
    }

    @Override
    protected Brush2 createPointPainter(Color2 color) {
        return new SolidBrush2(color);
    }
}
