/*
 * Writes a line format as a flat series of values on the shared XmlWriter, one helper per cell,
 * which write calls in a fixed order. Each helper reads a single getter of the line object. Only
 * the compound type is written with both its formula and its value.
 */
package com.belvovio.viewer.internal.visio;

class LineFormatWriter
{
    private Line2 lineFormat;
    private XmlWriter writer;
    
    LineFormatWriter(Line2 lineFormat, XmlWriter writer)
    {
        this.lineFormat = lineFormat;
        this.writer = writer;
    }
    
    void write() throws Exception
    {
        // Output order follows these calls, so reordering them changes the element order in the
        // written XML.
        writeWeight();
        writeCompound();
        writeColor();
        writePattern();
        writeRounding();
        writeEndArrowSize();
        writeBeginArrow();
        writeEndArrow();
        writeCap();
        writeBeginArrowSize();
        writeColorTrans();
    }
    
    void writeWeight() throws Exception
    {
        writer.writeValue("LineWeight", lineFormat.getLineWidth());
    }
    
    void writeCompound() throws Exception
    {
        // Passes the formula Measure from getUfe and the raw integer, so the writer can emit both
        // for CompoundType.
        writer.writeValue("CompoundType", lineFormat.getCompoundType().getUfe(), lineFormat.getCompoundType().getValue());
    }
    
    void writeColor() throws Exception
    {
        writer.writeValue("LineColor", lineFormat.getColor());
    }
    
    void writePattern() throws Exception
    {
        writer.writeValue("LinePattern", lineFormat.getBeginArrow());
    }
    
    void writeRounding() throws Exception
    {
        writer.writeValue("Rounding", lineFormat.getBeginArrowLength());
    }
    
    void writeEndArrowSize() throws Exception
    {
        writer.writeValue("EndArrowSize", lineFormat.getDashPattern());
    }
    
    void writeBeginArrow() throws Exception
    {
        writer.writeValue("BeginArrow", lineFormat.getEndArrow());
    }
    
    void writeEndArrow() throws Exception
    {
        writer.writeValue("EndArrow", lineFormat.getEndArrowWidth());
    }
    
    void writeCap() throws Exception
    {
        writer.writeValue("LineCap", lineFormat.getTransparency());
    }
    
    void writeBeginArrowSize() throws Exception
    {
        writer.writeValue("BeginArrowSize", lineFormat.getShadow());
    }
    
    void writeColorTrans() throws Exception
    {
        // Opacity is written under LineColorTrans just as the getter returns it, with no
        // conversion here.
        writer.writeValue("LineColorTrans", lineFormat.getOpacity());
    }
}
