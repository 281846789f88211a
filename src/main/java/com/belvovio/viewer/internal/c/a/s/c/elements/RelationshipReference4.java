/*
 * Represents an element whose only content is an r:id attribute pointing to a relationship. The
 * reading constructor takes that attribute and then finishes the element with parseEmpty. writeTo
 * makes the r prefix resolvable before setting r:id, and the getter and setter expose the id.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationshipReference4 extends XmlElementBase
{
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(prefix, name, null);
        // Declare the relationships namespace if it is not yet in scope
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        // Set only after the namespace check, so that the r prefix is bound by the time the
        // attribute is written.
        writer.setAttribute("r:id", this.relationshipId);
        writer.endElement();
    }
    
    public RelationshipReference4(final XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Any attribute other than r:id returns false.
                switch (RelationshipReference4.attributeNames.indexOf(name)) {
                    case 0: {
                        RelationshipReference4.this.relationshipId = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Called after attribute parsing to finish the element, which this type treats as having
        // no child content.
        this.parseEmpty(reader);
    }
    
    public RelationshipReference4() {
    }
    
    public final String getRelationshipId() {
        return this.relationshipId;
    }
    
    public final void setRelationshipId(final String value) {
        this.relationshipId = value;
    }
    
    private String relationshipId;
    private static final StringIndexMap attributeNames = new StringIndexMap("r:id");
}
