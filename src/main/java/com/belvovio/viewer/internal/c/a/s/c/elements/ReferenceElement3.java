/*
 * Holds one ref attribute read from an element without content, and writes it back as the named
 * element carrying ref.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ReferenceElement3 extends XmlElementBase {
    public ReferenceElement3(XmlReader reader) {
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only "ref" is recognized, at index 0; other attribute names return false.
                switch (REF_NAME.indexOf(name)) {
                    case 0: {
                        ReferenceElement3.this.ref = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // parseEmpty is called only after the attributes are captured, so ref is already set
        // before the element's body is handled.
        this.parseEmpty(reader);
    }

    public ReferenceElement3() {
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        xw.addRelationship(ns, name, null);
        xw.setAttribute("ref", this.ref);
        xw.endElement();
    }

    /**
     * Returns null when no ref attribute was read.
     */
    public final String getRef() {
        return this.ref;
    }

    private String ref;
    private static final StringIndexMap REF_NAME = new StringIndexMap("ref");
}
