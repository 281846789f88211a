/*
 * Writes indirect objects and the cross-reference table onto the stream, recording each object's
 * stream position as beginObject opens it. writeXrefTable belongs after the last object, because
 * it lists the entries collected so far. It returns the table's own offset.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.XrefTable;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.rendering3.ValueFormatter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.types.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.profiles.Stream2;

public class PdfWriter extends PdfWriterBase
{
    private final XrefTable xrefTable = new XrefTable();

    public PdfWriter(Stream2 stream)
    {
        super(stream);

        // Fill in the first entry of the xref table, the head of the list of free objects.
        xrefTable.addEntry(0, 0);
    }

    public int getXrefCount()
    {
        return xrefTable.size();
    }

    public void beginObject(PdfObject obj)
    {
        // The position is taken before the header is written, so the recorded offset points at the
        // "N 0 obj" text itself.
        xrefTable.addEntry(obj.getObjectNumber(), (int)getStream().getPosition());

        writeFormatted("{0} 0 obj", ValueFormatter.formatIntegerInvariant(obj.getObjectNumber()));
    }

    public void endObject()
    {
        endLine();
        writeLine("endobj");
    }

    public int writeXrefTable()
    {
        // Taken before "xref" is written, so the returned offset points at that keyword.
        int xrefOffset = (int)getStream().getPosition();

        writeLine("xref");

        writeFormatted("0 {0}", ValueFormatter.formatIntegerInvariant(xrefTable.size()));

        // Entry 0 is written as a fixed free entry, which is why the loop starts at 1. Each other
        // entry is its offset formatted by formatIntegerD10, followed by generation 00000 and n.
        writeLine("0000000000 65535 f");

        for (int i = 1; i < xrefTable.size(); i++)
            writeFormatted("{0} 00000 n", ValueFormatter.formatIntegerD10(TypeHelper.convert(xrefTable.getEntry(i), int.class)));

        return xrefOffset;
    }
}
