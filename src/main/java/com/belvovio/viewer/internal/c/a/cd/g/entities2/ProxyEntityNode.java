/*
 * Binds u to a CadAcadProxyEntity, passing the entity, handle and version straight to the base
 * constructor with no added behaviour.
 */
package com.belvovio.viewer.internal.c.a.cd.g.entities2;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.viewer.internal.cad.dwg.header.s;

public class ProxyEntityNode extends u {
    public ProxyEntityNode(CadAcadProxyEntity proxyEntity, int handle, s version) {
        super(proxyEntity, handle, version);
    }
}
