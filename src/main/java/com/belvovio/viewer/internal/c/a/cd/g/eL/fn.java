/*
 * Writes a text entity's fields in a fixed layout with no flags byte: every field is written in
 * full, including the zero elevation and the second alignment point, whatever its value.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadText;

public class fn extends fk {

    public fn(com.belvovio.viewer.internal.c.a.cd.g.fp.x stream, CadText text,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(stream, text, header);
    }

    /**
     * Fields follow the same order as fl's layout, but the elevation, thickness, angles, height
     * and scale use bW, alignment coordinates use bX and the extrusion uses u.
     */
    @Override
    protected void b() {
        double elevation = 0;
        bW(elevation);
        bX(gQd.getFirstAlignment().getX());
        bX(gQd.getFirstAlignment().getY());
        bX(gQd.getSecondAlignmentPoint().getX());
        bX(gQd.getSecondAlignmentPoint().getY());
        u(gQd.getExtrusionDirection());
        bW(gQd.getThickness());
        bW(com.belvovio.viewer.internal.c.a.cd.g.eH.by.b(gQd.getObliqueAngle()));
        bW(com.belvovio.viewer.internal.c.a.cd.g.eH.by.b(gQd.getTextRotation()));
        bW(gQd.getTextHeight());
        bW(gQd.getScaleX());
        a(gQd.getDefaultValue());
        aZ(gQd.getGenerationFlag());
        aZ(gQd.getHorizontalJustification());
        aZ(gQd.getVerticalJustification());
    }


}
