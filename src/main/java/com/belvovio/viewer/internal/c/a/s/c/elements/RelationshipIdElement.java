/*
 * Reads and writes an element whose only attribute is r:id. writeTo opens the element and declares
 * the relationships namespace under the prefix r when the writer cannot yet resolve it. It then
 * writes r:id and closes the element.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationshipIdElement extends XmlElementBase
{
    /**
     * ID of a relationship.
     */
    private String relationshipId;
    private static final StringIndexMap RELATIONSHIP_ATTRIBUTE_NAMES;

    public RelationshipIdElement(XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (RELATIONSHIP_ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0:
                        relationshipId = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public RelationshipIdElement()
    {
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(ns, name, null);

        // The declaration lets the r prefix of r:id resolve; it is written only when resolveUri
        // finds no mapping for the namespace.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
        {
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        // Unlike the optional attributes of the other elements, r:id is written without a null
        // check.
        writer.setAttribute("r:id", this.relationshipId);
        writer.endElement();
    }

    static
    {
        RELATIONSHIP_ATTRIBUTE_NAMES = new StringIndexMap("r:id");
    }
}
