/*
 * Writes a wipeout through gq: it wraps gq's write between w() and cii(), routes strings to rz,
 * calls v() ahead of gq's d(), and writes the flag given to a(boolean) with jz.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;

public class fv extends gq {

    public fv(com.belvovio.viewer.internal.c.a.cd.g.fp.x stream, CadWipeout wipeout,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(stream, wipeout, header);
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

    @Override
    protected void a(boolean flag) {
        jz(flag);
    }

}
