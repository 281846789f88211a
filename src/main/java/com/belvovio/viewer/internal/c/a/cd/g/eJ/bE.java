/*
 * Builds on bD but restores the short field: caa reads it with cfH and a(short) writes it. cab
 * always reports false and b_ writes nothing, so that boolean field is absent here.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadLineTypeTableObject;

public class bE extends bD {
    public bE(CadLineTypeTableObject cadLineTypeTableObject, int i, com.belvovio.viewer.internal.c.a.cd.g.eV.s drawingHeader) {
        super(cadLineTypeTableObject, i, drawingHeader);
    }

    @Override
    protected short caa() {
        return cfH();
    }

    @Override
    protected void a(short s) {
        gSY.aZ(s);
    }

    @Override
    protected boolean cab() {
        return false;
    }

    @Override
    protected void b_(boolean z) {
    }
}
