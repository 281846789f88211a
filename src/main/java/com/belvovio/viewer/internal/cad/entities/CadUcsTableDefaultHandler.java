package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadUcsTableObject;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * UCS table handler
 */
public class CadUcsTableDefaultHandler extends CadUcsTableHandler {
    /**
     * Initializes a new instance of the CadUcsTableDefaultHandler class.
     *
     * @param ucsTable The UCS table
     * @param handle   The handle
     * @param header   The header
     */
    public CadUcsTableDefaultHandler(CadUcsTableObject ucsTable, int handle, DrawingHeader header) {
        // Adds no overrides, so every extra hook stays empty and only the base layout is read and
        // written.
        super(ucsTable, handle, header);
    }
}
