/*
 * Holds a single ref attribute for an element with no children. The value is read by name and
 * exposed through a getter and setter.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// reference element
/// </summary>
public class RefAttr extends XmlElementBase {
    /**
     * Null until it is set by parsing or by setRef.
     */
    private String ref;

    public final String getRef() {
        return this.ref;
    }

    public final void setRef(String value) {
        this.ref = value;
    }

    private static final StringIndexMap refAttrName = new StringIndexMap("ref");

    public RefAttr(final XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only ref is recognised (index 0). Any other attribute name returns false.
                switch (refAttrName.indexOf(name)) {
                    case 0:
                        ref = value;
                        return true;
                    default:
                        return false;
                }
            }
        });

        this.parseEmpty(reader);
    }

    public RefAttr() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Written without a null check, so setAttribute receives whatever ref holds, including
        // null when neither parsing nor setRef assigned it.
        writer.setAttribute("ref", this.ref);
        writer.writeEndElement();
    }
}
