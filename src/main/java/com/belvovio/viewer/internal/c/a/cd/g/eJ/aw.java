/*
 * Wraps a CadDgnUnderlay for the gk base; its c() adds no reading of its own and returns false
 * only when the base c() does.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadDgnUnderlay;

public class aw extends gk {
    public aw(CadDgnUnderlay cadDgnUnderlay, int i, com.belvovio.viewer.internal.c.a.cd.g.eV.s drawingHeader) {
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
