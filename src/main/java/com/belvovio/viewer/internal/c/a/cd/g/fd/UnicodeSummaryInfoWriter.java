/*
 * Changes SummaryInfoWriter only in how strings go out: they pass through a(value, true) instead
 * of the encoding-based b call, with null still replaced by F.a_4.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fd;

import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;

public class UnicodeSummaryInfoWriter extends SummaryInfoWriter {
    public UnicodeSummaryInfoWriter(x bitBuffer, CadImage cadImage, s drawingHeader) {
        super(bitBuffer, cadImage, drawingHeader);
    }

    @Override
    protected void writeString(String str) {
        String value = str;
        if (value == null) value = F.a_4;
        a(value, true);
    }
}
