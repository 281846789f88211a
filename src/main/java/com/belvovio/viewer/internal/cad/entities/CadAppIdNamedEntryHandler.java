/*
 * Specialises the app-id entry handler to read and write only the common fields, taking the app
 * name from styleName once those fields have been read.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.cad.dxf.defaults.BitBuffer;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;

public class CadAppIdNamedEntryHandler extends CadAppIdEntryHandler
{
 public CadAppIdNamedEntryHandler (CadAppIdTableObject symbol, int ObjectMapIndex, DrawingHeader drawingHeader)   {
     super(symbol, ObjectMapIndex, drawingHeader);
 }

    /**
     * Reads common entity data.
     */

    @Override
    public void read() {
        readCommonFields();
        // This must follow readCommonFields, because the name comes from the styleName value that
        // call leaves behind.
        getAppIdTable().setAppName(styleName);
    }

    @Override
    public void write(BitBuffer buffer) {
        // Only the common fields are written; no owner references, flags or handles are emitted
        // here.
        writeCommonFields();
    }
}
