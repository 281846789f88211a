/*
 * Reads the jogged dimension's center, chord, override center and jog points, plus one double,
 * after the inherited fields and in that stream order. Writing and type flags are left to the base
 * class.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadJoggedDimension;

public class JoggedDimensionBase extends DimensionTextObject {
    private final CadJoggedDimension joggedDimension;

    public JoggedDimensionBase(CadJoggedDimension joggedDimension, int type, DrawingHeader header) {
        super(joggedDimension, type, header);
        this.joggedDimension = joggedDimension;
    }

    @Override
    public boolean isDeferred() {
        // The inherited result is ignored; this always returns true.
        super.isDeferred();

        this.readPoint3D(this.joggedDimension.getCenterPoint());
        this.readPoint3D(this.joggedDimension.getChordPoint());
        this.joggedDimension.setUnknown(this.readDouble());
        this.readPoint3D(this.joggedDimension.getOverrideCenter());
        this.readPoint3D(this.joggedDimension.getJogPoint());
        return true;
    }
}
