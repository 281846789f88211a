/*
 * Extends the dictionary record with a cloning flag and a hard owner flag, read in e() right after
 * the entry count and written in k() at the matching position.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.dictionary.CadDictionary;

public class az extends ay {
    public az(CadDictionary cadDictionary, int i, com.belvovio.viewer.internal.c.a.cd.g.eV.s drawingHeader) {
        super(cadDictionary, i, drawingHeader);
    }

    @Override
    protected void e() {
        this.gKp.setCloningFlag(cfH());
        // The mask keeps the low eight bits, so a read value of -1 is stored as 255.
        bZG().setHardOwnerFlag((short) (chV() & 255));
    }

    @Override
    protected void k() {
        gSY.aZ(bZG().getCloningFlag());
        gSY.ar((byte) bZG().getHardOwnerFlag());
    }
}
