/*
 * Wraps a single optional ctrlPr child: the reading constructor builds it from the reader when
 * that name appears, addProperties creates an empty one at most once, and writeTo emits it under
 * the m prefix inside this element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ControlProperties4 extends XmlElementBase {
    public ControlProperties4(XmlReader reader) {
        parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader current) {
                // Matches on getName rather than a local name, so the name the reader reports must
                // equal ctrlPr exactly. Any other child returns false to parseChildren, and a
                // second ctrlPr replaces the first.
                switch (CHILD_KEYS.indexOf(reader.getName())) {
                    case 0:
                        properties = new RunPropsHolderElement(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ControlProperties4() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (properties != null)
            properties.writeTo("m", writer, "ctrlPr");
        writer.endElement();
    }

    public final RunPropsHolderElement addProperties() {
        if (properties != null)
            throw new InvalidStateException("Only one <ctrlPr> element can be added.");
        properties = new RunPropsHolderElement();
        return properties;
    }

    private RunPropsHolderElement properties;

    public final RunPropsHolderElement getProperties() {
        return properties;
    }

    private static final StringIndexMap CHILD_KEYS = new StringIndexMap("ctrlPr");
}
