/*
 * Converts the sketch-style line extension between its XML form and a shape's state.
 * readLineSketch finds the extension by a fixed uri through findLineSketchProps, parses its
 * lineSketchStyleProps child into SketchShapeProperties, rebuilds custom or preset geometry on the
 * shape's bounds, and maps the style name to an index from 0 to 3, or -1 when none is recognized.
 * writeLineSketch works the other way, and only for an index other than -1: it fills a
 * SketchShapeProperties, serializes it inside an a:ext element to an in-memory UTF-8 buffer, and
 * attaches that text as raw XML to the line properties. Both methods cast the owner to
 * DocumentStateNode, so any other SketchFormatOwner fails with a ClassCastException.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.core.engine.shared.formats.functions.NullaryFunction;
import com.belvovio.viewer.internal.c.a.s.c.elements.CustomGeometry;
import com.belvovio.viewer.internal.c.a.s.c.elements.DrawingContainer;
import com.belvovio.viewer.internal.c.a.s.c.elements.ElementHolder;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionList6;
import com.belvovio.viewer.internal.c.a.s.c.elements.ExtensionUtil;
import com.belvovio.viewer.internal.c.a.s.c.elements.Insets2;
import com.belvovio.viewer.internal.c.a.s.c.elements.LineProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.PathGeometry2;
import com.belvovio.viewer.internal.c.a.s.c.elements.PathListElement;
import com.belvovio.viewer.internal.c.a.s.c.elements.PresetShape;
import com.belvovio.viewer.internal.c.a.s.c.elements.SketchShapeProperties;
import com.belvovio.viewer.internal.c.a.s.c.elements.ZoomBehaviorOptions;
import com.belvovio.viewer.internal.encoding6.Encoding3;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;
import com.belvovio.viewer.internal.shapes3.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.Node2;
import com.belvovio.viewer.internal.shapes3.runtime.arrays2.xml3.XmlNodeReader;
import com.belvovio.viewer.internal.xml3.XmlReader;

class LineSketchConverter {
    /**
     * Positions 0 and 1 hold geometry element names and positions 2 to 5 hold sketch style names.
     * Both switches in readLineSketch use these positions as case labels, so reordering or
     * inserting a name changes which branch runs.
     */
    private static final StringIndexMap lineSketchTypes = new StringIndexMap(new String[] {
            "custGeom", "prstGeom",
            "lineSketchNone", "lineSketchCurved", "lineSketchFreehand", "lineSketchScribble" });

    /**
     * Leaves the owner untouched when no extension properties are found. Otherwise it may replace
     * the bounds and then sets the size and index.
     */
    public static void readLineSketch(SketchFormatOwner owner, DrawingContainer d) {
        Node2 appProps = findLineSketchProps(d);
        if (appProps != null) {
            XmlReader xmlReader = new XmlNodeReader(appProps);
            // Advances the reader to its first node so that SketchShapeProperties starts on the
            // properties element.
            xmlReader.read();

            SketchShapeProperties prop = new SketchShapeProperties(xmlReader);
            DocumentStateNode shape = (DocumentStateNode)owner;
            // t starts null and is passed in the one-element array tt so that readAdjustValues can
            // hand back a new dictionary. The value copied out of tt[0] is what the guide,
            // connection, handle, rect and path readers resolve names against.
            Dictionary2 t = null;
            if (prop.getGeometry() != null) {
                // A new ShapeContainer is created only when geometry is present. Without geometry,
                // the existing bounds are kept.
                shape.setBounds(new ShapeContainer());
                switch (lineSketchTypes.indexOf(prop.getGeometry().getName())) {
                    case 0: /*custGeom*/ {
                        CustomGeometry custGeom = (CustomGeometry) prop.getGeometry().getElement();
                        Dictionary2[] tt = new Dictionary2[] { t };
                        shape.getBounds().setRows(PresetConverter.readAdjustValues(custGeom.getAvLst(), null, tt));
                        t = tt[0];
                        // Custom geometry uses template index 0, while the preset branch stores
                        // the preset value instead.
                        shape.getBounds().setTemplateIndex(0);
                        // Guides are read after the adjust values because they take the dictionary
                        // built there. The returned foList is then shared by every later reader in
                        // this branch and is finally stored as the formulas.
                        ItemList foList = PresetConverter.readGuides(custGeom.getGdLst(), t);
                        shape.getBounds().setConnectionPoints(PresetConverter.readConnections(custGeom.getCxnLst(), t, foList));
                        shape.getBounds().setStyles(PresetConverter.readHandles(custGeom.getAhLst(), t, foList));
                        Insets2 r = custGeom.getRect();
                        // The rectangle is optional. When it is present, it is split into two
                        // one-element arrays: the left connector holds (left, top) and the right
                        // connector holds (right, bottom). writeLineSketch reads these back
                        // through getStart and getEnd in the same order.
                        if (r != null) {
                            shape.getBounds().setLeftConnector(new Range[1]);
                            shape.getBounds().getLeftConnector()[0] = new Range(r.getLeft(), r.getTop(), t, foList);
                            shape.getBounds().setRightConnector(new Range[1]);
                            shape.getBounds().getRightConnector()[0] = new Range(r.getRight(), r.getBottom(), t, foList);
                        }

                        PathListElement pathLst = custGeom.getPathLst();
                        // Without a path list, the bounds get no paths at all rather than an empty
                        // array.
                        if (pathLst != null) {
                            ItemList<PresetPath> paths = new ItemList<PresetPath>();
                            for (PathGeometry2 path : pathLst.getPaths()) {
                                paths.addItem(new PresetPath(path, t, foList));
                            }

                            shape.getBounds().setPaths(paths.toArray(new PresetPath[0]));
                        }

                        // Stored after every reader that received foList has run, so the array
                        // holds whatever entries they added to it.
                        shape.getBounds().setFormulas((ShapeFormula[]) foList.toArray(new ShapeFormula[0]));
                    }
                    break;

                    case 1: /*prstGeom*/ {
                        PresetShape prstGeom = (PresetShape) prop.getGeometry().getElement();
                        shape.getBounds().setTemplateIndex(prstGeom.getPrst());
                        shape.getBounds().setTemplate(ElementFactoryRegistry.getElement(prstGeom.getPrst()));
                        // A preset value with no registered element ends the whole method here.
                        // The sketch seed and style index below are then not set, and the index
                        // keeps its previous value.
                        if (shape.getBounds().getTemplate() == null)
                            return;

                        Dictionary2[] tt = new Dictionary2[] { t };
                        // Unlike the custom branch, this passes the preset's own adjust values as
                        // defaults.
                        shape.getBounds().setRows(PresetConverter.readAdjustValues(prstGeom.getAvLst(), shape.getBounds().getTemplate().getAdjustValues(), tt));
                        t = tt[0];
                    }
                    break;

                    // Any geometry name other than custGeom or prstGeom lands here and is
                    // rejected.
                    default:
                        throw new InvalidStateException(StringUtil.concat("Unknown element \"", prop.getGeometry().getName(), "\""));
                }
            }

            // The sketch seed is kept in the shape's size field, and writeLineSketch reads it back
            // from there.
            shape.setSize(prop.getSketchSeed());
            ElementHolder shapeType = prop.getShapeType().getChoice();
            // The index is reset before mapping, so a missing or unrecognized style name leaves
            // -1, which writeLineSketch treats as nothing to write. For example,
            // lineSketchFreehand sits at position 4 in the table and becomes index 2.
            shape.setIndex(-1);
            if (shapeType != null) {
                switch (lineSketchTypes.indexOf(shapeType.getName())) {
                    case 2: /*lineSketchNone*/
                        shape.setIndex(0);
                        break;

                    case 3: /*lineSketchCurved*/
                        shape.setIndex(1);
                        break;

                    case 4: /*lineSketchFreehand*/
                        shape.setIndex(2);
                        break;

                    case 5: /*lineSketchScribble*/
                        shape.setIndex(3);
                        break;
                }
            }
        }
    }

    /**
     * Writes nothing and leaves lnProp unchanged when the shape's index is -1.
     */
    public static void writeLineSketch(SketchFormatOwner owner, LineProperties lnProp) {
        DocumentStateNode shape = (DocumentStateNode)owner;
        if (shape.getIndex() != -1) {
            BufferStream mem = new BufferStream();
            // Output goes to the memory buffer mem as UTF-8 so that it can be turned back into a
            // string after the writer is closed.
            TransitionalUriWriter xw = new TransitionalUriWriter(mem, Encoding3.getUtf8(), 0);
            xw.writeStartElement("a", "ext", "http://schemas.openxmlformats.org/drawingml/2006/main");
            // This uri is the same key that findLineSketchProps searches for, so output written
            // here is found again on read.
            xw.writeAttributeString("uri", "{C807C97D-BFC1-408E-A445-0C87EB9F89A2}");

            SketchShapeProperties prop = new SketchShapeProperties();
            prop.setSketchSeed(shape.getSize());

            // Index 0 keeps this default, and so does any index outside 0 to 3 other than -1, for
            // example 7.
            String shapeType = "lineSketchNone";
            switch (shape.getIndex()) {
                case 0:
                    break;

                case 1:
                    shapeType = "lineSketchCurved";
                    break;

                case 2:
                    shapeType = "lineSketchFreehand";
                    break;

                case 3:
                    shapeType = "lineSketchScribble";
                    break;
            }

            prop.addShapeType().setTypeName(shapeType);
            // Geometry is written only when the bounds report a current index other than -1. A
            // value of 0 produces custom geometry, and any other value produces a preset.
            if (shape.getBounds().getCurrentIndex() != -1) {
                ShapeFormula[] formulas = shape.getBounds().getFormulas();
                AdjustValue2[] adjFmts = shape.getBounds().getRows();
                // The styles array is what readLineSketch filled from the handle list, so it is
                // written back below as handles.
                ShapePath[] paths = shape.getBounds().getStyles();
                GuideEntry[] cons = shape.getBounds().getConnectionPoints();

                if (shape.getBounds().getCurrentIndex() == 0) {
                    CustomGeometry customGeom = (CustomGeometry) prop.createGeometry("custGeom").getElement();
                    // Each list is supplied through a callback whose invoke adds that list to
                    // customGeom and returns it. getDelegateId joins the geometry's identity hash
                    // with a fixed label, so callbacks for different geometry objects report
                    // different ids.
                    PresetConverter.writeAdjustValues(adjFmts, new NullaryFunction() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(customGeom) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddAvLst()";
                        }

                        @Override
                        public Object invoke() {
                            return customGeom.addAvLst();
                        }
                    });

                    PresetConverter.writeGuides(formulas, adjFmts, new NullaryFunction() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(customGeom) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddGdLst()";
                        }

                        @Override
                        public Object invoke() {
                            return customGeom.addGdLst();
                        }
                    });
                    PresetConverter.writeHandles(paths, formulas, adjFmts, new NullaryFunction() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(customGeom) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddAhLst()";
                        }

                        @Override
                        public Object invoke() {
                            return customGeom.addAhLst();
                        }
                    });
                    PresetConverter.writeConnections(cons, formulas, adjFmts, new NullaryFunction() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(customGeom) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.a_CT_CustomGeometry2DElementData.AddCxnLst()";
                        }

                        @Override
                        public Object invoke() {
                            return customGeom.addCxnLst();
                        }
                    });

                    // The rectangle is written only when a left connector exists, and the right
                    // connector is then expected as well, since readLineSketch sets both together.
                    // The start and end of each map back to left, top, right and bottom.
                    Range[] r = shape.getBounds().getLeftConnector();
                    if (r != null) {
                        Insets2 rr = customGeom.addRect();
                        rr.setLeft(PresetConverter.toGuideValue(r[0].getStart(), formulas, adjFmts));
                        rr.setTop(PresetConverter.toGuideValue(r[0].getEnd(), formulas, adjFmts));
                        rr.setRight(PresetConverter.toGuideValue(shape.getBounds().getRightConnector()[0].getStart(), formulas, adjFmts));
                        rr.setBottom(PresetConverter.toGuideValue(shape.getBounds().getRightConnector()[0].getEnd(), formulas, adjFmts));
                    }

                    // Each path is added to the geometry's path list through applyGeometry, in
                    // array order.
                    if (shape.getBounds().getPaths() != null) {
                        PresetPath[] ccp = shape.getBounds().getPaths();
                        for (PresetPath pp : ccp) {
                            ShapeGeometryWriter.applyGeometry(pp, customGeom.getPathLst(), formulas, adjFmts);
                        }
                    }
                } else {
                    // For a preset, only the adjust values and the preset value taken from the
                    // template index are written.
                    PresetShape prstGeom = (PresetShape) prop.createGeometry("prstGeom").getElement();
                    PresetConverter.writeAdjustValueList(adjFmts, prstGeom.newAvLst());
                    prstGeom.setPrst(shape.getBounds().getTemplateIndex());
                }
            }

            // Serialized as lineSketchStyleProps with an empty prefix, nested inside the
            // still-open ext element.
            prop.writeTo("", xw, "lineSketchStyleProps");

            // The ext element must be closed and the writer flushed and closed before mem is read,
            // or the buffer may lack the end of the document.
            xw.writeEndElement();
            xw.flush();
            xw.close();

            byte[] bb = mem.toArray();
            // Decoded with the same UTF-8 encoding it was written in, because the extension child
            // stores raw XML text.
            String str = Encoding3.getUtf8().getString(bb);

            ExtensionList6 lst = new ExtensionList6();
            ZoomBehaviorOptions xxx = (ZoomBehaviorOptions)lst.addChild();
            xxx.setRawXml(str);

            // A new list holding only this one extension is set on lnProp.
            lnProp.setExtensionList(lst);
        }
    }

    /**
     * Returns null when d is null, when d has no children, or when the matching extension element
     * has no first child. Otherwise it returns the result of searching that child by local name
     * and namespace.
     */
    static Node2 findLineSketchProps(DrawingContainer d) {
        if (d != null && d.getChildren().length != 0) {
            Node2 appProps = ExtensionUtil.findExtensionElement(d, "{C807C97D-BFC1-408E-A445-0C87EB9F89A2}").getFirstChild();
            if (appProps != null) {
                return (Node2) XmlElements.findChildByNameOf(appProps, "lineSketchStyleProps", "http://schemas.microsoft.com/office/drawing/2018/sketchyshapes");
            }
        }

        return null;
    }
}
