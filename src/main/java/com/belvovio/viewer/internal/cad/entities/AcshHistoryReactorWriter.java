/*
 * Variant whose read consumes an int right after the xdata, where write puts a zero long; every
 * other field follows the base ACSH history layout.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class AcshHistoryReactorWriter extends AcshHistoryClassWriter {
    public AcshHistoryReactorWriter(CadAcshHistoryClass acshHistoryClass, int bitPos, DrawingHeader header) {
        super(acshHistoryClass, bitPos, header);
    }

    @Override
    protected void onPrepare() {
        readInt();
    }

    @Override
    protected void onStart() {
        writer.writeLong(0L);
    }
}
