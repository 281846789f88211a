/*
 * Emits the text geometry of a CadAttrib for e: a zero double, the start and alignment points as X
 * then Y through bX, then extrusion, thickness, the oblique and rotation angles through by.b,
 * height, scale, default text, flags and both justifications.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;

public class j extends e {
    public j(com.belvovio.viewer.internal.c.a.cd.g.fp.x stream, CadAttrib attrib,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s context) {
        super(stream, attrib, context);
    }

    @Override
    protected void c() {
        this.bW(0.0);
        // Only getX and getY of each point are passed on.
        this.bX(this.gNc.getTextStartPoint().getX());
        this.bX(this.gNc.getTextStartPoint().getY());
        this.bX(this.gNc.getAlignmentPoint().getX());
        this.bX(this.gNc.getAlignmentPoint().getY());
        this.v(this.gNc.getExtrusionDirection());
        this.bW(this.gNc.getThickness());
        this.bW(com.belvovio.viewer.internal.c.a.cd.g.eH.by.b(this.gNc.getObliqueAngle()));
        this.bW(com.belvovio.viewer.internal.c.a.cd.g.eH.by.b(this.gNc.getTextRotation()));
        this.bW(this.gNc.getTextHeight());
        this.bW(this.gNc.getRelativeScale());
        this.a(this.gNc.getDefaultText());
        this.aZ(this.gNc.getTextFlags());
        this.aZ(this.gNc.getTextJustH());
        this.aZ(this.gNc.getTextJustV());
    }
}
