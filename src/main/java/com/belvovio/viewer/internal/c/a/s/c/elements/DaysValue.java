/*
 * Holds one "val" attribute as an index into PeriodUnits, defaulting to the index of "days".
 * Parsing maps the attribute text through PeriodUnits.indexOf, and writeTo maps it back through
 * PeriodUnits.nameAt, so the value round-trips as a unit name rather than a number.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public final class DaysValue extends XmlElementBase {
    // Fields
    private int value = DEFAULT_VALUE;
    // Constants
    public static final int DEFAULT_VALUE = PeriodUnits.indexOf("days");
    // Static fields
    private static final StringIndexMap ATTRIBUTE_NAMES;

    static {
        // Initialize attribute name map
        ATTRIBUTE_NAMES = new StringIndexMap("val");
    }

    public DaysValue(XmlReader reader) {
        // Delegates to the empty no-argument constructor. The field default has already been
        // applied, so an absent "val" keeps the "days" index.
        this();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String attrValue) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        DaysValue.this.value = PeriodUnits.indexOf(attrValue);
                        return true;
                    default:
                        return false;
                }
            }
        });
        this.parseEmpty(reader);
    }

    public DaysValue() {
    }

    @Override
    public void writeTo(String uri, TransitionalUriWriter writer, String name) {
        writer.addRelationship(uri, name, null);
        // Written even when the value equals DEFAULT_VALUE, so val is never omitted.
        writer.setAttribute("val", PeriodUnits.nameAt(this.value));
        writer.endElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
