/*
 * Converter for CIRCLE entities. It always covers a full 360 degree sweep from 0, whatever the
 * reverse flag is. It uses the raw radius for both the renderer and the scene-builder overloads.
 * It can also rescale line pattern parameters so a whole number of repeats fits around the circle.
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadCircle;

public class U extends com.belvovio.viewer.internal.c.a.cd.g.ex.a {
    @Override
    public CadEntityTypeName bVi() {
        return CadEntityTypeName.CIRCLE;
    }

    @Override
    protected void a(CadCircle entity, boolean reverse, float[] startAngle, float[] sweepAngle) {
        startAngle[0] = 0.0f;
        sweepAngle[0] = 360.0f;
    }

    @Override
    protected float a(com.belvovio.viewer.internal.c.a.cd.g.et.k renderer, CadCircle circle) {
        return (float) circle.getRadius();
    }

    @Override
    protected float a(com.belvovio.viewer.internal.c.a.cd.g.et.h sceneBuilder, CadCircle circle) {
        return (float) circle.getRadius();
    }

    @Override
    protected float[] a(com.belvovio.viewer.internal.c.a.cd.g.et.k renderer, CadCircle circle, float steps, float[] arrayLineParameters) {
        // The pattern length is steps scaled by the renderer's bUx() factor.
        double scaledLength = steps * renderer.bUx();
        double circumference = 6.2831853071795862 * circle.getRadius();
        // When the ratio is below 1, meaning one pattern is longer than the circumference, the
        // parameters are returned unchanged.
        double ratio = circumference / scaledLength;
        int count = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(ratio + 0.5);
        // rescale the pattern so that a whole number of repeats fits the circumference
        if (ratio >= 1.0) {
            // The count goes up by one only when steps is greater than the rounded count.
            if (steps > count) {
                count++;
            }
            // The scale factor is the pattern length divided by the length of one repeat; for
            // example, length 2 on a radius 1 circle (circumference about 6.283) with count 3
            // gives 2 / 2.094, about 0.955.
            arrayLineParameters = com.belvovio.viewer.internal.c.a.cd.g.et.i.a(arrayLineParameters, (float) (scaledLength / (circumference / count)));
        }
        return arrayLineParameters;
    }
}
