/*
 * Writes one Geometry Section element for a Geometry2 shape. The element holds the section's IX
 * and Del attributes, then each of the five flag cells that changed relative to previousShape,
 * then one row per coordinate. Each coordinate is sent by its runtime type to a helper that wraps
 * the shared XmlWriter in a dedicated row writer. The type in each helper's cast tells which
 * coordinate it handles. All output lies between the opening startElement and the final
 * endElement.
 */
package com.belvovio.viewer.internal.visio;

class GeometrySectionWriter {
    private Geometry2 shape;
    private Geometry2 previousShape;
    private XmlWriter writer;
    private ElementWriter cellWriter;

    GeometrySectionWriter(Geometry2 shape, XmlWriter writer, Geometry2 previousShape) {

        this.shape = shape;
        this.previousShape = previousShape;
        this.writer = writer;
        this.cellWriter = new ElementWriter(this.writer);

    }

    void write() throws Exception {
        writeGeometry();
    }

    void writeGeometry() throws Exception {
        writer.startElement("Section");
        writer.writeAttribute("N", "Geometry");
        // IX is always written, while Del goes through writeOptionalAttribute.
        writer.writeIntAttribute("IX", shape.getIX());
        writer.writeOptionalAttribute("Del", shape.getDel());
        // only cells that differ from the previous section are written
        if (previousShape == null || previousShape.getAdj1().getValue() != shape.getAdj1().getValue()) writeNoFill();
        if (previousShape == null || previousShape.getAdj2().getValue() != shape.getAdj2().getValue()) writeNoLine();
        // Cell order follows this code, not the Adj numbering: with no previous shape the output
        // is NoFill (Adj1), NoLine (Adj2), NoQuickDrag (Adj5), NoShow (Adj3), NoSnap (Adj4).
        if (previousShape == null || previousShape.getAdj5().getValue() != shape.getAdj5().getValue())
            writeNoQuickDrag();
        if (previousShape == null || previousShape.getAdj3().getValue() != shape.getAdj3().getValue()) writeNoShow();
        if (previousShape == null || previousShape.getAdj4().getValue() != shape.getAdj4().getValue()) writeNoSnap();
        // Coordinates are written in list order. Each one is tested against the types in sequence,
        // the first match wins, and continue skips the remaining tests. A coordinate matching none
        // of the fifteen types produces no row and raises no error.
        for (Coordinate coordinate : shape.getCoordinates()) {
            if (coordinate instanceof MoveTo) {
                writeMoveTo(coordinate);
                continue;
            }
            if (coordinate instanceof RelMoveTo) {
                writeLineTo(coordinate);
                continue;
            }
            if (coordinate instanceof LineTo) {
                writeArcTo(coordinate);
                continue;
            }
            if (coordinate instanceof RelLineSegment) {
                writeQuadTo(coordinate);
                continue;
            }
            if (coordinate instanceof ArcTo) {
                writeRelMoveTo(coordinate);
                continue;
            }
            if (coordinate instanceof ArcToCoordinate) {
                writeRelLineTo(coordinate);
                continue;
            }
            if (coordinate instanceof Ellipse) {
                writeEllipse(coordinate);
                continue;
            }
            if (coordinate instanceof EllipticalArcTo) {
                writeEllipticalArc(coordinate);
                continue;
            }
            if (coordinate instanceof RelEllipticalArcSegment) {
                writeRelCubicTo(coordinate);
                continue;
            }
            if (coordinate instanceof SplineStart) {
                writeSplineStart(coordinate);
                continue;
            }
            if (coordinate instanceof SplineKnot) {
                writeSplineKnot(coordinate);
                continue;
            }
            if (coordinate instanceof PathPolylineTo) {
                writeRelQuadTo(coordinate);
                continue;
            }
            if (coordinate instanceof NURBSTo) {
                writeInfiniteLine(coordinate);
                continue;
            }
            if (coordinate instanceof RelCubicBezierSegment) {
                writeNurbsTo(coordinate);
                continue;
            }
            // The last test needs no continue because nothing follows it in the loop body.
            if (coordinate instanceof RelQuadBezTo) {
                writePolylineTo(coordinate);
            }

        }
        // Closes the Section opened at the start; if any row writer throws, this line is not
        // reached and the element stays open.
        writer.endElement();
    }

    void writeNoFill() throws Exception {
        // Each flag writer passes the whole Adj cell to writeCell, while the comparison in
        // writeGeometry looks only at getValue().
        writer.writeCell("NoFill", shape.getAdj1());
    }

    void writeNoQuickDrag() throws Exception {
        writer.writeCell("NoQuickDrag", shape.getAdj5());
    }

    void writeNoLine() throws Exception {
        writer.writeCell("NoLine", shape.getAdj2());
    }

    void writeNoShow() throws Exception {
        writer.writeCell("NoShow", shape.getAdj3());
    }

    void writeNoSnap() throws Exception {
        writer.writeCell("NoSnap", shape.getAdj4());
    }

    /**
     * Each helper casts to the type already checked by instanceof in writeGeometry, so calling one
     * directly with another coordinate type throws ClassCastException.
     */
    public void writeMoveTo(Coordinate coordinate) throws Exception {
        new TextShape((MoveTo) coordinate, writer).write();
    }

    public void writeLineTo(Coordinate coordinate) throws Exception {
        // Row writers differ in their entry method: some use write, others writeRow,
        // writeCubicBezier or writeQuadBezier.
        new RelMoveRowWriter((RelMoveTo) coordinate, writer).writeRow();
    }

    public void writeArcTo(Coordinate coordinate) throws Exception {
        new RowLineToWriter((LineTo) coordinate, writer).write();
    }

    public void writeQuadTo(Coordinate coordinate) throws Exception {
        new RelLineToWriter((RelLineSegment) coordinate, writer).write();
    }

    public void writeRelMoveTo(Coordinate coordinate) throws Exception {
        new ArcToWriter((ArcTo) coordinate, writer).write();
    }

    public void writeRelLineTo(Coordinate coordinate) throws Exception {
        new InfiniteLineWriter((ArcToCoordinate) coordinate, writer).write();
    }

    public void writeEllipse(Coordinate coordinate) throws Exception {
        new EllipseWriter((Ellipse) coordinate, writer).write();
    }

    public void writeEllipticalArc(Coordinate coordinate) throws Exception {
        new EllipticalArcWriter((EllipticalArcTo) coordinate, writer).write();
    }

    public void writeRelCubicTo(Coordinate coordinate) throws Exception {
        new EllipticalArcRowWriter((RelEllipticalArcSegment) coordinate, writer).writeRow();
    }

    public void writeSplineStart(Coordinate coordinate) throws Exception {
        new SplineStartRowWriter((SplineStart) coordinate, writer).writeRow();
    }

    public void writeSplineKnot(Coordinate coordinate) throws Exception {
        new SplineKnotWriter((SplineKnot) coordinate, writer).write();
    }

    public void writeRelQuadTo(Coordinate coordinate) throws Exception {
        new PolylineToWriter((PathPolylineTo) coordinate, writer).write();
    }

    public void writeInfiniteLine(Coordinate coordinate) throws Exception {
        new RowWriter3((NURBSTo) coordinate, writer).writeRow();
    }

    public void writeNurbsTo(Coordinate coordinate) throws Exception {
        new RelCubicBezierWriter((RelCubicBezierSegment) coordinate, writer).writeCubicBezier();
    }

    public void writePolylineTo(Coordinate coordinate) throws Exception {
        new RelQuadBezierWriter((RelQuadBezTo) coordinate, writer).writeQuadBezier();
    }
}
