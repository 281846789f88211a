/*
 * Writes one relative line segment as a Row element of type RelLineTo, with its IX attribute, a
 * Del value and the X and Y values, in that order.
 */
package com.belvovio.viewer.internal.visio;

class RelLineToWriter
{
    private RelLineSegment lineTo;
    private XmlWriter writer;
    
    RelLineToWriter(RelLineSegment lineTo, XmlWriter writer)
    {
        this.lineTo = lineTo;
        this.writer = writer;
    }
    
    void write() throws Exception
    {
        writer.writeStartElement("Row");
        writer.writeAttribute("T", "RelLineTo");
        // IX is written as an attribute, while Del, X and Y are written as values.
        writer.writeAttribute("IX", lineTo.getIX());
        writer.writeValue("Del", lineTo.getDel());
        writeX();
        writeY();
        writer.writeEndElement();
    }
    
    void writeX() throws Exception
    {
        writer.writeValue("X", lineTo.getX());
    }
    
    void writeY() throws Exception
    {
        writer.writeValue("Y", lineTo.getY());
    }
}
