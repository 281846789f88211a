/*
 * Writes a HeaderFooter element in this order: the background colour attribute, a font child, the
 * header and footer margin children, then six text children for the left, center and right of the
 * header and footer. write calls the helpers in a fixed order, and each helper writes straight to
 * the shared XmlWriter. The order of calls is therefore the order of the output elements.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;

class HeaderFooterWriter
{
    private HeaderFooter headerFooter;
    private XmlWriter writer;
    
    HeaderFooterWriter(HeaderFooter headerFooter, XmlWriter writer)
    {
        this.headerFooter = headerFooter;
        this.writer = writer;
    }
        
    void write() throws Exception
    {
        writer.writeStartElement("HeaderFooter");
        
        // DrawingUtils formats the colour before it becomes the HeaderFooterColor attribute.
        writer.writeAttribute("HeaderFooterColor", DrawingUtils.formatColor(headerFooter.getBackgroundColor()));
        writeFont();
        writeHeaderMargin();
        writeFooterMargin();
        writeHeaderLeft();
        writeHeaderCenter();
        writeHeaderRight();
        writeFooterLeft();
        writeFooterCenter();
        writeFooterRight();

        writer.writeEndElement();
    }
    
    public void writeFont() throws Exception
    {
        writer.writeStartElement("HeaderFooterFont");

        // Font fields come from the header/footer state object and appear as attributes and values
        // inside HeaderFooterFont.
        FontSettings fontSettings = this.headerFooter.getState();
        writer.writeAttribute("Height", fontSettings.getHeight());
        writer.writeAttribute("Width", fontSettings.getWidth());
        writer.writeAttribute("Escapement", fontSettings.getEscapement());
        writer.writeAttribute("Orientation", fontSettings.getOrientation());
        writer.writeAttribute("Weight", fontSettings.getWeight());
        writer.writeValue("Italic", fontSettings.getItalic());
        writer.writeValue("Underline", fontSettings.getUnderline());
        writer.writeValue("StrikeOut", fontSettings.getStrikeOut());
        // The & 0xFFFFFFFFL masks write these int fields as unsigned values, so a stored -1 is
        // emitted as 4294967295 rather than as a negative number.
        writer.writeValue("CharSet", fontSettings.getCharSet() & 0xFFFFFFFFL);
        writer.writeValue("OutPrecision", fontSettings.getOutPrecision() & 0xFFFFFFFFL);
        writer.writeValue("ClipPrecision", fontSettings.getClipPrecision() & 0xFFFFFFFFL);
        writer.writeValue("Quality", fontSettings.getQuality() & 0xFFFFFFFFL);
        writer.writeValue("PitchAndFamily", fontSettings.getPitchAndFamily() & 0xFFFFFFFFL);
        writer.writeAttribute("FaceName", fontSettings.getFaceName());
            
        writer.writeEndElement();
    }
    
    void writeHeaderMargin() throws Exception
    {
        writer.writeStartElement("HeaderMargin");
        // DrawingUtils converts the margin unit byte to its unit name, and
        // PdfHelper.doubleToString writes the number as text. The header margin comes from the top
        // margin.
        writer.writeAttribute("Unit", DrawingUtils.byteToUnit(headerFooter.getTopMargin().getUnit()));
        writer.writeText(PdfHelper.doubleToString(headerFooter.getTopMargin().getValue()));
        writer.writeEndElement();
    }
    
    void writeFooterMargin() throws Exception
    {
        writer.writeStartElement("FooterMargin");
        // Mirrors the header margin but reads the bottom margin.
        writer.writeAttribute("Unit", DrawingUtils.byteToUnit(headerFooter.getBottomMargin().getUnit()));
        writer.writeText(PdfHelper.doubleToString(headerFooter.getBottomMargin().getValue()));
        writer.writeEndElement();
    }
    
    void writeHeaderLeft() throws Exception
    {        
        writer.writeTextElement("HeaderLeft", headerFooter.getLeftText());
    }
    
    void writeHeaderCenter() throws Exception
    {
        writer.writeTextElement("HeaderCenter", headerFooter.getCenterText());
    }
    
    void writeHeaderRight() throws Exception
    {
        writer.writeTextElement("HeaderRight", headerFooter.getRightText());
    }
    
    void writeFooterLeft() throws Exception
    {
        // Footer texts come from the second left, center and right text properties, while header
        // texts use the first set.
        writer.writeTextElement("FooterLeft", headerFooter.getSecondLeftText());
    }
    
    void writeFooterCenter() throws Exception
    {
        writer.writeTextElement("FooterCenter", headerFooter.getSecondCenterText());
    }
    
    void writeFooterRight() throws Exception
    {
        writer.writeTextElement("FooterRight", headerFooter.getSecondRightText());
    }
}
