/*
 * Writes pages through an XpsBodyWriter; writeBody must run first, since it saves the context and
 * creates the writer that emitPage and createResult use. createResult finishes the writer, writes
 * the source document's properties into its package and returns the XPS content type.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.PageElement;
import com.belvovio.viewer.internal.crypto.internal.XpsBodyWriter;
import com.belvovio.viewer.internal.crypto.internal.BodyTarget;

/**
 * Writes XPS documents.
 */
final class XpsDocumentWriter extends PageSaver {
    private XpsBodyWriter writer;
    private PageContext source;

    /**
     * Creates the XPS writer for the given context.
     */
    @Override
    protected final void writeBody(PageContext doc, BodyTarget body) throws Exception {
        source = doc;
        writer = createWriter(doc, body);
    }

    @Override
    protected final void emitPage(PageElement el) throws Exception {
        writer.writePage(el);
    }

    /**
     * Finishes the document and returns its content type.
     */
    @Override
    protected final MimeType2 createResult() throws Exception {
        writer.finish();
        // Properties come from the context saved by writeBody.
        writer.getPackage().writeProperties(source.sourceDocument);

        return new MimeType2("application/vnd.ms-xpsdocument");
    }

    private static XpsBodyWriter createWriter(PageContext doc, BodyTarget body) throws Exception {
        // The save options must be a BinaryBase, or this cast throws ClassCastException.
        BinaryBase saveOptions = (BinaryBase)doc.saveOptions;
        return new XpsBodyWriter(body, saveOptions.getWriter(doc.layoutDocument));
    }
}
