/*
 * Holds the max, min, major unit and minor unit settings of an axis scale as raw strings. The
 * reader constructor copies the four attributes into fields and then reads the element as empty.
 * The setters allow a scale to be built or changed by hand, and writeTo writes each attribute only
 * when its field is non-null.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AxisScale extends XmlElementBase {
    private String max;
    private String min;
    private String majorUnit;
    private String minorUnit;
    /**
     * Table positions 0–3 are the case labels in the attribute switch below.
     */
    private static final StringIndexMap ATTRIBUTES =
            new StringIndexMap("max", "min", "majorUnit", "minorUnit");

    public AxisScale(XmlReader reader) {
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String 名稱, String value) {
                // An attribute not in the table returns false, and its value is not kept.
                switch (ATTRIBUTES.indexOf(名稱)) {
                    case 0:
                        max = value;
                        return true;

                    case 1:
                        min = value;
                        return true;

                    case 2:
                        majorUnit = value;
                        return true;

                    case 3:
                        minorUnit = value;
                        return true;
                }

                return false;
            }
        });
        // Runs after attribute parsing to finish reading the element, which this class reads as
        // having no child content.
        parseEmpty(reader);
    }

    /**
     * Leaves all four fields null, so writeTo on a fresh instance writes the element with no
     * attributes.
     */
    public AxisScale() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String 名稱) {
        writer.addRelationship(prefix, 名稱, null);
        if (max != null) {
            writer.setAttribute("max", max);
        }
        if (min != null) {
            writer.setAttribute("min", min);
        }
        if (majorUnit != null) {
            writer.setAttribute("majorUnit", majorUnit);
        }
        if (minorUnit != null) {
            writer.setAttribute("minorUnit", minorUnit);
        }
        writer.writeEndElement();
    }

    public final String getMax() {
        return max;
    }

    /**
     * Setting null removes the attribute from the next writeTo output. The same holds for the
     * other setters.
     */
    public final void setMax(String value) {
        max = value;
    }

    public final String getMin() {
        return min;
    }

    public final void setMin(String value) {
        min = value;
    }

    public final String getMajorUnit() {
        return majorUnit;
    }

    public final void setMajorUnit(String value) {
        majorUnit = value;
    }

    public final String getMinorUnit() {
        return minorUnit;
    }

    public final void setMinorUnit(String value) {
        minorUnit = value;
    }
}
