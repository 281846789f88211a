/*
 * Carries a single text:style-name attribute on an otherwise empty element. It reads the attribute
 * through parseAttributes and writes it back only when set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextStyleName2 extends XmlElementBase {
    private String styleName;
    private final static StringIndexMap ATTRIBUTE;

    public TextStyleName2(final XmlReader reader) {
        super();
        this.parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            public boolean handleAttribute(final String name, final String value) {
                switch (TextStyleName2.ATTRIBUTE.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // There is no child handler; parseEmpty is used in place of parseChildren once the
        // attribute has been read.
        this.parseEmpty(reader);
    }

    /**
     * A hand-built instance leaves styleName null, so writeTo emits the element without the
     * attribute.
     */
    public TextStyleName2() {
        super();
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.addRelationship(prefix, elementName, null);
        // The qualified name text:style-name is passed as one whole string, the same way the
        // parser keys it in ATTRIBUTE.
        if (this.styleName != null) {
            writer.setAttribute("text:style-name", this.styleName);
        }
        writer.writeEndElement();
    }

    static {
        ATTRIBUTE = new StringIndexMap("text:style-name");
    }
}
