/*
 * Holds an unsigned object id read from an "id" attribute on an empty element and writes it back.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IdentifiedElement extends XmlElementBase {
    private long objectId;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("id");

    public IdentifiedElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String prefix, String localName) {
                switch (ATTRIBUTES.indexOf(prefix)) {
                    case 0:
                        // The id is parsed as an unsigned long but written with formatUInt32.
                        objectId = XmlElementBase.parseUnsignedLong(localName);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    /**
     * The no-argument constructor leaves objectId at the Java default of 0.
     */
    public IdentifiedElement()
    {
    }

    @Override
    public void writeTo(String prefix, CaseConverter.TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        // Unlike the other optional attributes in these elements, "id" is written on every call,
        // including when it is 0.
        writer.setAttribute("id", ValueConverter.formatUInt32(objectId));
        writer.writeEndElement();
    }

    public final long getObjectId() {
        return objectId;
    }

    public final void setObjectId(long value) {
        objectId = value;
    }

}
