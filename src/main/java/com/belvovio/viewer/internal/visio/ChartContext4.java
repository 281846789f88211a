/*
 * Writes sixteen layout cells from a Layout2 to an XmlWriter, in the order in which write() calls
 * them. Six cells (the three ShapePermeable ones, ShapeSplit, ShapeSplittable and Relationships)
 * pass the getter's result straight to writeCell. The other ten split the getter's result into
 * getUfe and getValue and pass both to writeValue. Both fields are set once in the constructor and
 * shared by every writer method.
 */
package com.belvovio.viewer.internal.visio;

class ChartContext4 {

    private Layout2 shapeData;
    private XmlWriter writer;

    ChartContext4(Layout2 shapeData, XmlWriter writer) {
        this.shapeData = shapeData;
        this.writer = writer;
    }

    /**
     * The calls run in sequence with no catch, so an exception from one writer stops the remaining
     * cells from being written. Reordering these calls reorders the output.
     */
    void write() throws Exception {
        writeShapePermeableX();
        writeShapePermeableY();
        writeShapePermeablePlace();
        writeShapeFixedCode();
        writeShapePlowCode();
        writeShapeRouteStyle();
        writeConFixedCode();
        writeConLineJumpCode();
        writeConLineJumpStyle();
        writeConLineJumpDirX();
        writeConLineJumpDirY();
        writeShapePlaceFlip();
        writeConLineRouteExt();
        writeShapeSplit();
        writeShapeSplittable();
        writeRelationships();
    }

    /**
     * Each writeCell method hands the cell name and the raw getter value to the writer; how that
     * value is serialized is decided by XmlWriter.
     */
    void writeShapePermeableX() throws Exception {
        writer.writeCell("ShapePermeableX", shapeData.getShapePermeableX());
    }

    void writeShapePermeableY() throws Exception {
        writer.writeCell("ShapePermeableY", shapeData.getShapePermeableY());
    }

    void writeShapePermeablePlace() throws Exception {
        writer.writeCell("ShapePermeablePlace", shapeData.getShapePermeablePlace());
    }

    /**
     * Calls getShapeFixedCode twice, once for each part, and a null result throws
     * NullPointerException before anything is written for this cell. The same holds for every
     * writeValue method below.
     */
    void writeShapeFixedCode() throws Exception {
        writer.writeValue("ShapeFixedCode", shapeData.getShapeFixedCode().getUfe(), shapeData.getShapeFixedCode().getValue());
    }

    void writeShapePlowCode() throws Exception {
        writer.writeValue("ShapePlowCode", shapeData.getShapePlowCode().getUfe(), shapeData.getShapePlowCode().getValue());
    }

    void writeShapeRouteStyle() throws Exception {
        writer.writeValue("ShapeRouteStyle", shapeData.getShapeRouteStyle().getUfe(), shapeData.getShapeRouteStyle().getValue());
    }

    void writeConFixedCode() throws Exception {
        writer.writeValue("ConFixedCode", shapeData.getConFixedCode().getUfe(), shapeData.getConFixedCode().getValue());
    }

    void writeConLineJumpCode() throws Exception {
        writer.writeValue("ConLineJumpCode", shapeData.getConLineJumpCode().getUfe(), shapeData.getConLineJumpCode().getValue());
    }

    void writeConLineJumpStyle() throws Exception {
        writer.writeValue("ConLineJumpStyle", shapeData.getConLineJumpStyle().getUfe(), shapeData.getConLineJumpStyle().getValue());
    }

    void writeConLineJumpDirX() throws Exception {
        writer.writeValue("ConLineJumpDirX", shapeData.getConLineJumpDirX().getUfe(), shapeData.getConLineJumpDirX().getValue());
    }

    void writeConLineJumpDirY() throws Exception {
        writer.writeValue("ConLineJumpDirY", shapeData.getConLineJumpDirY().getUfe(), shapeData.getConLineJumpDirY().getValue());
    }

    void writeShapePlaceFlip() throws Exception {
        writer.writeValue("ShapePlaceFlip", shapeData.getShapePlaceFlip().getUfe(), shapeData.getShapePlaceFlip().getValue());
    }

    void writeConLineRouteExt() throws Exception {
        writer.writeValue("ConLineRouteExt", shapeData.getConLineRouteExt().getUfe(), shapeData.getConLineRouteExt().getValue());
    }

    /**
     * Like the ShapePermeable methods, passes the getter's value to writeCell without unpacking
     * it.
     */
    void writeShapeSplit() throws Exception {
        writer.writeCell("ShapeSplit", shapeData.getShapeSplit());
    }

    void writeShapeSplittable() throws Exception {
        writer.writeCell("ShapeSplittable", shapeData.getShapeSplittable());
    }

    void writeRelationships() throws Exception {
        writer.writeCell("Relationships", shapeData.getRelationships());
    }
}
