/*
 * Writes a master's shapes as an XML document. The root is a MasterContents element with the
 * shared namespaces, holding a Shapes element that has one entry per shape, written by
 * UserIndexElement.
 */
package com.belvovio.viewer.internal.visio;

class MasterContentsWriter {

    private Master sheet;
    private XmlWriter writer;

    MasterContentsWriter(Master sheet, XmlWriter writer) {
        this.sheet = sheet;
        this.writer = writer;
    }

    void write() throws Exception {
        writer.writeStartDocument(false);
        writer.writeStartElement("MasterContents");
        ElementWriter.writeNamespaces(writer);

        writeShapes();

        writer.writeEndElement();
    }

    private void writeShapes() throws Exception {
        writer.writeStartElement("Shapes");
        // Shapes are written in the collection's iteration order. The cast treats getShapes as
        // iterable over Shape.
        for (Shape item : (Iterable<Shape>) sheet.getShapes()) {
            new UserIndexElement(item, writer).write();
        }
        writer.writeEndElement();
    }
}
