/*
 * Maps one XML element with a single "val" attribute to an int and back: the reading constructor
 * turns "val" into an int through AxisCrossesMapper.parseCrosses, and writeTo turns it back with
 * formatCrosses. The two mappers must stay inverse for a read-write round trip to keep the text.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class CrossesElement extends XmlElementBase {
    private int value;

    private static final StringIndexMap NAMES = new StringIndexMap(
            "val");

    public CrossesElement(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // Only index 0 ("val") is claimed; any other attribute name returns false and is
                // not kept.
                switch (NAMES.indexOf(name)) {
                    case 0: {
                        CrossesElement.this.value = AxisCrossesMapper.parseCrosses(value);
                        return true;
                    }
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public CrossesElement() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String ln) {
        writer.addRelationship(prefix, ln, null);
        // "val" is written on every call, even for an instance from the no-argument constructor,
        // where value is still the int default 0.
        writer.setAttribute("val", AxisCrossesMapper.formatCrosses(this.value));
        writer.endElement();
    }

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }

}
