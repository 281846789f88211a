/*
 * Holds the two non-visual parts of a shape: the cNvPr drawing properties and the cNvSpPr shape
 * properties. getFill and getTextProperties hand them out. The reader constructor assigns
 * whichever of the two children it meets, and the no-arg constructor creates empty ones. writeTo
 * emits both with the dsp prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NonVisualShape extends ChartSpaceBase {
    private CommonProps drawingProps;
    private TextBoxProperties shapeProps;
    private static final StringIndexMap attributeNames = new StringIndexMap("cNvPr", // Non-Visual Drawing Properties
            "cNvSpPr" // Non-Visual Properties for a Shape
    );

    public NonVisualShape(final XmlReader reader) {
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
                        shapeProps = new TextBoxProperties(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public NonVisualShape() {
        this.drawingProps = new CommonProps();
        this.shapeProps = new TextBoxProperties();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // The output order is fixed, cNvPr first and then cNvSpPr, whatever order the children
        // were read in.
        drawingProps.writeTo("dsp", writer, "cNvPr");
        shapeProps.writeTo("dsp", writer, "cNvSpPr");
        writer.writeEndElement();
    }

    /**
     * getFill returns the cNvPr properties object itself, so changes made through it appear in the
     * next writeTo.
     */
    @Override
    public CommonProps getFill() {
        return drawingProps;
    }

    @Override
    public TextBoxProperties getTextProperties() {
        return shapeProps;
    }

}
