/*
 * Reads and writes a top-N filter element with boolean top and percent flags and double val and
 * filterVal values. Defaults are top true, percent false and both numbers NaN. writeTo omits every
 * attribute still at its default except val.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

public class TopNFilterElement extends XmlElementBase {
    private boolean topFlag;
    private boolean percentFlag;
    private double valValue;
    private double filterValValue;

    private static final StringIndexMap filterAttributeNames = new StringIndexMap(
        "top",
        "percent",
        "val",
        "filterVal"
    );

    public TopNFilterElement(XmlReader reader) {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (filterAttributeNames.indexOf(name)) {
                    case 0:
                        topFlag = ValueConverter.parseBoolean(value);
                        return true;
                    case 1:
                        percentFlag = ValueConverter.parseBoolean(value);
                        return true;
                    case 2:
                        valValue = XmlElementBase.parseDouble(value);
                        return true;
                    case 3:
                        filterValValue = XmlElementBase.parseDouble(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public TopNFilterElement() {
        resetDefaults();
    }

    /**
     * Both constructors start from these defaults, and writeTo compares against them to decide
     * which attributes to skip.
     */
    private void resetDefaults() {
        topFlag = true;
        percentFlag = false;
        valValue = Double.NaN;
        filterValValue = Double.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter stw, String name) {
        stw.addRelationship(prefix, name, null);
        // This is reached only when topFlag is false, so the written value is always "0" and the
        // default true is never written.
        if (!topFlag)
            stw.setAttribute("top", topFlag ? "1" : "0");

        // Likewise, only a true percent flag is written, as "1".
        if (percentFlag)
            stw.setAttribute("percent", percentFlag ? "1" : "0");

        // val is written unconditionally, so an element parsed without val, or built by the
        // no-argument constructor, writes the formatted NaN.
        stw.setAttribute("val", ValueConverter.formatDouble(valValue));

        // filterVal stays optional: NaN marks it unset and suppresses the attribute.
        if (!DoubleHelper.isNaN(filterValValue))
            stw.setAttribute("filterVal", ValueConverter.formatDouble(filterValValue));

        stw.endElement();
    }

}
