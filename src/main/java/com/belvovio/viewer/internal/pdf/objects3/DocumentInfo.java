/*
 * Writes the document information dictionary as its own indirect object, filled with the title,
 * author, subject, keywords, creator, producer and the two dates taken from the render context's
 * DocumentProperties. The object is opened and registered before the dictionary begins, and the
 * dictionary and object are closed in reverse order.
 */
package com.belvovio.viewer.internal.pdf.objects3;

public class DocumentInfo extends PdfObject {

    public DocumentInfo(RenderContext2 renderContext) {
        super(renderContext);
    }

    @Override
    public void write(PdfWriter writer) throws Exception {
        writer.beginObject(getObjectId());
        writer.registerObject(this);
        writer.beginDictionary();

        DocumentProperties properties = renderContext.getDocumentProperties();
        writer.writeTextEntry("/Title", properties.getTitle());
        writer.writeTextEntry("/Author", properties.getAuthor());
        writer.writeTextEntry("/Subject", properties.getSubject());
        writer.writeTextEntry("/Keywords", properties.getKeywords());
        writer.writeTextEntry("/Creator", properties.getCreator());
        writer.writeTextEntry("/Producer", properties.getProducer());
        // The two dates go through writeDateEntry rather than writeTextEntry, so they are written
        // in date form instead of as plain text.
        writer.writeDateEntry("/CreationDate", properties.getCreationDate());
        writer.writeDateEntry("/ModDate", properties.getModificationDate());

        writer.endDictionary();
        writer.endObject();
    }
}
