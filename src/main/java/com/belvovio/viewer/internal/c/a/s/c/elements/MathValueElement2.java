/*
 * Wraps a single m:val attribute, stored as an int code from FontStyleCodec and either read from
 * XML or set directly; code 0 means no attribute is written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MathValueElement2 extends XmlElementBase {
    private int value;

    @Override
    public void writeTo(String ns, TransitionalUriWriter xw, String name) {
        xw.addRelationship(ns, name, null);
        // Code 0 is the default from initDefaults and is never written.
        if (value != 0) {
            xw.setAttribute("m:val", FontStyleCodec.styleName(value));
        }
        xw.endElement();
    }

    public final void setValue(int value) {
        this.value = value;
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("m:val");

    public MathValueElement2(XmlReader xr) {
        // Runs before parsing so that an element without m:val keeps code 0.
        initDefaults();
        parseAttributes(xr, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String attributeName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(attributeName)) {
                    case 0:
                        // The qualified this is needed because the handler's value parameter
                        // shadows the field.
                        MathValueElement2.this.value = FontStyleCodec.styleCode(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(xr);
    }

    public MathValueElement2() {
        initDefaults();
    }

    private void initDefaults() {
        value = 0;
    }
}
