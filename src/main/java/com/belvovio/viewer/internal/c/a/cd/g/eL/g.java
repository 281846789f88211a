/*
 * Writes a CadAttrib through h, but overrides ccS with an empty body so that step adds nothing to
 * the output.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;

public class g extends h {
    public g(com.belvovio.viewer.internal.c.a.cd.g.fp.x stream, CadAttrib attrib,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(stream, attrib, header);
    }

    @Override
    protected void ccS() {

    }
}
