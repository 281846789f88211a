package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Holds only the literal "text:name" attribute. The field stays null when that attribute is
 * absent.
 *
 * Empty element carrying only the text:name attribute. The attribute name is matched together with
 * its prefix.
 */
public class TextNameElement extends XmlElementBase {

    // attributes
    private String textName;

    // cached attribute names keys
    private static final StringIndexMap TEXT_KEYS = new StringIndexMap("text:name");

    // deserialization
    public TextNameElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (TEXT_KEYS.indexOf(attrName)) {
                    case 0: {
                        textName = attrValue;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }

        });

        parseEmpty(reader);
    }

    // initialization
    public TextNameElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);

        // textName is passed to the writer without a null check, so an unset value still reaches
        // setAttribute.
        // text:name is written on every call, with no default check.
        writer.setAttribute("text:name", textName);

        writer.writeEndElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("text:name");

}
