/*
 * Converter for ACAD_PROXY_ENTITY entities. Its style hook returns the style's own bQj() and never
 * reads the renderer. Its d() casts the entity to CadAcadProxyEntity and gets the item list from
 * that entity's a(), passing renderer.bUJ().j().
 */
package com.belvovio.viewer.internal.cad.hatch;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadconsts.CadEntityTypeName;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcadProxyEntity;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadEntityBase;

public class Q extends com.belvovio.viewer.internal.c.a.cd.g.ex.d {
    @Override
    public CadEntityTypeName bVi() {
        return CadEntityTypeName.ACAD_PROXY_ENTITY;
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.cd.g.cU.b a(com.belvovio.viewer.internal.c.a.cd.g.et.k renderer, O style) {
        return style.bQj();
    }

    @Override
    protected com.belvovio.viewer.internal.c.a.cd.i.b.a.i<com.belvovio.viewer.internal.cad.objects.C> d(CadEntityBase entity,
            com.belvovio.viewer.internal.c.a.cd.g.et.k renderer) {
        // The cast throws ClassCastException if the entity is not a CadAcadProxyEntity.
        return ((CadAcadProxyEntity) entity).a(renderer.bUJ().j());
    }
}
