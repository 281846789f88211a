/*
 * Makes getDefaultScale return 0 without reading, so read skips the bit short the base entry
 * handler consumes at that point; all other reading comes from the lighting handler.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ViewTableBasicHandler extends ViewTableLightingHandler {
    public ViewTableBasicHandler(CadViewTableObject viewTable, int objectIndex, DrawingHeader header) {
        super(viewTable, objectIndex, header);
    }

    @Override
    protected short getDefaultScale() {
        return 0;
    }
}
