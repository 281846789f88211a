/*
 * Adds one trailer bit to the app-id symbol table layout: initTrailerFields reads a bit and
 * discards it, and writeExtraFooter writes a false bit at the same point.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadtables.CadAppIdTableObject;

public class CadAppIdTableEntryHandler extends CadAppIdTableHandler
{

    public CadAppIdTableEntryHandler(CadAppIdTableObject symbol, int ObjectMapIndex,
                                      DrawingHeader drawingHeader)
    {
        super(symbol, ObjectMapIndex, drawingHeader);
    }

    @Override
    protected void initTrailerFields() {
        // The bit's value is dropped, but reading it keeps the stream aligned for the second
        // readFlags in CadSymbolTableHandler.read.
        readBit();
    }

    @Override
    protected void writeExtraFooter() {
        streamHelper.writeBit(false);
    }
}
