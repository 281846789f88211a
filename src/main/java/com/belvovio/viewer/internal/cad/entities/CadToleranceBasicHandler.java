/*
 * Tolerance handler whose header is a bit short and two doubles. readHeader reads them and throws
 * them away, and applyColor writes zeros in their place, so written records keep the same layout
 * with zeroed values.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadTolerance;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

/**
 * Tolerance drawing handler.
 */
public class CadToleranceBasicHandler extends CadToleranceHandler {
    public CadToleranceBasicHandler(CadTolerance tolerance, int handle, DrawingHeader header) {
        super(tolerance, handle, header);
    }

    @Override
    protected void readHeader() {
        this.readBitShort();
        this.readDouble();
        this.readDouble();
    }

    @Override
    protected void applyColor() {
        writer.writeBitShort((short) 0);
        writer.writeDouble(0);
        writer.writeDouble(0);
    }
}
