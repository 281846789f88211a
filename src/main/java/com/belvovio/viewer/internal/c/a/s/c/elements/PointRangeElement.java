/*
 * Reads and writes a range element with three unsigned numbers (id, min, max) and two flags (man,
 * pt). Defaults of zero and false are set before attributes are parsed, and the element is then
 * consumed with parseEmpty. writeTo leaves out every attribute still at its default, so a range
 * with only max set to 12 and pt set writes just the max and pt attributes.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PointRangeElement extends XmlElementBase {
    private long id;
    private long min;
    private long max;
    private boolean manual;
    private boolean point;

    public PointRangeElement(XmlReader reader) {
        this.resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        id = parseUnsignedLong(value);
                        return true;
                    case 1:
                        min = parseUnsignedLong(value);
                        return true;
                    case 2:
                        max = parseUnsignedLong(value);
                        return true;
                    case 3:
                        manual = ValueConverter.parseBoolean(value);
                        return true;
                    case 4:
                        point = ValueConverter.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public PointRangeElement() {
        this.resetDefaults();
    }

    /**
     * Runs before attribute parsing in the reading constructor; the values it sets are exactly the
     * ones writeTo treats as omittable.
     */
    private void resetDefaults() {
        this.id = 0;
        this.min = 0;
        this.max = 0;
        this.manual = false;
        this.point = false;
    }

    @Override
    public void writeTo(String name, TransitionalUriWriter writer, String parentName) {
        writer.addRelationship(name, parentName, null);
        // The test looks only at the low 32 bits, so a value whose low 32 bits are all zero is
        // left out just like 0.
        if ((this.id & 0xffffffffL) != 0) {
            writer.setAttribute("id", ValueConverter.formatUnsignedInt(this.id));
        }
        if ((this.min & 0xffffffffL) != 0) {
            writer.setAttribute("min", ValueConverter.formatUnsignedInt(this.min));
        }
        if ((this.max & 0xffffffffL) != 0) {
            writer.setAttribute("max", ValueConverter.formatUnsignedInt(this.max));
        }
        // Flags are written only when true, so the value emitted is always "1".
        if (this.manual) {
            writer.setAttribute("man", this.manual ? "1" : "0");
        }
        if (this.point) {
            writer.setAttribute("pt", this.point ? "1" : "0");
        }
        writer.writeEndElement();
    }

    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("id", "min", "max", "man", "pt");
}
