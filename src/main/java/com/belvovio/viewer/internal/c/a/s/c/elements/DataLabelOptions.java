/*
 * Holds three tri-state flags for data labels (series name, category name, value), read from
 * attributes of an empty element and written back as attributes. Each flag is a byte where -1
 * means unset and is omitted on output. initFields sets that state in both constructors before any
 * attribute is parsed, so absent attributes stay unset.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class DataLabelOptions extends XmlElementBase {
    public DataLabelOptions(XmlReader reader) {
        initFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                // The index follows the ATTRIBUTE_KEYS order; unlisted attributes return false to
                // parseAttributes.
                switch (ATTRIBUTE_KEYS.indexOf(name)) {
                    case 0:
                        showSeriesName = parseBooleanByte(value);
                        return true;
                    case 1:
                        showCategoryName = parseBooleanByte(value);
                        return true;
                    case 2:
                        showValue = parseBooleanByte(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public DataLabelOptions() {
        initFields();
    }

    private void initFields() {
        showSeriesName = -1;
        showCategoryName = -1;
        showValue = -1;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        // Only 1 is written as "1"; any other set value, including one stored through a setter
        // such as 2, is written as "0".
        if (showSeriesName != -1)
            writer.setAttribute("seriesName", showSeriesName == 1 ? "1" : "0");
        if (showCategoryName != -1)
            writer.setAttribute("categoryName", showCategoryName == 1 ? "1" : "0");
        if (showValue != -1)
            writer.setAttribute("value", showValue == 1 ? "1" : "0");
        writer.endElement();
    }

    /**
     * Holds -1 for unset, otherwise the result of parseBooleanByte or a setter value; the same
     * convention holds for the other two flags.
     */
    private byte showSeriesName;

    public final byte getShowSeriesName() {
        return showSeriesName;
    }

    public final void setShowSeriesName(byte showSeriesName) {
        this.showSeriesName = showSeriesName;
    }

    private byte showCategoryName;

    public final byte getShowCategoryName() {
        return showCategoryName;
    }

    public final void setShowCategoryName(byte showCategoryName) {
        this.showCategoryName = showCategoryName;
    }

    private byte showValue;

    public final byte getShowValue() {
        return showValue;
    }

    public final void setShowValue(byte showValue) {
        this.showValue = showValue;
    }

    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap("seriesName", "categoryName",
            "value");
}
