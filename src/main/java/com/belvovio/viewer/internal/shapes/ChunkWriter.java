/*
 * Writes the inherited header first, then opens an element named by the writer's text field.
 */
package com.belvovio.viewer.internal.shapes;

class ChunkWriter extends XmlHeaderNode {
    @Override
    void write(StreamWriter2 xmlWriter) throws Exception {
        super.write(xmlWriter);
        xmlWriter.writeStartElement(xmlWriter.text);
    }
}
