/*
 * Implements every content and error callback as a no-op, so subclasses override only the events
 * they need.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.sax;

public class NoOpHandler implements ContentHandler, ErrorReporter {
    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() {
    }

    @Override
    public void endDocument() {
    }

    @Override
    public void startDtd(String name, String publicId) {
    }

    @Override
    public void startEntity(String name) {
    }

    @Override
    public void startElement(String namespace, String name, String prefix, Attributes attributes) {
    }

    @Override
    public void endElement(String namespace, String name, String prefix) {
    }

    @Override
    public void characters(char[] ch, int start, int length) {
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
    }

    @Override
    public void processingInstruction(String target, String data) {
    }

    @Override
    public void comment(String comment) {
    }

    @Override
    public void warning(XmlParseException exception) {
    }

    @Override
    public void error(XmlParseException exception) {
    }

    @Override
    public void fatalError(XmlParseException exception) {
        // Unlike the other callbacks, this rethrows the parse exception, so it propagates to
        // whoever reported it unless a subclass overrides the method, as TreeBuildingHandler does.
        throw exception;
    }
}
