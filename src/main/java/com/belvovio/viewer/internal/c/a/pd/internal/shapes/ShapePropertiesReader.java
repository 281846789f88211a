/*
 * Reads shape-property children into a shape. readGroupProperties handles a grpSpPr element for a
 * GroupShape, and readShapeProperties handles an spPr element for a DrawingShape. Both walk the
 * children by name index and hand each recognized child to one of four helper parsers. Each parser
 * is created on first use with a default implementation unless its setter was called first. The
 * reader passed in is not kept, so the class holds only those parsers.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.shapes;

import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.DrawingShape;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.ElementReader;
import com.belvovio.viewer.internal.c.a.pd.internal.drawingtree.GroupShape;
import com.belvovio.viewer.internal.c.a.pd.internal.transforms.TransformParser;
import com.belvovio.viewer.internal.c.a.pd.internal.transform2.XfrmParser;
import com.belvovio.viewer.internal.c.a.pd.internal.lookup.NameIndex;

public class ShapePropertiesReader {
    private FillParser fill;
    private TransformParser line;
    private GeometryElementParser effect;
    private ShapeGeometry geometry;

    /**
     * Indices 1 to 6 are all fill kinds and share one branch. The switch cases below depend on
     * these positions.
     */
    private static final NameIndex shapePropertyKeywords = new NameIndex(
            "xfrm",
            "blipFill",
            "gradFill",
            "grpFill",
            "noFill",
            "pattFill",
            "solidFill",
            "effectDag",
            "effectLst",
            "extLst",
            "scene3d",
            "custGeom",
            "prstGeom",
            "ln",
            "sp3d");

    public void readGroupProperties(ElementReader reader, GroupShape group) {
        while (reader.findElement("grpSpPr")) {
            switch (ShapePropertiesReader.shapePropertyKeywords.indexOf(reader.getCurrentName())) {
                case 0: {
                    // xfrm uses the group form of the transform parser here and the shape form in
                    // readShapeProperties.
                    group.setTransform(this.getLine().parseGroupTransform(reader));
                    continue;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    // Every fill kind goes to the same parseFill call; if several appear, the
                    // group keeps the last one read.
                    group.setFillInfo(this.getFill().parseFill(reader));
                    continue;
                }
                case 7:
                case 8:
                case 9:
                case 10: {
                    reader.skipElement();
                    continue;
                }
                // Geometry, ln and sp3d children are not read for groups and fall through to
                // skipping.
                default:
                    reader.skipElement();
            }
        }
    }

    public void readShapeProperties(ElementReader reader, DrawingShape shape) {
        while (reader.findElement("spPr")) {
            switch (ShapePropertiesReader.shapePropertyKeywords.indexOf(reader.getCurrentName())) {
                case 0: {
                    shape.setTransform(this.getLine().parseShapeTransform(reader));
                    continue;
                }
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6: {
                    shape.setFillInfo(this.getFill().parseFill(reader));
                    continue;
                }
                case 11: {
                    // custGeom and prstGeom both go through the GeometryElementParser, and its
                    // result is stored with setLineStyle.
                    shape.setLineStyle(this.getEffect().parseElement(reader));
                    continue;
                }
                case 12: {
                    shape.setLineStyle(this.getEffect().parseElement(reader));
                    continue;
                }
                case 13: {
                    // The ln child goes to the ShapeGeometry parser, and its result is stored with
                    // setDrawingList.
                    shape.setDrawingList(this.getGeometry().parseGeometry(reader));
                    continue;
                }
                case 7:
                case 8:
                case 9:
                case 10:
                case 14: {
                    reader.skipElement();
                    continue;
                }
                default:
                    reader.skipElement();
            }
        }
    }

    public GeometryElementParser getEffect() {
        if (this.effect == null) {
            this.effect = new GeometryParser();
        }
        return this.effect;
    }

    public void setEffect(GeometryElementParser value) {
        this.effect = value;
    }

    public FillParser getFill() {
        if (this.fill == null) {
            this.fill = new FillReader();
        }
        return this.fill;
    }

    public void setFill(FillParser value) {
        this.fill = value;
    }

    public TransformParser getLine() {
        if (this.line == null) {
            this.line = new XfrmParser();
        }
        return this.line;
    }

    public void setLine(TransformParser value) {
        this.line = value;
    }

    public ShapeGeometry getGeometry() {
        if (this.geometry == null) {
            this.geometry = new DefaultShapeGeometry();
        }
        return this.geometry;
    }

    public void setGeometry(ShapeGeometry value) {
        this.geometry = value;
    }
}
