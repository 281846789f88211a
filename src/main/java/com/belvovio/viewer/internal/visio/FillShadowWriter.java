/*
 * Writes a fill's colour, pattern, transparency and shape-shadow cells to an XML writer, with one
 * named cell per method. writeAll calls every writer in a fixed sequence. The fill and shadow
 * colours and patterns come first, then their four transparencies, then the shadow type, offsets,
 * angle, scale, visibility and blur. The fill and the writer are set once at construction, and
 * every method shares them.
 */
package com.belvovio.viewer.internal.visio;

class FillShadowWriter {
    private Fill fill;
    private XmlWriter writer;

    FillShadowWriter(Fill fill, XmlWriter writer) {
        this.fill = fill;
        this.writer = writer;
    }

    /**
     * The emitted cells follow the order of these calls, so reordering the calls changes the order
     * of the cells in the output.
     */
    void writeAll() throws Exception {
        writeFillForegnd();
        writeFillBkgnd();
        writeFillPattern();
        writeShdwForegnd();
        writeShdwBkgnd();
        writeShdwPattern();
        writeFillForegndTrans();
        writeFillBkgndTrans();
        writeShdwForegndTrans();
        writeShdwBkgndTrans();
        writeShapeShdwType();
        writeShapeShdwOffsetX();
        writeShapeShdwOffsetY();
        writeShapeShdwObliqueAngle();
        writeShapeShdwScaleFactor();
        writeShapeShdwShow();
        writeShapeShdwBlur();
    }

    void writeFillForegnd() throws Exception {
        // Most writers pass the whole cell object to the writer under its cell name.
        writer.write("FillForegnd", this.fill.getFillForegnd());
    }

    void writeFillBkgnd() throws Exception {
        writer.write("FillBkgnd", this.fill.getFillBkgnd());
    }

    void writeFillPattern() throws Exception {
        writer.write("FillPattern", this.fill.getFillPattern());
    }

    void writeShdwForegnd() throws Exception {
        writer.write("ShdwForegnd", this.fill.getShdwForegnd());
    }

    void writeShdwBkgnd() throws Exception {
        writer.write("ShdwBkgnd", this.fill.getShdwBkgnd());
    }

    void writeShdwPattern() throws Exception {
        writer.write("ShdwPattern", this.fill.getShdwPattern());
    }

    void writeFillForegndTrans() throws Exception {
        writer.write("FillForegndTrans", this.fill.getFillForegndTrans());
    }

    void writeFillBkgndTrans() throws Exception {
        writer.write("FillBkgndTrans", this.fill.getFillBkgndTrans());
    }

    void writeShdwForegndTrans() throws Exception {
        writer.write("ShdwForegndTrans", this.fill.getShdwForegndTrans());
    }

    void writeShdwBkgndTrans() throws Exception {
        writer.write("ShdwBkgndTrans", this.fill.getShdwBkgndTrans());
    }

    void writeShapeShdwType() throws Exception {
        // The type cell is written with two separate arguments, its ufe and its value, instead of
        // as a single object.
        writer.write("ShapeShdwType", this.fill.getShapeShdwType().getUfe(), this.fill.getShapeShdwType().getValue());
    }

    void writeShapeShdwOffsetX() throws Exception {
        writer.write("ShapeShdwOffsetX", this.fill.getShapeShdwOffsetX());
    }

    void writeShapeShdwOffsetY() throws Exception {
        writer.write("ShapeShdwOffsetY", this.fill.getShapeShdwOffsetY());
    }

    void writeShapeShdwObliqueAngle() throws Exception {
        writer.write("ShapeShdwObliqueAngle", this.fill.getShapeShdwObliqueAngle());
    }

    void writeShapeShdwScaleFactor() throws Exception {
        writer.write("ShapeShdwScaleFactor", this.fill.getShapeShdwScaleFactor());
    }

    void writeShapeShdwShow() throws Exception {
        // This cell is written the same way as ShapeShdwType, with the ufe and the value passed
        // separately.
        writer.write("ShapeShdwShow", this.fill.getShapeShdwShow().getUfe(), this.fill.getShapeShdwShow().getValue());
    }

    void writeShapeShdwBlur() throws Exception {
        writer.write("ShapeShdwBlur", this.fill.getShapeShdwBlur());
    }
}
