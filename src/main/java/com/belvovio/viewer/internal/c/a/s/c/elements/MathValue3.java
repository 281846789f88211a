/*
 * Holds one integer code parsed from an m:val attribute through VerticalPosition and writes it
 * back in the same form.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathValue3 extends XmlElementBase {

    private int value;

    /**
     * The key includes the m: prefix, so it matches only an attribute name passed in exactly that
     * form.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "m:val");

    public MathValue3(XmlReader xmlReader) {
        super();
        initFields();

        parseAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        MathValue3.this.value = VerticalPosition.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(xmlReader);
    }

    public MathValue3() {
        super();
        initFields();
    }

    private void initFields() {
        // 0 is the value after both constructors and for an element read without m:val.
        value = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter xmlWriter, String localName) {
        xmlWriter.addRelationship(prefix, localName, null);
        // m:val is always written, even for the default 0, by formatting the code through
        // VerticalPosition.format.
        xmlWriter.setAttribute("m:val", VerticalPosition.format(value));
        xmlWriter.endElement();
    }

    public final int getValue() {
        return value;
    }

    /**
     * No range check is made: any int is stored here and later passed to VerticalPosition.format.
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
