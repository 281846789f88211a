/*
 * Reads the X, Y and Z scale of a CadInsertObject with chL in i() and writes them back with bW in
 * l(), in the same order so both sides stay aligned.
 */
package com.belvovio.viewer.internal.c.a.cd.g.eJ;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadInsertObject;

public class bB extends cv {
    public bB(CadInsertObject cadInsertObject, int i, com.belvovio.viewer.internal.c.a.cd.g.eV.s drawingHeader) {
        super(cadInsertObject, i, drawingHeader);
    }

    @Override
    protected void i() {
        can().setScaleX(chL());
        can().setScaleY(chL());
        can().setScaleZ(chL());
    }

    @Override
    protected void l() {
        gSY.bW(can().getScaleX());
        gSY.bW(can().getScaleY());
        gSY.bW(can().getScaleZ());
    }
}
