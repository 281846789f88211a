/*
 * Holds the non-visual properties of a group shape as two child objects, common properties and
 * group-shape properties. The reading constructor picks them from child elements by local name,
 * and writeTo writes them back in a fixed order under the cdr prefix. The parameterless
 * constructor creates both children empty; the reading constructor sets only those whose elements
 * appear.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Non-visual properties of a group shape (cNvPr and cNvGrpSpPr).
 */
public class GroupShapeNonVisual extends DrawingElement2 {
    private CommonProps shapeProps;
    private GroupShapeProperties groupProps;
    
    private static final StringIndexMap attributeNames = new StringIndexMap("cNvPr", "cNvGrpSpPr");
    
    public GroupShapeNonVisual(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader element) {
                // Index 0 maps to cNvPr and index 1 to cNvGrpSpPr in attributeNames; any other
                // child name returns false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        shapeProps = new CommonProps(reader);
                        return true;
                    case 1:
                        groupProps = new GroupShapeProperties(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }
    
    public GroupShapeNonVisual() {
        shapeProps = new CommonProps();
        groupProps = new GroupShapeProperties();
    }
    
    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        // cNvPr is written before cNvGrpSpPr, then endElement closes the element opened here.
        writer.addRelationship(ns, name, (String) null);
        shapeProps.writeTo("cdr", writer, "cNvPr");
        groupProps.writeTo("cdr", writer, "cNvGrpSpPr");
        writer.endElement();
    }
    
    @Override
    public CommonProps getProperties() {
        return shapeProps;
    }
    
    @Override
    public GroupShapeProperties getTextProperties() {
        return groupProps;
    }
}
