/*
 * Writes a gradient fill as three values, then an optional FillGradient section holding one row
 * per stop. GradientStopWriter produces each row.
 */
package com.belvovio.viewer.internal.visio;

import java.util.Iterator;

class FillGradientWriter
{
    private GradientFill fill;
    private XmlWriter writer;
    
    FillGradientWriter(GradientFill fill, XmlWriter writer)
    {
        this.fill = fill;
        this.writer = writer;
    }
    
    void write() throws Exception
    {
        // Angle goes to FillGradientDir, scale to FillGradientAngle and offset to
        // FillGradientEnabled.
        writer.writeValue("FillGradientDir", fill.getAngle());
        writer.writeValue("FillGradientAngle", fill.getScale());
        writer.writeValue("FillGradientEnabled", fill.getOffset());
        writeGradientStops();
    }
    
    void writeGradientStops() throws Exception
    {
        // With no stops the Section element is not written at all, so no empty section appears in
        // the output.
        if (fill.getStops().getCount() == 0)
            return;
        
        writer.writeStartElement("Section");
        writer.writeAttribute("N", "FillGradient");
    
        Iterator iterator = fill.getStops().iterator();
        while (iterator.hasNext())
            writeStop((FillGradient) iterator.next());
        
        writer.writeEndElement();
    }
    
    void writeStop(FillGradient stop) throws Exception
    {
        new GradientStopWriter(stop, writer).writeRow();
    }
}
