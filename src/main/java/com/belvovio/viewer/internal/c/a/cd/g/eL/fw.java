/*
 * Writes a CadXLine through fI with code 41: the a() hook emits the first point and then the unit
 * direction vector with u and returns true, and strings go through ry.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXLine;

public class fw extends fI {
    private final CadXLine gQg;

    public fw(com.belvovio.viewer.internal.c.a.cd.g.fp.x bitBuffer, CadXLine line,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(bitBuffer, line, 41, header);
        this.gQg = line;
    }

    @Override
    protected boolean a() {
        u(gQg.getFirstPoint());
        u(gQg.getUnitDirectionVector());
        return true;
    }

    @Override
    public void a(String value) {
        ry(value);
    }
}
