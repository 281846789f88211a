/*
 * Fills fo's f() hook with jz(false); together with fr's e() hook this writes jz(true) and then
 * jz(false) between the leading zero and the record count.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;

public class ft extends fs {
    public ft(com.belvovio.viewer.internal.c.a.cd.g.fp.x s, CadUcsTableObject table,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(s, table, header);
    }

    @Override
    protected void f() {
        jz(false);
    }
}
