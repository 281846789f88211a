/*
 * Maps a HeaderFooter object to and from a HeaderFooter element. Reading passes each child
 * element, by name, to a method that fills the object, and writing emits the same nine children in
 * a fixed order. The HeaderFooterColor attribute is handled on its own through readAttributes and
 * writeAttributes. Margins carry a Unit attribute plus a value, the six text slots are plain
 * element strings, and the font is one element whose attributes map one to one onto the
 * FontSettings returned by getState. Header margin and texts go to the top margin and the
 * Left/Center/Right texts, and footer ones go to the bottom margin and the Second* texts.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.visio.common.util.text.NameIndex;

class HeaderFooterReader  extends ElementSectionBase {
    /**
     * Target object: every read method writes into it and every write method reads from it.
     */
    private HeaderFooter pageSetup;

    /// <summary>
    /// Keys for section names.
    /// </summary>
    private static final NameIndex HEADER_FOOTER_KEYS = new NameIndex("HeaderMargin", "FooterMargin",
            "HeaderLeft", "HeaderCenter", "HeaderRight", "FooterLeft", "FooterCenter", "FooterRight",
            "HeaderFooterFont");

    /**
     * Hands the header/footer's node to the base class and keeps the object for the read and write
     * methods.
     */
    public HeaderFooterReader(HeaderFooter pageSetup, WriteContext context) throws Exception {
        super(pageSetup.getNode(), context);
        this.pageSetup = pageSetup;
    }

    @Override
    protected void afterRead() throws Exception {
        // One holder is reused on every pass, and readNextChild stores the current child's name in
        // it.
        ValueHolder4 name = new ValueHolder4();
        // Loops over the children of the HeaderFooter element. A name's index in
        // HEADER_FOOTER_KEYS picks the handler, so children may come in any order, and a name that
        // matches no case 0 to 8 is skipped.
        while (getElement().readNextChild(name, "HeaderFooter")) {
            switch (HEADER_FOOTER_KEYS.indexOf(name.getValue())) {
                case 0:
                    readHeaderMargin();
                    break;
                case 1:
                    readFooterMargin();
                    break;
                case 2:
                    readHeaderLeft();
                    break;
                case 3:
                    readHeaderCenter();
                    break;
                case 4:
                    readHeaderRight();
                    break;
                case 5:
                    readFooterLeft();
                    break;
                case 6:
                    readFooterCenter();
                    break;
                case 7:
                    readFooterRight();
                    break;
                case 8:
                    readFont();
                    break;
            }
        }
    }

    @Override
    protected void afterWrite() throws Exception {
        // Emits the children in the same order as the names in HEADER_FOOTER_KEYS, and each writer
        // is given the element name to use.
        writeHeaderMargin("HeaderMargin");
        writeFooterMargin("FooterMargin");
        writeHeaderLeft("HeaderLeft");
        writeHeaderCenter("HeaderCenter");
        writeHeaderRight("HeaderRight");
        writeFooterLeft("FooterLeft");
        writeFooterCenter("FooterCenter");
        writeFooterRight("FooterRight");
        writeFont("HeaderFooterFont");
    }

    @Override
    protected void readAttributes() {
        // A missing HeaderFooterColor attribute falls back to "#000000" before parsing, so reading
        // always sets the background color.
        this.pageSetup.setBackgroundColor(DrawingUtils.parseColor(getElement().readStringAttribute("HeaderFooterColor", "#000000")));
    }

    @Override
    protected void writeAttributes() throws Exception {
        getWriter().writeAttribute("HeaderFooterColor", DrawingUtils.formatColor(this.pageSetup.getBackgroundColor()));
    }

    public void readHeaderMargin() throws Exception {
        // The current unit is turned into its name and used as the default, so a HeaderMargin
        // element with no Unit attribute keeps the unit already on the top margin. The value is
        // read after the attribute.
        this.pageSetup.getTopMargin().setUnit(DrawingUtils
                .parseShapeTypeCode(getElement().readStringAttribute("Unit", DrawingUtils.shapeTypeName(this.pageSetup.getTopMargin().getUnit()))));
        this.pageSetup.getTopMargin().setValue(this.getElement().readValue());
    }

    public void readFooterMargin() throws Exception {
        // Same scheme as readHeaderMargin, applied to the bottom margin.
        this.pageSetup.getBottomMargin().setUnit(DrawingUtils
                .parseShapeTypeCode(getElement().readStringAttribute("Unit", DrawingUtils.shapeTypeName(this.pageSetup.getBottomMargin().getUnit()))));
        this.pageSetup.getBottomMargin().setValue(this.getElement().readValue());
    }

    public void readHeaderLeft() throws Exception {
        this.pageSetup.setLeftText(this.getElement().readElementString());
    }

    public void readHeaderCenter() throws Exception {
        this.pageSetup.setCenterText(this.getElement().readElementString());
    }

    public void readHeaderRight() throws Exception {
        this.pageSetup.setRightText(this.getElement().readElementString());
    }

    public void readFooterLeft() throws Exception {
        // Footer texts go to the Second* properties, while header texts use the plain
        // Left/Center/Right properties.
        this.pageSetup.setSecondLeftText(this.getElement().readElementString());
    }

    public void readFooterCenter() throws Exception {
        this.pageSetup.setSecondCenterText(this.getElement().readElementString());
    }

    public void readFooterRight() throws Exception {
        this.pageSetup.setSecondRightText(this.getElement().readElementString());
    }

    public void readFont() {
        // Edits the FontSettings from getState in place. Each attribute defaults to the current
        // value, so attributes absent from the element leave those settings unchanged.
        FontSettings  fontSettings= this.pageSetup.getState();
        fontSettings.setHeight(getElement().readIntAttribute("Height", fontSettings.getHeight()));
        fontSettings.setWidth( getElement().readIntAttribute("Width", fontSettings.getWidth()));
        fontSettings.setEscapement( getElement().readIntAttribute("Escapement", fontSettings.getEscapement()));
        fontSettings.setOrientation(getElement().readIntAttribute("Orientation", fontSettings.getOrientation()));
        fontSettings.setWeight(getElement().readIntAttribute("Weight", fontSettings.getWeight()));
        fontSettings.setItalic(getElement().readBoolAttribute("Italic", fontSettings.isItalic()));
        fontSettings.setUnderline(getElement().readBoolAttribute("Underline", fontSettings.isUnderline()));
        fontSettings.setStrikeOut(getElement().readBoolAttribute("StrikeOut", fontSettings.isStrikeOut()));
        // CharSet through PitchAndFamily are read as bytes, which matches the byte writes in
        // writeFont.
        fontSettings.setCharSet(getElement().readByteAttribute("CharSet", fontSettings.getCharSet()));
        fontSettings.setOutPrecision(getElement().readByteAttribute("OutPrecision", fontSettings.getOutPrecision()));
        fontSettings.setClipPrecision(getElement().readByteAttribute("ClipPrecision", fontSettings.getClipPrecision()));
        fontSettings.setQuality(getElement().readByteAttribute("Quality", fontSettings.getQuality()));
        fontSettings.setPitchAndFamily(getElement().readByteAttribute("PitchAndFamily", fontSettings.getPitchAndFamily()));
        fontSettings.setFaceName(getElement().readStringAttribute("FaceName", fontSettings.getFaceName()));
    }

    /**
     * Writes the Unit attribute before the value, the same layout that readHeaderMargin reads.
     */
    public void writeHeaderMargin(String name) throws Exception {
        getWriter().startElement(name);
        getWriter().writeAttribute("Unit", DrawingUtils.shapeTypeName(this.pageSetup.getTopMargin().getUnit()));
        getWriter().writeValue(this.pageSetup.getTopMargin().getValue());
        getWriter().writeEndElement();
    }

    public void writeFooterMargin(String name) throws Exception {
        getWriter().startElement(name);
        getWriter().writeAttribute("Unit", DrawingUtils.shapeTypeName(this.pageSetup.getBottomMargin().getUnit()));
        getWriter().writeValue(this.pageSetup.getBottomMargin().getValue());
        getWriter().writeEndElement();
    }

    public void writeHeaderLeft(String name) throws Exception {
        getWriter().writeElementString(name, this.pageSetup.getLeftText());
    }

    public void writeHeaderCenter(String name) throws Exception {
        getWriter().writeElementString(name, this.pageSetup.getCenterText());
    }

    public void writeHeaderRight(String name) throws Exception {
        getWriter().writeElementString(name, this.pageSetup.getRightText());
    }

    public void writeFooterLeft(String name) throws Exception {
        getWriter().writeElementString(name, this.pageSetup.getSecondLeftText());
    }

    public void writeFooterCenter(String name) throws Exception {
        getWriter().writeElementString(name, this.pageSetup.getSecondCenterText());
    }

    public void writeFooterRight(String name) throws Exception {
        getWriter().writeElementString(name, this.pageSetup.getSecondRightText());
    }

    public void writeFont(String name) throws Exception {
        getWriter().startElement(name);

        // Writes the same fourteen attributes, under the same names, that readFont reads, so
        // readFont finds each value it looks for.
        FontSettings  fontSettings= this.pageSetup.getState();
        getWriter().writeIntAttribute("Height", fontSettings.getHeight());
        getWriter().writeIntAttribute("Width", fontSettings.getWidth());
        getWriter().writeIntAttribute("Escapement", fontSettings.getEscapement());
        getWriter().writeIntAttribute("Orientation", fontSettings.getOrientation());
        getWriter().writeIntAttribute("Weight", fontSettings.getWeight());
        getWriter().writeBoolAttribute("Italic", fontSettings.isItalic());
        getWriter().writeBoolAttribute("Underline", fontSettings.isUnderline());
        getWriter().writeBoolAttribute("StrikeOut", fontSettings.isStrikeOut());
        getWriter().writeByteAttribute("CharSet", fontSettings.getCharSet());
        getWriter().writeByteAttribute("OutPrecision", fontSettings.getOutPrecision());
        getWriter().writeByteAttribute("ClipPrecision", fontSettings.getClipPrecision());
        getWriter().writeByteAttribute("Quality", fontSettings.getQuality());
        getWriter().writeByteAttribute("PitchAndFamily", fontSettings.getPitchAndFamily());
        getWriter().writeAttribute("FaceName", fontSettings.getFaceName());

        // Closes the font element opened at the start of this method.
        getWriter().writeEndElement();
    }
}
