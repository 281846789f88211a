/*
 * Holds one "val" attribute as an integer code from BarDirectionEnum and writes it back as an
 * element with that attribute. Both constructors first set the code for "col", so input without
 * "val" keeps that value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class ColumnElement extends XmlElementBase {
    private int value;
    private static final StringIndexMap attributeNames = new StringIndexMap("val");

    public ColumnElement(XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ColumnElement.attributeNames.indexOf(name)) {
                    case 0:
                        // Any attribute other than "val" returns false and is left to the base
                        // class.
                        ColumnElement.this.value = BarDirectionEnum.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public ColumnElement() {
        initDefaults();
    }

    private void initDefaults() {
        this.value = BarDirectionEnum.parse("col");
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        // Always written, even when the value is still the "col" default, so output always carries
        // an explicit val.
        writer.setAttribute("val", BarDirectionEnum.toName(this.value));
        writer.writeEndElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
