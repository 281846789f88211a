/*
 * Represents an element with no child content whose only data is an r:id relationship identifier;
 * the value is parsed from the attribute, exposed through a getter and setter, and written back by
 * writeTo.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class RelationshipRef2 extends XmlElementBase
{

    private static final StringIndexMap RELATIONSHIP_ATTRIBUTES = new StringIndexMap("r:id");

    private String relationshipId;

    public RelationshipRef2(XmlReader reader)
    {
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                switch (RELATIONSHIP_ATTRIBUTES.indexOf(name))
                {
                    case 0:
                        relationshipId = value;
                        return true;
                }
                
                return false;
            }
        });

        // Called after the attributes, since the element has no child content to parse.
        parseEmpty(reader);
    }

    public RelationshipRef2()
    {
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String itemName)
    {
        writer.addRelationship(uri, itemName, null);
        // Declares the relationships namespace for the r prefix only when the writer does not
        // resolve it yet, so r:id is written with a bound prefix.
        if (writer.resolveUri("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeRelationship("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        writer.setAttribute("r:id", relationshipId);
        writer.writeEndElement();
    }

    public final String getRelationshipId()
    {
        return relationshipId;
    }

    public final void setRelationshipId(String value)
    {
        relationshipId = value;
    }
}
