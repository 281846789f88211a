/*
 * Reads the optional number:calendar attribute of an empty element and writes it back, declaring
 * the OpenDocument data style namespace when the writer cannot resolve it.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NumberCalendarStyle extends XmlElementBase {
    /**
     * Stays null when the attribute is absent, and writeTo then writes neither the namespace nor
     * the attribute.
     */
    private String calendar;
    private static final StringIndexMap calendarAttr = new StringIndexMap(new String[]{"number:calendar"});

    public NumberCalendarStyle(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Matches the full prefixed name, so the attribute is only recognised under the
                // number prefix.
                switch (NumberCalendarStyle.calendarAttr.indexOf(name)) {
                    case 0:
                        NumberCalendarStyle.this.calendar = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public NumberCalendarStyle() {
    }

    @Override
    public void writeTo(String rootName, TransitionalUriWriter writer, String elemName) {
        writer.addRelationship(rootName, elemName, null);
        if (this.calendar != null) {
            // Declaring only when resolveUri returns null avoids repeating an xmlns declaration
            // the writer already resolves.
            if (writer.resolveUri("urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0") == null) {
                writer.writeRelationship("xmlns", "odfnum", null, "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0");
            }
            writer.setAttribute("number:calendar", this.calendar);
        }
        writer.writeEndElement();
    }
}
