/*
 * Groups two child elements, cNvPr and cNvCxnSpPr, read into a CommonProps and a
 * ConnectorNonVisualProps. Parsing dispatches on each child's local name. Writing emits both
 * children in that fixed order under the "cdr" prefix. getFill and getEffects return these same
 * two objects, so changes made through them appear in the next write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ConnectorNonVisual extends BackgroundBase {
    private CommonProps nonVisualDrawingProps;
    private ConnectorNonVisualProps nonVisualConnectorProps;
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap(
            "cNvPr",
            "cNvCxnSpPr");

    public ConnectorNonVisual(XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // Cases 0 and 1 follow the ELEMENT_NAMES order. A later child with the same name
                // replaces the earlier one.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        nonVisualDrawingProps = new CommonProps(reader);
                        break;
                    case 1:
                        nonVisualConnectorProps = new ConnectorNonVisualProps(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ConnectorNonVisual() {
        // The no-argument constructor fills both children with empty instances, so writeTo has
        // objects to write.
        nonVisualDrawingProps = new CommonProps();
        nonVisualConnectorProps = new ConnectorNonVisualProps();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {

        writer.addRelationship(prefix, localName, null);
        // Children use the fixed "cdr" prefix, whatever prefix this element itself was written
        // with.
        nonVisualDrawingProps.writeTo("cdr", writer, "cNvPr");
        nonVisualConnectorProps.writeTo("cdr", writer, "cNvCxnSpPr");
        writer.endElement();

    }

    @Override
    public CommonProps getFill() {
        return nonVisualDrawingProps;
    }

    @Override
    public ConnectorNonVisualProps getEffects() {
        return nonVisualConnectorProps;
    }
}
