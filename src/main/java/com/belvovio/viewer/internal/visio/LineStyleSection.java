/*
 * Loads a shape's line properties from a binary record. loadBody reads ten cells (width, color,
 * arrows, dash pattern, transparency, shadow and opacity) from fixed byte positions, and loadCells
 * applies each cell's formula against the same cell of an inherited line. The inherited line comes
 * from the master shape, else the context style, else the default style, following fill-style
 * links past lines marked default. A 32-bit flags word at byte 31 gives the ten cells one bit
 * each, 1 through 512, and the color layout depends on the loader's version.
 */
package com.belvovio.viewer.internal.visio;

import com.belvovio.viewer.internal.pdf.objects3.PdfHelper;

class LineStyleSection extends SwitchFill {
    private Line2 line;
    private byte[] data;
    private int version;

    public LineStyleSection(VisioDocumentLoader loader, Line2 line, byte[] data) {
        // 35 is passed to SwitchFill with the record bytes and the line's node.
        super(loader, data, line.getNode(), 35);
        this.line = line;
        this.data = data;
        // Cached because loadColor picks its byte layout from it.
        this.version = loader.getVersion();
    }

    @Override
    protected void loadCells() throws Exception {
        // Bits run 1 to 512 in cell order, e.g. flags 0x201 (513) holds the bits for line width
        // (1) and opacity (512).
        int flags = BytesReader.readInt32(this.data, 31);
        // Null when no source yields a line; each call below then passes null as the inherited
        // formula.
        Line2 inherited = this.findInheritedLine();
        this.applyCellFormula(this.line.getLineWidth().getUfe(), inherited == null ? null : inherited.getLineWidth().getUfe(), 0, flags, 1);
        this.applyCellFormula(this.line.getColor().getUfe(), inherited == null ? null : inherited.getColor().getUfe(), 1, flags, 2);
        this.applyCellFormula(this.line.getBeginArrow().getUfe(), inherited == null ? null : inherited.getBeginArrow().getUfe(), 2, flags, 4);
        this.applyCellFormula(this.line.getBeginArrowLength().getUfe(), inherited == null ? null : inherited.getBeginArrowLength().getUfe(), 3, flags, 8);
        this.applyCellFormula(this.line.getDashPattern().getUfe(), inherited == null ? null : inherited.getDashPattern().getUfe(), 4, flags, 16);
        this.applyCellFormula(this.line.getEndArrow().getUfe(), inherited == null ? null : inherited.getEndArrow().getUfe(), 5, flags, 32);
        this.applyCellFormula(this.line.getEndArrowWidth().getUfe(), inherited == null ? null : inherited.getEndArrowWidth().getUfe(), 6, flags, 64);
        this.applyCellFormula(this.line.getTransparency().getUfe(), inherited == null ? null : inherited.getTransparency().getUfe(), 7, flags, 128);
        this.applyCellFormula(this.line.getShadow().getUfe(), inherited == null ? null : inherited.getShadow().getUfe(), 8, flags, 256);
        this.applyCellFormula(this.line.getOpacity().getUfe(), inherited == null ? null : inherited.getOpacity().getUfe(), 9, flags, 512);
    }

    @Override
    protected void loadBody() throws Exception {
        this.loadLineWidth();
        this.loadColor();
        this.loadBeginArrow();
        this.loadBeginArrowLength();
        this.loadDashPattern();
        this.loadEndArrow();
        this.loadEndArrowWidth();
        this.loadTransparency();
        this.loadShadow();
        this.loadOpacity();
    }

    /**
     * Sources are tried in order master shape, context style, default style; a later source is
     * consulted only when the earlier one is null, so a master shape is used even if its walk
     * yields null.
     */
    private Line2 findInheritedLine() {
        Line2 line = null;
        if (this.getMasterShape2() != null) {
            // A master line flagged default is replaced by the first non-default line up the
            // master's fill-style chain.
            if (this.getMasterShape2().getLine().isDefault()) {
                line = this.findCustomLine(this.getMasterShape2().getFillStyle());
            } else {
                line = this.getMasterShape2().getLine();
            }
        } else if (this.getContext().getStyle() != null) {
            // Style sources start the walk at their fill style, not at their own line.
            line = this.findCustomLine(this.getContext().getStyle().getFillStyle());
        } else if (this.getContext().getDefaultStyle() != null) {
            line = this.findCustomLine(this.getContext().getDefaultStyle().getFillStyle());
        }

        return line;
    }

    // Walks up the style chain until a non-default line is found.
    private Line2 findCustomLine(StyleSheet sheet) {
        Line2 result;
        // If every line in the chain is default, the last one visited is returned; null comes back
        // only when the starting sheet is null.
        for (result = null; sheet != null; sheet = sheet.getFillStyle()) {
            result = sheet.getLine();
            if (!result.isDefault()) {
                break;
            }
        }

        return result;
    }

    private void loadLineWidth() throws Exception {
        this.setNumericCell(this.line.getLineWidth(), 1);
    }

    private void loadColor() {
        // Versions 6 and below store color as one byte at position 9, turned into text; later
        // versions read the color cell at position 10.
        if (this.version <= 6) {
            this.line.getColor().setValue(PdfHelper.byteToString(this.data[9]));
        } else {
            this.setColorCell(this.line.getColor(), 10);
        }

    }

    private void loadBeginArrow() {
        this.setByteCell(this.line.getBeginArrow(), 10);
    }

    private void loadBeginArrowLength() throws Exception {
        this.setNumericCell(this.line.getBeginArrowLength(), 12);
    }

    private void loadDashPattern() {
        // Masked with 255 so the dash pattern is 0 to 255.
        this.line.getDashPattern().setValue(this.data[20] & 255);
    }

    private void loadEndArrow() {
        this.setByteCell(this.line.getEndArrow(), 21);
    }

    private void loadEndArrowWidth() {
        this.setByteCell(this.line.getEndArrowWidth(), 22);
    }

    private void loadTransparency() {
        this.setBoolCell(this.line.getTransparency(), 23);
    }

    private void loadShadow() {
        // Masked with 255 so the shadow value is 0 to 255.
        this.line.getShadow().setValue(this.data[28] & 255);
    }

    private void loadOpacity() {
        // Opacity is derived from byte 9, the same byte versions 6 and below read for color.
        this.line.getOpacity().setValue(DrawingUtils.byteToUnit(this.data[9]));
    }
}
