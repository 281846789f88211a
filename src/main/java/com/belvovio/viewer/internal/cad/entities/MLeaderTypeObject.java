/*
 * Multileader reader variant that reads strings through readText, leaves the preBuild hook empty,
 * and sets the leader type to 1 in the applyColor hook.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadMLeader;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class MLeaderTypeObject extends MLeaderReader {
    public MLeaderTypeObject(CadMLeader cadObject, int loaderOffset, DrawingHeader header) {
        super(cadObject, loaderOffset, header);
    }

    @Override
    public String readString() {
        return this.readText();
    }

    @Override
    protected void preBuild() {
    }

    @Override
    protected void applyColor() {
        this.mLeader.setLeaderType((short) 1);
    }
}
