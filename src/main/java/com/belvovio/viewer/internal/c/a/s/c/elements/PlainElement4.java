/*
 * Represents an element with no attributes or children. Reading only finishes the element with
 * parseEmpty, and writing emits its start and an immediate end with the given prefix and name.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PlainElement4 extends XmlElementBase {
    public PlainElement4(XmlReader reader)
    {
        parseEmpty(reader);
    }

    public PlainElement4()
    {

    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        writer.writeEndElement();
    }
}
