/*
 * Passes the stream, UCS table and header straight to fo without adding any behaviour of its own.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;

public class fq extends fo {
    public fq(com.belvovio.viewer.internal.c.a.cd.g.fp.x s, CadUcsTableObject table,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(s, table, header);
    }
}
