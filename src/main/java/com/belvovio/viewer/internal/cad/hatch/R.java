package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadArc;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;

public class R extends com.belvovio.viewer.internal.c.a.cd.g.ex.a {
    @Override
    public CadEntityTypeName bVi() {
        return CadEntityTypeName.ARC;
    }

    @Override
    protected void a(CadCircle entity, boolean reverse, float[] startAngle, float[] sweepAngle) {
        CadArc arc = (CadArc) entity;
        if (arc.getStartAngle() <= arc.getEndAngle()) {
            startAngle[0] = (float) arc.getStartAngle();
            sweepAngle[0] = (float) (arc.getEndAngle() - arc.getStartAngle());
        } else {
            startAngle[0] = (float) arc.getEndAngle();
            sweepAngle[0] = (float) -(360.0 - (arc.getStartAngle() - arc.getEndAngle()));
        }
        if (reverse && arc.getCounterClockwize() == 0) {
            startAngle[0] = 360.0f - startAngle[0];
            sweepAngle[0] = sweepAngle[0] * -1.0f;
        }
    }

    @Override
    protected float a(com.belvovio.viewer.internal.c.a.cd.g.et.k renderer, CadCircle circle) {
        return (float) circle.getRadius();
    }

    @Override
    protected float a(com.belvovio.viewer.internal.c.a.cd.g.et.h sceneBuilder, CadCircle circle) {
        return (float) circle.getRadius();
    }
}
