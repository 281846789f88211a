/*
 * Holds an optional r:id relationship reference read from an element's attributes and writes it
 * back. The constructor reads only r:id, then parseEmpty handles the rest of the element. writeTo
 * adds the relationships namespace under prefix r only when the writer cannot already resolve it,
 * then sets the attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationIdRef extends XmlElementBase
{
    public RelationIdRef(final XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {
                switch (RelationIdRef.attributeNames.indexOf(key)) {
                case 0:
                    RelationIdRef.this.relationId = value;
                    return true;
                default:
                    return false;
                }
            }
        });
        this.parseEmpty(reader);
    }
    
    public RelationIdRef() {
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // With no id, the element is written with no attributes and no namespace declaration is
        // added.
        if (this.relationId != null) {
            if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }
            writer.setAttribute("r:id", this.relationId);
        }
        writer.endElement();
    }
    
    private String relationId;
    private static final StringIndexMap attributeNames;
    
    static {
        attributeNames = new StringIndexMap(new String[] { "r:id" });
    }
}
