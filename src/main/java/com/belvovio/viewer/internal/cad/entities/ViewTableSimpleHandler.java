/*
 * Reads a bit short for the default scale again, which the basic handler skips, and makes
 * hasDefaultLights return false without reading, so no dependent-flag bit is consumed.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ViewTableSimpleHandler extends ViewTableBasicHandler {
    public ViewTableSimpleHandler(CadViewTableObject viewTable, int objectIndex, DrawingHeader header) {
        super(viewTable, objectIndex, header);
    }

    @Override
    protected boolean hasDefaultLights() {
        return false;
    }

    @Override
    protected short getDefaultScale() {
        return readBitShort();
    }
}
