/*
 * Holds one boolean, read from the "val" attribute of an XML element and written back in the same
 * place. The reader constructor sets the default, reads the attributes, and then consumes and
 * ignores any child content through parseEmpty. writeTo emits the attribute only when the value is
 * true, so a false value is written as an absent attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BooleanValueElement extends XmlElementBase {
    private boolean value;

    private void initDefaults() {
        this.value = false;
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("val");

    /**
     * Attributes other than "val" are reported as unhandled, and parseAttributes then retries them
     * under their namespace-prefixed name before dropping them.
     */
    public BooleanValueElement(XmlReader reader) {
        initDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String attributeValue) {
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                case 0: {
                    value = ValueConverter.toBoolean(attributeValue);
                    return true;
                }

                default:
                    return false;
                }
            }

        });

        parseEmpty(reader);
    }

    public BooleanValueElement() {
        initDefaults();
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter w, String localName) {
        w.addRelationship(uri, localName, null);
        // False is the default and is left out; when the attribute is written, its value is "1".
        if (value)
            w.setAttribute("val", (value) ? "1" : "0");
        w.writeEndElement();
    }

    public final boolean getValue() {
        return value;
    }

}
