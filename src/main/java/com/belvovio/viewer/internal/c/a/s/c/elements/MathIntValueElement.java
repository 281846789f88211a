/*
 * Holds one integer value parsed from the "m:val" attribute through OnOffEnum. It writes the value
 * back on an empty element, with zero meaning not set.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathIntValueElement extends XmlElementBase {
    private int mathValue;

    private static final StringIndexMap attributeKeys = new StringIndexMap("m:val");

    public MathIntValueElement(XmlReader reader) {
        resetValue();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (attributeKeys.indexOf(attrName)) {
                    // OnOffEnum turns the text into an int. A parsed result of 0 cannot be told
                    // apart from an absent attribute.
                    case 0: mathValue = OnOffEnum.parse(attrValue); return true;
                    default: return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public MathIntValueElement() {
        resetValue();
    }

    private void resetValue() {
        // Zero is the unset marker that writeTo checks, so both constructors start from it.
        mathValue = 0;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String tagName) {
        writer.addRelationship(prefix, tagName, null);
        // A value of 0 is never written; e.g. after setMathValue(0) the element comes out with no
        // attributes.
        if (mathValue != 0) writer.setAttribute("m:val", OnOffEnum.format(mathValue));
        writer.endElement();
    }

    public final int getMathValue() {
        return mathValue;
    }

    public final void setMathValue(int mathValue) {
        this.mathValue = mathValue;
    }
}
