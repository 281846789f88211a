/*
 * Holds the two non-visual parts of a group shape: the cNvPr drawing properties and the cNvGrpSpPr
 * group properties. It exposes them through the DrawingElement2 accessors. The reader constructor
 * assigns whichever of the two children it meets, and the no-arg constructor creates empty ones.
 * writeTo emits both children with the dsp prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NonVisualGroup extends DrawingElement2 {
    private CommonProps drawingProps;
    private GroupShapeProperties groupShapeProps;
    private static final StringIndexMap attributeNames = new StringIndexMap("cNvPr", // Non-Visual Drawing Properties
            "cNvGrpSpPr" // Non-Visual Group Drawing Shape Properties
    );

    public NonVisualGroup(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A repeated child replaces the one read earlier, and any other child name returns
                // false.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        drawingProps = new CommonProps(reader);
                        break;
                    case 1:
                        groupShapeProps = new GroupShapeProperties(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public NonVisualGroup() {
        this.drawingProps = new CommonProps();
        this.groupShapeProps = new GroupShapeProperties();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The output order is fixed, cNvPr first and then cNvGrpSpPr, whatever order the children
        // were read in.
        drawingProps.writeTo("dsp", writer, "cNvPr");
        groupShapeProps.writeTo("dsp", writer, "cNvGrpSpPr");
        writer.writeEndElement();
    }

    @Override
    public CommonProps getProperties() {
        // Returns the stored object itself, so changes made through it appear in the next writeTo.
        return drawingProps;
    }

    @Override
    public GroupShapeProperties getTextProperties() {
        return groupShapeProps;
    }

}
