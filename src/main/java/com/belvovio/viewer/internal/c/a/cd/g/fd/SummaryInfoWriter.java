/*
 * Writes a drawing's summary information from the image header in the same order the reader parses
 * it: eight strings, a date value, two Julian dates, an int16 count and the custom key/value
 * pairs. The buffer is handed to the base in the constructor, and the string encoding comes from
 * the drawing header, so both are set before write() runs.
 */
package com.belvovio.viewer.internal.c.a.cd.g.fd;

import com.belvovio.viewer.internal.codepages.e_2;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.CadImage;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.cadobjects.CadHeader;
import com.belvovio.viewer.internal.c.a.cd.fileformats.cad.dwg.summaryinfo.SummaryInfoData;
import com.belvovio.viewer.internal.cad.dwg.header.s;
import com.belvovio.viewer.internal.cad.dxf.defaults.x;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.F;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.R;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ae;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.i;

import java.util.Iterator;
import java.util.Map;

class SummaryInfoWriter extends com.belvovio.viewer.internal.c.a.cd.g.eX.c {
    protected SummaryInfoData summaryInfo;
    protected CadHeader header;
    private e_2 encoding;

    public final e_2 getEncoding() {
        return encoding;
    }

    public final void setEncoding(e_2 value) {
        encoding = value;
    }

    public SummaryInfoWriter(x bitBuffer, CadImage cadImage, s drawingHeader) {
        super(drawingHeader);
        n(bitBuffer);
        summaryInfo = cadImage.getHeader().getSummaryInfo();
        header = cadImage.getHeader();
        setEncoding(drawingHeader.chD().bRG());
    }

    @Override
    public void write() {
        writeString(summaryInfo.getTitle());
        writeString(summaryInfo.getSubject());
        writeString(summaryInfo.getAuthor());
        writeString(summaryInfo.getKeywords());
        writeString(summaryInfo.getComments());
        writeString(summaryInfo.getLastSavedBy());
        writeString(summaryInfo.getRevisionNumber());
        writeString(summaryInfo.getHyperlinkBase());

        writeDateValue(summaryInfo.a().btB());

        writeJulianDate(summaryInfo.b().btm());
        writeJulianDate(summaryInfo.c().btm());


        // The count is narrowed to short, and the key/value pairs must follow immediately, one
        // pair per counted entry.
        f((short) header.getCustomProperties().size());

        // Pairs are written in the map's iteration order, and the reader puts them back into the
        // custom properties by key.
        Iterator iterator = header.getCustomProperties().entrySet().iterator();
        try {
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                writeString((String) entry.getKey());
                writeString((String) entry.getValue());
            }
        } finally {
            // release the iterator when it is disposable
            if (com.belvovio.viewer.internal.c.a.cd.g.dh.c.a(iterator, R.class)) {
                ((R) iterator).dispose();
            }
        }
    }

    protected void writeString(String str) {
        String value = str;
        // A null value is replaced by F.a_4 so every field is still written and the reader's fixed
        // sequence keeps its place.
        if (value == null) value = F.a_4;
        b(getEncoding(), value, true);
    }

    protected void writeDateValue(ae dateValue) {
        int integralPart = dateValue.a();
        int milSecs = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(ae.f(dateValue, ae.a(integralPart)).i());
        c(integralPart);
        c(milSecs);
    }

    protected void writeJulianDate(i julianDate) {
        int secondsPart = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(julianDate.bti().i());
        int milSecsPart = com.belvovio.viewer.internal.c.a.cd.g.dh.c.e(julianDate.c((double) -secondsPart).v());
        // The first int gets 2415019 added so the reader, which subtracts that offset, recovers
        // the original day; the second int is the part taken from bti().
        c(2415019+milSecsPart);
        c(secondsPart);
    }
}
