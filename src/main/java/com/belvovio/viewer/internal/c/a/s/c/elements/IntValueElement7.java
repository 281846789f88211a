/*
 * Wraps a single integer "val" attribute on a childless element and converts it with DimensionType
 * in both directions. The value starts at 0 in both constructors and is replaced when "val" is
 * present. writeTo always emits it, so a missing attribute is written back as
 * DimensionType.format(0).
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class IntValueElement7 extends ElementBase {
    private int value;

    private static final StringIndexMap valueName = new StringIndexMap("val");

    public IntValueElement7(XmlReader reader) {
        resetValue();

        parseAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (valueName.indexOf(name)) {
                    case 0: {
                        // The qualified this is needed because the handler parameter named value
                        // shadows the field.
                        IntValueElement7.this.value = DimensionType.parse(value);
                        break;
                    }
                    default:
                        return false;
                }
                return true;
            }
        });
        // parseEmpty runs after the attributes, since the element has no child content to read.
        parseEmpty(reader);
    }

    public IntValueElement7() {
        resetValue();
    }

    private void resetValue() {
        value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ns) {
        writer.addRelationship(prefix, ns, null);

        writer.setAttribute("val", DimensionType.format(value));

        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
