/*
 * Reads and writes an empty element whose only content is an optional "text:style-name" attribute.
 * The reading constructor captures that attribute and then passes the element to parseEmpty.
 * writeTo emits the attribute only when a value was read.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextStyleName extends XmlElementBase {
    private String styleName;

    public TextStyleName(XmlReader xmlReader) {
        parseAttributes(xmlReader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (styleNameAttribute.indexOf(localName)) {
                    case 0:
                        styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Called after attribute parsing, so the attributes are captured before parseEmpty handles
        // the element body.
        parseEmpty(xmlReader);
    }

    public TextStyleName() {
    }

    @Override
    public void writeTo(String localName, TransitionalUriWriter xmlWriter, String nsUri) {
        xmlWriter.addRelationship(localName, nsUri, null);
        // An instance built with no arguments has no style name and writes a bare element.
        if (styleName != null) {
            xmlWriter.setAttribute(((String) "text:style-name"), styleName);
        }
        xmlWriter.writeEndElement();
    }

    private static final StringIndexMap styleNameAttribute;

    static {
        styleNameAttribute = new StringIndexMap("text:style-name");
    }
}
