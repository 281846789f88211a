/*
 * Reads and writes a single r:id attribute. On output it declares the relationships namespace on
 * the element if the writer cannot yet resolve it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

//relationship reference
public class RelationshipElement extends XmlElementBase {
    /**
     * Null when no r:id attribute was present.
     */
    private String relationshipId;

    private static final StringIndexMap RELATIONSHIP_ID_KEY = new StringIndexMap("r:id");

    public RelationshipElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (RELATIONSHIP_ID_KEY.indexOf(name)) {
                    case 0: {
                        relationshipId = value;
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Consumes the element after its attribute is read, since it carries no child content.
        parseEmpty(reader);
    }

    public RelationshipElement() {
    }

    @Override
    public void writeTo(String tagPrefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(tagPrefix, tagName, null);
        // Without this declaration the "r" prefix used by the attribute below would be unbound
        // whenever no enclosing element has declared it.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // The attribute is set after the optional namespace declaration, and then the element is
        // closed.
        writer.setAttribute("r:id", relationshipId);
        writer.writeEndElement();
    }
}
