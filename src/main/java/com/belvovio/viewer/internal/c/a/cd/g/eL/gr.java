/*
 * Hands a wipeout to fv unchanged and overrides a(boolean) with an empty body, so that hook does
 * nothing here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eL;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.wipeout.CadWipeout;

public class gr extends fv {
    public gr(com.belvovio.viewer.internal.c.a.cd.g.fp.x stream, CadWipeout wipeout,
            com.belvovio.viewer.internal.c.a.cd.g.eV.s context) {
        super(stream, wipeout, context);
    }

    @Override
    protected void a(boolean hasValue) {
    }
}
