/*
 * Picks the writers for serializing a node and its style sheets. createWriter checks the owning
 * document's MIME type against three XML-family types. A match selects XmlNamespaceWriter and
 * anything else selects HtmlMarkupWriter, and pretty printing then wraps that choice in
 * EmbeddedResourceWriter. createCssWriter returns a CssTextWriter, wrapped in a CssImportWriter
 * when the parser settings are recursive.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.markupwriter;

import com.belvovio.viewer.internal.c.a.pd.internal.cssserialization.CssParserSettings;
import com.belvovio.viewer.internal.c.a.pd.internal.csswriter.CssImportWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.csswriter.CssTextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.csswriter.CssWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.html.MimeType;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.MimeTypes;
import com.belvovio.viewer.internal.c.a.pd.internal.html.dom.Node;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.serialization4.SerializationSettings;

public class MarkupWriterFactory extends ActiveBlock {
  @Override
  public HtmlWriterBase createWriter(Node document, SerializationSettings settings, TextWriter writer) {
    HtmlWriterBase writerBase;

    // Only the owning document's MIME type counts, not the kind of node passed in, so every node
    // of an XML-typed document gets the namespace-aware writer.
    boolean namespaceAware = MimeType.op_Equality(MimeTypes.Types.ApplicationXml,
        document.nodeDocument.getMimeType()) || MimeType.op_Equality(MimeTypes.Types.TextXml,
        document.nodeDocument.getMimeType()) || MimeType.op_Equality(MimeTypes.Types.ApplicationXhtml,
        document.nodeDocument.getMimeType());
    if (namespaceAware) {
      writerBase = new XmlNamespaceWriter(writer);
    } else {
      writerBase = new HtmlMarkupWriter(writer);
    }
    if (settings.isPrettyPrint())
      writerBase = new EmbeddedResourceWriter(writerBase);

    return writerBase;
  }

    @Override
    public CssWriter createCssWriter(CssParserSettings options, TextWriter writer) {
        // With recursive settings the import writer sits in front of the text writer, and both
        // write to the same TextWriter.
        if (options.isRecursive()) {
            return new CssImportWriter(new CssTextWriter(writer));
        }
        else {
            return new CssTextWriter(writer);
        }
    }
}
