/*
 * Wraps at most one "ctrlPr" run-properties child, either parsed from XML or created on demand
 * through addControlProps, and writes it back inside the element under the "m" prefix.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.core.format.shared.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ControlProperties extends XmlElementBase {

    private RunPropsHolderElement controlProps;
    private static final StringIndexMap attributeNames = new StringIndexMap("ctrlPr");

    public ControlProperties() {
    }

    public ControlProperties(final XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        // A second ctrlPr in the input replaces the first without error; only
                        // addControlProps enforces the single-child rule.
                        controlProps = new RunPropsHolderElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, (String) null);
        if (this.controlProps != null) {
            // Skipped when no child was parsed or added, so the element is then written empty.
            this.controlProps.writeTo("m", writer, "ctrlPr");
        }

        writer.writeEndElement();
    }

    public final RunPropsHolderElement addControlProps() {
        // Throws on a second call, also when the child came from parsing, so callers should check
        // getControlProps first.
        if (this.controlProps != null) {
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        }

        this.controlProps = new RunPropsHolderElement();
        return this.controlProps;
    }

    public final RunPropsHolderElement getControlProps() {
        return controlProps;
    }
}
