/*
 * Writes the document information dictionary as a single indirect object, taking each value from
 * the context's TextProperties. The per-object encryption key, or null when the options are not
 * encrypted, is handed to the writer before the object opens. The key therefore covers everything
 * written inside the object.
 */
package com.belvovio.viewer.internal.c.a.i.internal.pdfcontent;

import com.belvovio.viewer.internal.c.a.i.internal.binary.TextProperties;

/**
 * PDF document information object.
 */
public class DocumentInfoObject extends PdfObject
{
    public DocumentInfoObject(PdfContext context)
    {
        super(context);
    }

    @Override
    public void write(PdfWriter writer)
    {
        writer.setEncryption(getReferenceInfo());
        writer.beginObject(this);
        writer.beginDictionary();

        TextProperties info = context.getTextProperties();
        // Each string entry uses a TextProperties getter as it stands; the two date entries go
        // through writeEntry instead.
        writer.writeString("/Title", info.getEastAsiaFont());
        writer.writeString("/Author", info.getSymbolFont());
        writer.writeString("/Subject", info.getComplexScriptFont());
        writer.writeString("/Keywords", info.getAsciiFont());
        writer.writeString("/Creator", info.getHAnsiFont());
        writer.writeString("/Producer", info.getLatinFont());
        writer.writeEntry("/CreationDate", info.getRunPropsSecond());
        writer.writeEntry("/ModDate", info.getRunPropsThird());

        writer.endDictionary();
        writer.endObject();
    }
}
