package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Empty element carrying only the text:name attribute. The attribute name is matched together with
 * its prefix.
 */
public class TextNameElement extends XmlElementBase {
    private String textName;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("text:name");

    public TextNameElement(XmlReader reader) {
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        textName = value;
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // The element has no content, so reading ends after the attributes.
        this.parseEmpty(reader);
    }

    public TextNameElement() {
    }

    @Override
    public void writeTo(String tag, TransitionalUriWriter writer, String nsUri) {
        writer.addRelationship(tag, nsUri, null);
        // text:name is written on every call, with no default check.
        writer.setAttribute("text:name", this.textName);
        writer.writeEndElement();
    }

}
