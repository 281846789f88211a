/*
 * Extends gD by filling gy's c() hook with jz(true), so that boolean is written wherever gy calls
 * c().
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;

public class gE extends gD {
    public gE(com.belvovio.viewer.internal.c.a.cd.g.fp.x s, CadAppIdTableObject app,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(s, app, header);
    }

    @Override
    protected void c() {
        jz(true);
    }
}
