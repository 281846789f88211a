/*
 * Extends fw by wrapping its write between w() and cii(), calling v() before fw's d(), and sending
 * strings through rz instead of fw's ry.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadXLine;

public class fx extends fw {
    public fx(com.belvovio.viewer.internal.c.a.cd.g.fp.x bitBuffer, CadXLine line,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(bitBuffer, line, header);
    }

    @Override
    public void write() {
        w();
        super.write();
        cii();
    }

    @Override
    public void a(String value) {
        rz(value);
    }

    @Override
    protected void d() {
        v();
        super.d();
    }
}
