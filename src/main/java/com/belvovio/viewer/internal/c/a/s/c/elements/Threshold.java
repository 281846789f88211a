/*
 * Reads and writes a thresh attribute and keeps it as a float percentage, which is NaN until set.
 * Reading accepts both a percent string and a number in thousandths of a percent. Writing picks
 * between those forms from the writer's strictMode flag.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

public class Threshold extends XmlElementBase {

    private float threshold;

    /**
     * String.format with no arguments returns its text unchanged, so the only key is thresh at
     * index 0.
     */
    private static final StringIndexMap thresholdKey = new StringIndexMap(
            String.format("thresh"));

    public Threshold(XmlReader optReader)
    {
        this.resetThreshold();
        this.parseAttributes(optReader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String key, String value)
            {
                switch (thresholdKey.indexOf(key))
                {
                    // For example, "50%" drops the sign and parses to 50, while "50000" parses to
                    // 50000 and divides to 50, so both forms store the same percentage.
                    case 0:
                        // a trailing '%' marks a percentage, otherwise the value is in thousandths of a percent
                        threshold = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.parseFloat(value) / 1000f;
                        return true;
                }
                return false;
            }
        }
        );
        this.parseEmpty(optReader);
    }

    public Threshold()
    {
        this.resetThreshold();
    }

    private void resetThreshold()
    {
        // NaN marks an unset threshold, as distinct from 0, which is a valid percentage.
        threshold = Float.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.addRelationship(prefix, name, null);
        if (writer.strictMode)
        {
            writer.setAttribute(
                    "thresh",
                    StringUtil.appendSuffix(
                            ValueConverter.absDouble(threshold),
                            "%"));
        }
        else
        {
            // The transitional form multiplies back to thousandths and rounds half to even before
            // converting to int; for example, 12.3456 becomes 12345.6 and then 12346.
            writer.setAttribute(
                    "thresh",
                    ValueConverter.format(
                            TypeUtil.toInt(
                                    MathUtils.roundHalfEven(threshold * 1000f),
                                    14)));
        }
        writer.endElement();
    }

    public final float getThreshold()
    {
        return threshold;
    }

    public final void setThreshold(float value)
    {
        threshold = value;
    }
}
