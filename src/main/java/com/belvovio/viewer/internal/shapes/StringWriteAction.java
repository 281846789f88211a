/*
 * Writes an empty XML element named by the stored text, opening and closing it at once.
 */
package com.belvovio.viewer.internal.shapes;

class StringWriteAction extends RecordWriter8 {
    private String text;

    StringWriteAction(final String text) {
        this.text = text;
    }

    @Override
    void write(final XmlWriter xmlWriter) throws Exception {
        xmlWriter.writeStartElement(this.text);
        xmlWriter.writeEndElement();
    }
}
