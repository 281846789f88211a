/*
 * Wraps one double read from the val attribute of an element without content, with accessors to
 * read or change it and writeTo to emit it again.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

@SuppressWarnings("WeakerAccess")
public class NumericValueElement extends XmlElementBase {

    /**
     * NaN until a val attribute is read or setValue is called.
     */
    private double value;

    public NumericValueElement(XmlReader e) {
        this.initDefaults();
        this.parseAttributes(e, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (NumericValueElement.valueKeys.indexOf(name)) {
                    case 0:
                        // The handler's value parameter hides the field, so the field is reached
                        // through NumericValueElement.this.
                        NumericValueElement.this.value = XmlElementBase.parseDouble(value);
                        return true;
                }
                return false;
            }
        });

        // parseEmpty is used instead of parseChildren, so no child element is turned into data
        // here.
        this.parseEmpty(e);
    }

    public NumericValueElement() {
        this.initDefaults();
    }

    private static final StringIndexMap valueKeys = new StringIndexMap("val");

    private void initDefaults() {
        this.value = Double.NaN;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        // val is written on every call, even while the value is still the NaN default.
        writer.setAttribute("val", ValueConverter.formatDouble(this.value));
        writer.writeEndElement();
    }

    public final double getValue() {
        return this.value;
    }

    public final void setValue(double value) {
        this.value = value;
    }
}
