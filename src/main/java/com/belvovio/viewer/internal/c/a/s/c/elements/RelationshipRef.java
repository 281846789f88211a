/*
 * Holds a single relationship id, read from an "r:id" attribute on an otherwise empty element.
 * writeTo makes sure the relationships namespace is declared on the element being written before
 * it emits "r:id". Otherwise the "r" prefix would have no binding in the output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationshipRef extends XmlElementBase {

    public RelationshipRef(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case R_id:                     
                        relationshipId = value;
                        return true;
                    default:
                        return false;
                }
            }
        
        });
        // The element takes no children, and parseEmpty reads it through to its end.
        parseEmpty(reader);
    }

    public RelationshipRef() {
    }
    @Override
    public void writeTo(String sourceNs, TransitionalUriWriter writer, String targetNs) {
        writer.addRelationship(sourceNs, targetNs, null);
        // declare the relationships namespace if it is not in scope yet
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // This attribute is set on every call, with whatever relationshipId currently holds.
        writer.setAttribute("r:id", relationshipId);

        writer.writeEndElement();
    }

    public final String getRelationshipId() {
        return relationshipId;
    }

    public final void setRelationshipId(String value) {
        relationshipId = value;
    }

    private String relationshipId;
    /**
     * The key includes the "r:" prefix, so a match depends on the attribute name being reported
     * with that prefix.
     */
    private static final StringIndexMap attributeNames = new StringIndexMap("r:id");
    private static final int R_id             = 0x00;

}
