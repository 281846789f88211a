/*
 * Holds a uri, a name and a value read from attributes named w_Uri, w_Name and w_Val, and writes
 * them back as w:uri, w:name and w:val. There are no children. writeTo writes w:uri only when it
 * is set and always passes name and value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class XmlPropertyEntry extends XmlElementBase {
    private String uri;
    private String name;
    private String value;

    private static final StringIndexMap entryNames =
            new StringIndexMap("w_Uri", "w_Name", "w_Val");

    public XmlPropertyEntry(XmlReader reader) {
        super();

        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // The handler's name and value parameters shadow the fields, so the fields are
                // reached through XmlPropertyEntry.this; a plain assignment would only change the
                // parameter.
                switch (XmlPropertyEntry.entryNames.indexOf(name)) {
                    case 0:
                        XmlPropertyEntry.this.uri = value;
                        return true;
                    case 1:
                        XmlPropertyEntry.this.name = value;
                        return true;
                    case 2:
                        XmlPropertyEntry.this.value = value;
                        return true;
                }
                return false;
            }
        });

        this.parseEmpty(reader);
    }

    public XmlPropertyEntry() {
    }

    @Override
    public void writeTo(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.addRelationship(elementNamespace, elementName, null);

        if (uri != null) {
            writer.setAttribute("w:uri", this.uri);
        }
        writer.setAttribute("w:name", this.name);
        writer.setAttribute("w:val", this.value);

        writer.writeEndElement();
    }
}
