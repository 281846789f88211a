/*
 * Wraps one val attribute decoded by ValueStdEnum, with the code for "std" as the default; the
 * value can be parsed, read and set, and writeTo emits val only when it differs from that code.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ValueStdElement extends XmlElementBase {
    private int value;

    public static final int STD;

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap(
            "val"
    );

    public ValueStdElement(XmlReader reader) {
        this.initDefaults();
        this.parseAttributes(reader, (k, v) -> {
            switch (ATTRIBUTE_NAMES.indexOf(k)) {
                case 0:
                    this.value = ValueStdEnum.parse(v);
                    return true;
                default:
                    return false;
            }
        });
        this.parseEmpty(reader);
    }

    public ValueStdElement() {
        this.initDefaults();
    }

    private void initDefaults() {
        // Both constructors start from STD, so a parsed element lacking val and a new element both
        // hold it.
        this.value = STD;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.value != STD) {
            writer.setAttribute("val", ValueStdEnum.format(this.value));
        }
        writer.writeEndElement();
    }

    public final int getValue() {
        return value;
    }

    public final void setValue(int valueLocal) {
        // Setting STD here makes writeTo drop the attribute.
        this.value = valueLocal;
    }

    static {
        STD = ValueStdEnum.parse("std");
    }
}
