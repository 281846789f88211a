/*
 * Extends fq by filling the e() hook of fo.write(), so a jz(true) value goes out after the leading
 * zero and before the f() output.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;

public class fr extends fq {
    public fr(com.belvovio.viewer.internal.c.a.cd.g.fp.x s, CadUcsTableObject table,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(s, table, header);
    }

    @Override
    protected void e() {
        jz(true);
    }
}
