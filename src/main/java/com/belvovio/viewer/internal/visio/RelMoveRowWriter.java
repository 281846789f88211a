/*
 * Writes one relative move-to row as a Row element with its type, index and deletion flag as
 * attributes and X and Y as cells.
 */
package com.belvovio.viewer.internal.visio;

class RelMoveRowWriter {

    private RelMoveTo row;
    private XmlWriter writer;
	
    RelMoveRowWriter(RelMoveTo row, XmlWriter writer)
    {
        this.row = row;
        this.writer = writer;
    }
	
    void writeRow() throws Exception
    {
        writer.writeStartElement("Row");
        writer.writeAttributeString("T", "RelMoveTo");
        writer.writeIntAttribute("IX", row.getIX());
        writer.writeBoolAttribute("Del", row.getDel());
        // Attributes are written before the cells, while the start element is still open to take
        // them.
        writeX();
        writeY();
        writer.writeEndElement();
    }
	
    void writeX() throws Exception
    {
        writer.writeCell("X", row.getX());
    }
	
    void writeY() throws Exception
    {
        writer.writeCell("Y", row.getY());
    }
}
