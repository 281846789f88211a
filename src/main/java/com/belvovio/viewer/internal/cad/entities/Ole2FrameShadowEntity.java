/*
 * OLE2 frame variant that fills in the base hooks. It reads a shadow mode right after the version
 * and consumes one extra compact byte after the binary data.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.common.lib.cad.fileformats.cad.cadconsts.CadShadowMode;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadOle2Frame;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class Ole2FrameShadowEntity extends Ole2FrameEntity {
    public Ole2FrameShadowEntity(CadOle2Frame Ole2Frame, int Index, DrawingHeader dwgHeader) {
        super(Ole2Frame, Index, dwgHeader);
    }


    @Override
    protected void readExtraFields() {
        // The bit short indexes CadShadowMode.values(), so a value outside the enum's range throws
        // ArrayIndexOutOfBoundsException.
        this.ole2Frame.setShadowMode(CadShadowMode.values()[readBitShort()]);
    }


    @Override
    protected void applyColor() {
        // This byte is read only to move past it and is not stored.
        readByteCompact();
    }
}
