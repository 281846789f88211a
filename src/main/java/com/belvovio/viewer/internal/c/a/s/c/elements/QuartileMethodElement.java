/*
 * Holds the quartileMethod attribute as an int code that InclusiveCodec converts both ways.
 * Reading starts from the default 0, fills in the attribute if it is present and consumes the
 * element as empty. Writing emits the attribute only for a non-zero code, so 0 round-trips as an
 * absent attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class QuartileMethodElement extends XmlElementBase {
    private int method;
    private static final StringIndexMap childNames = new StringIndexMap(
            "quartileMethod");

    public QuartileMethodElement(XmlReader reader) {
        // Set before parsing so that an element without quartileMethod ends up with 0.
        initDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only quartileMethod is accepted; any other attribute returns false as not
                // handled.
                switch (childNames.indexOf(name)) {
                    case 0:
                        QuartileMethodElement.this.method = InclusiveCodec.parse(value);
                        return true;

                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public QuartileMethodElement() {
        initDefaults();
    }

    private void initDefaults() {
        method = 0;
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespace, localName, null);
        // The default method is not written
        if (method != 0) {
            writer.setAttribute("quartileMethod", InclusiveCodec.format(method));
        }
        writer.endElement();
    }

    public final int getMethod() {
        return method;
    }

    /**
     * Accepts any int, and a value of 0 leaves the attribute out on the next write.
     */
    public final void setMethod(int value) {
        method = value;
    }

}
