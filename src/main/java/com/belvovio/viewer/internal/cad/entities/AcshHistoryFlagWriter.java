/*
 * Variant of the ACSH history reader and writer with one extra bit after the leading bit long:
 * read skips it through onWriteFlags, and write emits a cleared bit through onFinishFlags.
 */
package com.belvovio.viewer.internal.cad.entities;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadAcshHistoryClass;
import com.belvovio.viewer.internal.cad.dwg.header.DrawingHeader;

public class AcshHistoryFlagWriter extends AcshHistoryClassWriter {

    public AcshHistoryFlagWriter(CadAcshHistoryClass acshHistoryClass, int bitPos, DrawingHeader header) {
        super(acshHistoryClass, bitPos, header);
    }

    @Override
    protected void onWriteFlags() {
        readBit();
    }

    @Override
    protected void onFinishFlags() {
        writer.writeBit(false);
    }
}
