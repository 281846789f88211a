/*
 * Writes PDF indirect objects and the cross-reference section, recording each object's stream
 * offset under its object number as the object begins. Entry 0 is added at construction. writeXref
 * therefore counts it, writes the fixed free head line, and then writes one in-use line per later
 * entry, in the list's order.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.archive.HexUtils;
import com.belvovio.viewer.internal.c.a.i.internal.binary.SortedIntObjectList;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.io.stream2.Stream2;

public class PdfWriter extends ContentWriter2
{
    private final SortedIntObjectList xrefTable = new SortedIntObjectList();

    public PdfWriter(Stream2 stream)
    {
        super(stream);
        xrefTable.add(0, 0);
    }

    public int getObjectCount()
    {
        return xrefTable.size();
    }

    public void beginObject(PdfObject object)
    {
        // The offset is taken before the header line, so it points at "N 0 obj"; the int cast
        // limits offsets to int range.
        xrefTable.add(object.getObjectNumber(), (int)getStream().getPosition());
        writeFormatted("{0} 0 obj", HexUtils.formatInt(object.getObjectNumber()));
    }

    public void endObject()
    {
        flush();
        writeRaw("endobj");
    }

    public int writeXref()
    {
        int offset = (int)getStream().getPosition();
        writeRaw("xref");
        // The count includes the entry added at construction, so three objects give 4.
        writeFormatted("0 {0}", HexUtils.formatInt(xrefTable.size()));

        writeRaw("0000000000 65535 f");

        for (int i = 1; i < xrefTable.size(); i++)
        {
            writeFormatted("{0} 00000 n", HexUtils.formatOffset(TypeHelper.convert(xrefTable.getValueAt(i), int.class).intValue()));
        }

        return offset;
    }
}
