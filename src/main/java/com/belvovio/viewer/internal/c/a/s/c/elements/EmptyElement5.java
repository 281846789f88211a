package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

//Represents a construct in a document that does not have content
public class EmptyElement5 extends XmlElementBase {
    /**
     * Attributes and content of the element are not kept, so writeTo always emits a bare element.
     */
    public EmptyElement5(XmlReader reader) {
        //parse empty element
        parseEmpty(reader);
    }

    //Creates new <code>emptyElement</code> instance.
    public EmptyElement5() {
    }

    //Saves element to specified XML writer.
    @Override
    public void writeTo(String language, TransitionalUriWriter writer, String currentElement) {
        // Opens and immediately closes the element, so the output has no attributes or children.
        writer.addRelationship(language, currentElement, null);
        writer.writeEndElement();
    }
}
