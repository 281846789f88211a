/*
 * Holds at most one run-properties child named ctrlPr. The reader constructor builds it from a
 * matching child element, createControlProperties adds one by hand, and writeTo emits it under the
 * "m" prefix inside this element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.engine.core.documents.exceptions.InvalidStateException;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ControlPropertiesHolder extends XmlElementBase {
    private RunPropsHolderElement controlProperties;

    private static final StringIndexMap attributeNames = new StringIndexMap("ctrlPr");

    public ControlPropertiesHolder(XmlReader reader) {
        parseChildren(reader, new XmlElementBase.ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // A second ctrlPr in the input replaces the first rather than throwing; only
                // createControlProperties enforces a single instance.
                switch (attributeNames.indexOf(reader.getName())) {
                    case 0:
                        controlProperties = new RunPropsHolderElement(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ControlPropertiesHolder() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // With no properties parsed or created, only the empty outer element is written.
        if (this.controlProperties != null) {
            this.controlProperties.writeTo("m", writer, "ctrlPr");
        }
        writer.endElement();
    }

    /**
     * Throws InvalidStateException if properties already exist, whether they came from parsing or
     * an earlier call; otherwise stores and returns a new empty object for the caller to fill.
     */
    public final RunPropsHolderElement createControlProperties() {
        if (this.controlProperties != null) {
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        }
        this.controlProperties = new RunPropsHolderElement();
        return this.controlProperties;
    }

    public final RunPropsHolderElement getControlProperties() {
        return controlProperties;
    }
}
