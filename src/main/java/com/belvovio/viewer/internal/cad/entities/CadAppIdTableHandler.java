/*
 * Names the symbol-table handler for app-id tables; it adds no behaviour of its own and passes all
 * its arguments straight to CadSymbolTableHandler.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;

public class CadAppIdTableHandler extends CadSymbolTableHandler {

    public CadAppIdTableHandler(CadAppIdTableObject table, int ObjectMapIndex,
                              DrawingHeader drawingHeader) {
        super(table, ObjectMapIndex, drawingHeader);
    }
}
