/*
 * Writes the document information dictionary as one indirect object, taking six text entries and
 * the creation and modification dates from the context's DocumentInfo. The group dictionary is
 * handed to the writer first. Then the entries go between beginObject/beginDictionary and the
 * matching end calls, which must stay paired and in reverse order.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.filters2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.utils.DocumentInfo;

public class DocumentInfoWriter extends PdfObject
{
    public DocumentInfoWriter(PageContext document)
    {
        super(document);
    }

    @Override
    public void write(PdfWriter writer)
    {
        // The group dictionary is only present when the document is encrypted.
        writer.writeGroup(getGroupDictionary());

        // beginObject records this object's stream offset in the cross-reference table before
        // writing the object header, so it must precede any dictionary output.
        writer.beginObject(this);
        writer.beginDictionary();

        DocumentInfo info = document.getDocumentInfo();

        // Serialize all textual properties and dates.
        writer.writeTextEntry("/Title", info.getTitle());
        writer.writeTextEntry("/Author", info.getAuthor());
        writer.writeTextEntry("/Subject", info.getSubject());
        writer.writeTextEntry("/Keywords", info.getKeywords());
        writer.writeTextEntry("/Creator", info.getCreator());
        writer.writeTextEntry("/Producer", info.getProducer());
        writer.writeEntry("/CreationDate", info.getCreationDate());
        writer.writeEntry("/ModDate", info.getModificationDate());

        writer.endDictionary();
        writer.endObject();
    }
}
