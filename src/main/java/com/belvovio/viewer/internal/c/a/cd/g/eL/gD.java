/*
 * Passes the stream, application-id table and header straight to gy without adding any behaviour.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;

public class gD extends gy {
    public gD(com.belvovio.viewer.internal.c.a.cd.g.fp.x s, CadAppIdTableObject app,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s header) {
        super(s, app, header);
    }
}
