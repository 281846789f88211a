/*
 * Adds one header value to the symbol table layout: on reading, an int is consumed and discarded;
 * on writing, a zero long is emitted at the same point.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;

public class CadAppIdTableSubtypeHandler extends CadSymbolTableHandler {
    public CadAppIdTableSubtypeHandler(CadAppIdTableObject object, int ownerIndex, DrawingHeader drawingHeader) {
        super(object, ownerIndex, drawingHeader);
    }

    @Override
    protected void initHeaderFields() {
        // The value is not stored; reading it only moves the stream past the header field.
        readInt();
    }

    @Override
    protected void writeExtraHeader() {
        streamHelper.writeLong(0L);
    }
}
