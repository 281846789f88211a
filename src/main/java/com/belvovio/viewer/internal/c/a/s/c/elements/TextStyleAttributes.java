/*
 * Reads and writes an element whose only content is an optional text:style-name attribute. Other
 * attributes are left unhandled, no children are read, and writeTo omits the attribute when it was
 * never set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TextStyleAttributes extends XmlElementBase {
    private String styleName;
    private static final StringIndexMap styleNameKey = new StringIndexMap("text:style-name");

    public TextStyleAttributes(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (styleNameKey.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true;
                }
                return false;
            }
        });

        // No children are read; parseEmpty finishes the element.
        parseEmpty(reader);
    }

    public TextStyleAttributes()
  {
  }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.styleName != null)
            writer.setAttribute("text:style-name", styleName);
        writer.writeEndElement();
    }
}
