/*
 * Holds a single integer read from the val attribute through NumberScale.parse and written back
 * through NumberScale.format, with 0 as the default that is left out on write.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;

public class ValueElement2 extends XmlElementBase {

    /**
     * 0 also serves as the unset value, so a val that NumberScale.parse maps to 0 is dropped when
     * writing, just like a missing one.
     */
    private int value;
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("val");

    public ValueElement2(final XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (ValueElement2.ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        ValueElement2.this.value = NumberScale.parse(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });

        // parseEmpty is called here in place of parseChildren, and no child content is kept.
        parseEmpty(reader);
    }

    public ValueElement2() {
        initDefaults();
    }

    private void initDefaults() {
        value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);

        if (value != 0) {
            writer.setAttribute("val", NumberScale.format(value));
        }

        writer.endElement();
    }

    public final int getValue() {
        return value;
    }

    /**
     * Setting 0 makes writeTo omit the val attribute.
     */
    public final void setValue(int value) {
        this.value = value;
    }

}
