/*
 * Output sink that writes character, raw and CDATA text unchanged to a TextWriter and treats every
 * structural call as a no-op. Document start and end, doctype, elements, attributes, namespaces
 * and writeText produce no output, so only those three kinds of text ever reach the writer.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.xmlcore;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.binary.TextWriter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.encodings.TextEncodingFactory;

class TextWriterSink extends PathElement {
    private TextWriter writer;

    public TextWriterSink(TextWriter writer) {
        this.writer = writer;
    }

    @Override
    public void writeCharacters(String text) {
        writer.write(text);
    }

    @Override
    public void writeRaw(String text) {
        writer.write(text);
    }

    @Override
    public void writeCData(String text) {
        writer.write(text);
    }

    @Override
    public void startDocument(TextEncodingFactory encoding, int standalone) {
    }

    @Override
    public void writeNamespace(String ns, String prefix) {
    }

    @Override
    public void writeDocType(String name, String pubId, String sysId) {
    }

    @Override
    public void startElement(String localName, String namespaceUri, String prefix) {
    }

    @Override
    public void writeAttribute(String localName, String namespaceUri, String prefix, String value) {
    }

    @Override
    public void writeText(String strval) {
    }

    @Override
    public void endElement() {
    }

    @Override
    public void endDocument() {
    }

    /**
     * Does nothing, so the wrapped writer stays open after this sink is closed.
     */
    @Override
    public void close() {
    }
}
