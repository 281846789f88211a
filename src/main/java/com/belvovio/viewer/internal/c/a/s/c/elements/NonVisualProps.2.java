/*
 * Wraps two child elements, cNvPr and cNvSpPr, which are read from XML by name and always written
 * back in that fixed order under the cdr prefix, whatever their input order. The no-argument
 * constructor creates empty instances of both, while the reading constructor sets only those that
 * appear.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NonVisualProps extends ChartSpaceBase {
    private CommonProps cNvPr;
    private TextBoxProperties cNvSpPr;

    private static final StringIndexMap attributeIndex = new StringIndexMap("cNvPr", "cNvSpPr");


    public NonVisualProps(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                switch (attributeIndex.indexOf(reader.getLocalName())) {
                    case 0:
                        cNvPr = new CommonProps(reader);
                        break;
                    case 1:
                        cNvSpPr = new TextBoxProperties(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public NonVisualProps() {
        cNvPr = new CommonProps();
        cNvSpPr = new TextBoxProperties();
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String value) {
        writer.addRelationship(name, value, null);
        cNvPr.writeTo("cdr", writer, "cNvPr");
        cNvSpPr.writeTo("cdr", writer, "cNvSpPr");
        writer.writeEndElement();
    }

    /**
     * getFill and getTextProperties return the same two objects that writeTo emits, so changes
     * made through them show up in the output.
     */
    @Override
    public CommonProps getFill() {
        return cNvPr;
    }

    @Override
    public TextBoxProperties getTextProperties() {
        return cNvSpPr;
    }
}
