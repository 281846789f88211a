/*
 * Adapts the ElementWriter2 calls onto one XmlAttributeWriter that writes into the given
 * Document3. Most calls forward one to one. startDocument and endDocument map onto
 * writeStartElement and writeEndElement, writeNode writes nothing, and isOpen always answers
 * false. Callers therefore have to pair their start and end calls themselves, because this class
 * tracks no state beyond the wrapped writer.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.Utf8Decoder;

final class XmlWriterAdapter implements ElementWriter2 {
    private XmlAttributeWriter xmlWriter;

    XmlWriterAdapter(Document3 styles, boolean close) throws Exception {
        // All output goes through this one writer, built over the styles document with
        // Utf8Decoder(false) and the flags true and false.
        this.xmlWriter = new XmlAttributeWriter(styles, new Utf8Decoder(false), true, false);
    }

    @Override // com.belvovio.viewer.internal.layout7.ElementWriter2
    public final void startElement(String name) {
        this.xmlWriter.startElement(name);
    }

    @Override // com.belvovio.viewer.internal.layout7.ElementWriter2
    public final void endElement() {
        this.xmlWriter.endElement();
    }

    @Override // com.belvovio.viewer.internal.layout7.ElementWriter2
    public final void startDocument(String name) {
        this.xmlWriter.writeStartElement(name);
    }

    @Override // com.belvovio.viewer.internal.layout7.ElementWriter2
    public final void endDocument() {
        this.xmlWriter.writeEndElement();
    }

    @Override // com.belvovio.viewer.internal.layout7.ElementWriter2
    public final void writeText(String value) {
        this.xmlWriter.writeText(value);
    }

    @Override // com.belvovio.viewer.internal.layout7.ElementWriter2
    public final void writeEmptyElement(String name) {
        this.xmlWriter.writeEmptyElement(name);
    }

    @Override // com.belvovio.viewer.internal.layout7.ElementWriter2
    public final void writeComment(String text) {
        this.xmlWriter.writeComment(text);
    }

    @Override // com.belvovio.viewer.internal.layout7.ElementWriter2
    public final void writeCData(String cdata) {
        this.xmlWriter.writeCData(cdata);
    }

    @Override // com.belvovio.viewer.internal.layout7.ElementWriter2
    public final void writeAttribute(String name, String value) {
        this.xmlWriter.writeAttribute(name, value);
    }

    @Override // com.belvovio.viewer.internal.layout7.ElementWriter2
    public final void writeNode(StyleDeclarations node) {
    }

    @Override // com.belvovio.viewer.internal.layout7.ElementWriter2
    public final boolean isOpen() {
        // Returns false regardless of which start or end calls came before.
        return false;
    }
}
