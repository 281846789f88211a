package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Empty element without attributes or children
 */
public class EmptyElement2 extends XmlElementBase {

    /** Read EmptyElement2 from the current XML element */
    public EmptyElement2(final XmlReader reader)  {
    	
        // No attributes or children are kept; parseEmpty finishes reading the element.
        parseEmpty(reader);
    }

    /** Create an empty EmptyElement2 object with default values */
    public EmptyElement2() {
    }

    /** Write the element into the specified writer */
    @Override
    public void writeTo(final String prefix, TransitionalUriWriter writer, String localName) {

        // Writes only the opening and closing of the element.
        writer.addRelationship(prefix, localName, null);

        writer.endElement();
    }
}
