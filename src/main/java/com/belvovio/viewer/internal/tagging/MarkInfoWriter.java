/*
 * Writes the /MarkInfo key followed by a dictionary holding /Marked true, which declares a PDF as
 * tagged.
 */
package com.belvovio.viewer.internal.tagging;

import com.belvovio.viewer.internal.c.a.s.c.pagewriter.PdfTextWriter;

public class MarkInfoWriter
{
    public final void writeMarkInfo(final PdfTextWriter writer)
    {
        writer.writeText("/MarkInfo");
        writer.writeDictStart();
        writer.writeBooleanEntry("/Marked", true);
        writer.writeDictEnd();
    }
}
