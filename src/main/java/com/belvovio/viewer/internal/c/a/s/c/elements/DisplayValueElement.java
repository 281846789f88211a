/*
 * Holds an element whose content is two optional string attributes, w:displayText and w:value. The
 * reading constructor copies them from the reader and then consumes the element as empty, and
 * writeTo emits only the attributes that are set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DisplayValueElement extends XmlElementBase {
    /**
     * Both fields stay null when their attribute is absent, and null means the attribute is left
     * out on write.
     */
    private String displayText;
    private String value;
    private static final StringIndexMap childNames = new StringIndexMap(
            "w:displayText", "w:value");

    public DisplayValueElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Any other attribute name returns false, which reports it as not handled.
                switch (childNames.indexOf(name)) {
                    case 0:
                        DisplayValueElement.this.displayText = value;
                        return true;

                    case 1:
                        DisplayValueElement.this.value = value;
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public DisplayValueElement() {
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespace, localName, null);
        if (displayText != null) {
            writer.setAttribute("w:displayText", displayText);
        }
        if (value != null) {
            writer.setAttribute("w:value", value);
        }
        writer.endElement();
    }

}
