/*
 * Emits a CadAttrib through f: write is bracketed by w and cii, d() calls v before the base d(),
 * ccS emits a zero byte and strings go to rz.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.cad.fileformats.cad.cadobjects.attentities.CadAttrib;

public class h extends f {
    public h(com.belvovio.viewer.internal.c.a.cd.g.fp.x stream, CadAttrib attrib,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s context) {
        super(stream, attrib, context);
    }

    @Override
    public void write() {
        this.w();
        super.write();
        this.cii();
    }

    @Override
    protected void ccS() {
        this.ar((byte) 0);
    }

    @Override
    protected void f() {
        // True only when the lock position flag is present and aa.a of it with a zero short gives
        // 1.
        this.jz(null != this.gNc.getLockPositionFlag()
                && com.belvovio.viewer.internal.c.a.cd.g.di.aa.a(this.gNc.getLockPositionFlag(), Short.valueOf((short) 0))
                .shortValue() == 1);
    }

    @Override
    public void a(String value) {
        this.rz(value);
    }

    @Override
    protected void d() {
        this.v();
        super.d();
    }
}
