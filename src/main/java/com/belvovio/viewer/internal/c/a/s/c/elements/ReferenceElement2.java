/*
 * Keeps the single ref attribute string of an element without children, and writes it back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ReferenceElement2 extends XmlElementBase {

    private String reference;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "ref");

    public ReferenceElement2(XmlReader xmlReader) {
        super();

        parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        ReferenceElement2.this.reference = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Only the ref attribute is read; parseEmpty follows because no children are dispatched.
        parseEmpty(xmlReader);
    }

    /**
     * Leaves reference null, so writeTo emits the element with no attributes.
     */
    public ReferenceElement2() {
        super();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter xmlWriter, String localName) {
        xmlWriter.addRelationship(prefix, localName, null);
        // ref is written only when it is non-null, and then in exactly the form in which it was
        // read.
        if (reference != null) xmlWriter.setAttribute("ref", reference);
        xmlWriter.endElement();
    }
}
