/*
 * Specializes g for proxy entities: k() sets 500 as the application entity class id on gUd, and
 * l(), m() and n() are overridden to do nothing.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.viewer.internal.cad.dwg.header.s;

public class ProxyEntityHandler extends g {
    public ProxyEntityHandler(CadAcadProxyEntity proxyEntity, int handle, s version) {
        super(proxyEntity, handle, version);
    }

    @Override
    protected void k() {
        gUd.setApplicationEntityClassId(500);
    }

    @Override
    protected void l() {
    }

    @Override
    protected void m() {
    }

    @Override
    protected void n() {
    }
}
