/*
 * Writes indirect objects and the cross-reference table. beginObject records each object's stream
 * offset under its object number, and writeXref later emits one line per recorded entry, returning
 * the position where the table started. Entry 0 is seeded at construction, so the count reported
 * in the table includes it.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.cd.g.graphics.convert.NumberFormatter;
import com.belvovio.viewer.internal.encoding.SparseArray;
import com.belvovio.viewer.internal.io.file.OutputSink;

public class PdfObjectWriter extends PdfStreamWriter {

    private final SparseArray xrefTable = new SparseArray();

    public PdfObjectWriter(OutputSink output) {
        super(output);
        xrefTable.put(0, 0);
    }

    public int getObjectCount() {
        return xrefTable.size();
    }


    public void beginObject(PdfObject obj) {
        // The offset is taken before the "n 0 obj" header is written, so it points at the header
        // itself.
        xrefTable.put(obj.getObjectNumber(), (int) getStream().getPosition());
        writeLineFormatted("{0} 0 obj", NumberFormatter.formatInt(obj.getObjectNumber()));
    }


    public void endObject() {
        writeNewLine();
        writeLine("endobj");
    }

    public int writeXref() {
        int startPos = (int) getStream().getPosition();

        writeLine("xref");
        writeLineFormatted("0 {0}", NumberFormatter.formatInt(xrefTable.size()));
        writeLine("0000000000 65535 f");
        // Starts at 1 because entry 0 is written as the fixed free line above.
        for (int i = 1; i < xrefTable.size(); i++) {
            writeLineFormatted("{0} 00000 n", NumberFormatter.formatDecimal10(TypeHelper.convert(xrefTable.valueAt(i), int.class).intValue()));
        }

        return startPos;
    }
}
