/*
 * Adds nothing to ViewTableEntryHandler, so read and write keep its empty hooks and handle no
 * render mode, lights, UCS or camera-plot fields.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadViewTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class ViewTableStubHandler extends ViewTableEntryHandler {
    public ViewTableStubHandler(CadViewTableObject viewTable, int objectIndex, DrawingHeader header) {
        super(viewTable, objectIndex, header);
    }
}
