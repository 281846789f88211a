/*
 * Holds one spacing percentage, read from and written to a val attribute in one of two encodings.
 * When reading, a value ending in '%' is taken as the percentage itself, and any other value is
 * divided by 1000. writeTo chooses the encoding from the writer's strictMode. The getter and
 * setter expose the stored percentage.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SpacingPercent extends XmlElementBase {

    // <summary>
    // Specifies the amount of vertical space, specified as a percentage,
    // which should be used within text boxes as spacing between the individual paragraphs of text in this text body.
    // </summary>
    private float value;

    private static final StringIndexMap valueNames = new StringIndexMap("val");
    
    public SpacingPercent(XmlReader reader) {
        resetDefaults();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String text) {
                switch (valueNames.indexOf(name)) {
                    // For example, "50%" parses to 50, and "50000" gives 50000 / 1000 = 50. An
                    // empty value would fail on charAt.
                    case 0:
                        // val
                        value = (float)((text.charAt(text.length() - 1) == '%')
                                ? ValueConverter.parseDouble(StringUtil.substring(text, 0, text.length() - 1))
                                : ValueConverter.parseDouble(text) / 1000.0F);
                        return true;
                    default:
                        return false;
                }
	    }
        });
        parseEmpty(reader);
    }

    public SpacingPercent() {
        resetDefaults();
    }
    
    private void resetDefaults() {
        // NaN is the value until a val attribute is parsed or setValue is called.
        value = Float.NaN;
    }

    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String name) {
        writer.addRelationship(ns, name, null);
        // Strict output writes the percentage with a '%' suffix. Otherwise the value is scaled
        // back by 1000, so 12.5 becomes 12500 after half-even rounding.
        if (writer.strictMode) {
            writer.setAttribute("val", StringUtil.concat(ValueConverter.formatValue(value), "%"));
        } else {
            writer.setAttribute("val", ValueConverter.intToString(TypeUtil.toInt(MathUtils.roundHalfEven(value * 1000), 14)));
        }
        writer.endElement();
    }

    /**
     * Gets a percentage value used to express spacing.
     */
    public final float getValue() {
        return value;
    }

    /**
     * No range check is made. The value is written as given on the next writeTo.
     */
    public final void setValue(float value) {
        this.value = value;
    }
}
