/*
 * Represents an empty DrawingML element with no attributes or children of its own. The reader
 * constructor consumes it with parseEmpty, and writeTo emits only the element under the given
 * name. The namespace URI is handed to addRelationship only when it does not already resolve to
 * the prefix "a".
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class GenericDrawElement extends XmlElementBase
{

    public GenericDrawElement(XmlReader reader)
    {
        parseEmpty(reader);
    }

    public GenericDrawElement()
    {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        if (!"a".equals((writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))))
        {
            writer.addRelationship(prefix, name, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        else
        {
            writer.addRelationship(prefix, name, null);
        }
        writer.writeEndElement();
    }
}
