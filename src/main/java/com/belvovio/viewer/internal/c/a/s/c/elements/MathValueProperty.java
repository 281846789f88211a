/*
 * Reads an element's m:val attribute into an int through MathVariant and writes the element back,
 * emitting m:val only when the value is nonzero. The parsing constructor sets the default first,
 * then handles attributes, then consumes the element with parseEmpty. The no-argument constructor
 * plus setValue builds one for writing.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathValueProperty extends XmlElementBase {
    private int value;
    private static final StringIndexMap valueKey = new StringIndexMap("m:val");

    public MathValueProperty(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (valueKey.indexOf(name)) {
                    case 0: // Value
                        {
                            // The qualified this is required because the handler's parameter named
                            // value hides the field.
                            MathValueProperty.this.value = MathVariant.parse(value);
                            return true;
                        }
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public MathValueProperty() {
        initFields();
    }

    private void initFields() {
        value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (value != 0) {
            writer.setAttribute("m:val", MathVariant.toValue(value));
        }
        writer.endElement();
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
