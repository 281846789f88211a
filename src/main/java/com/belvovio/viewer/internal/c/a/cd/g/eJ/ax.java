/*
 * Wraps a CadDgnUnderlay for the gl base; its c() adds no work of its own and returns false only
 * when the base c() does.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDgnUnderlay;

public class ax extends gl {
    public ax(CadDgnUnderlay cadDgnUnderlay, int i, com.belvovio.viewer.internal.c.a.cd.g.eV.s drawingHeader) {
        super(cadDgnUnderlay, i, drawingHeader);
    }

    @Override
    public boolean c() {
        if (!super.c()) {
            return false;
        }
        return true;
    }
}
