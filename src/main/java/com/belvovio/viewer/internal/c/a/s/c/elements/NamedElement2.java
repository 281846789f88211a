/*
 * Holds a single text:name attribute, read from an element with no content and written back as
 * given.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class NamedElement2 extends XmlElementBase {
    private String name;

    /**
     * The key includes the text: prefix, so it matches only when the attribute name passed to the
     * handler carries that prefix.
     */
    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("text:name");

    public NamedElement2(final XmlReader reader) {
        super();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String s, String value) {
                switch (ELEMENT_NAMES.indexOf(s)) {
                    case 0: {
                        name = value;
                        return true;
                    }
                }

                return false;
            }
        });
        parseEmpty(reader);
    }

    public NamedElement2() {
        super();
    }

    @Override
    public void writeTo(String namespacePrefix, CaseConverter.TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespacePrefix, localName, null);
        // The name has no default and no presence check; it is set on every write, including when
        // it was never read or set.
        writer.setAttribute("text:name", this.name);
        writer.writeEndElement();
    }


}
