/*
 * Extends gE by wrapping gy's write between w() and cii(), filling the e() hook with jz(false),
 * routing strings through rz and calling v() before gy's d().
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;

public class gF extends gE {
    public gF(com.belvovio.viewer.internal.c.a.cd.g.fp.x s, CadAppIdTableObject app,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(s, app, header);
    }

    @Override
    public void write() {
        w();
        super.write();
        cii();
    }

    @Override
    protected void e() {
        jz(false);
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
