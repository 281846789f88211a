/*
 * Builds on fr by wrapping the whole fo.write() sequence between w() and cii(), sending strings
 * through rz, and calling v() before d() writes the handle entries.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;

public class fs extends fr {
    public fs(com.belvovio.viewer.internal.c.a.cd.g.fp.x s, CadUcsTableObject table,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(s, table, header);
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
