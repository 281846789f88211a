/*
 * Holds two percentage attributes, d and sp, read from an element without children and written
 * back the same way. Both start as NaN, which marks them unset: the reading constructor overwrites
 * only the ones present, and writeTo skips NaN values. A value read with a trailing % is taken
 * as-is, and a bare integer is divided by 1000. writeTo chooses between these two forms using the
 * writer's strictMode.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/** Measurement of the spacing between items. */
public class SpacingSettings extends XmlElementBase {

    public SpacingSettings(XmlReader reader) {
        initDefaults();

        class ElementAttributeHandler implements AttributeHandler {
            public boolean handleAttribute(String attributeName, String value) {
                switch (childNames.indexOf(attributeName)) {
                    case 0: {
                        // The same rule applies to both attributes: "50%" gives 50.0 and "50000"
                        // gives 50000 / 1000 = 50.0. An empty value throws from charAt(-1).
                        distance = (value.charAt(value.length() - 1) == '%')
                                ? (float) ValueConverter.toDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.toInt32(value) / 1000.0f;
                        break;
                    }
                    case 1: {
                        space = (value.charAt(value.length() - 1) == '%')
                                ? (float) ValueConverter.toDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.toInt32(value) / 1000.0f;
                        break;
                    }  
                    default:
                        return false;
                }
                return true;
            }
        }
        parseAttributes(reader, new ElementAttributeHandler());
        // No child handler is registered; parseEmpty is called once the attributes are read.
        parseEmpty(reader);
    }

    /** Creates empty element. */
    public SpacingSettings() {
        initDefaults();
    }

    private void initDefaults() {
        // NaN rather than 0 marks a value as unset, so an explicit zero is still written.
        distance = Float.NaN;
        space = Float.NaN;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter uriWriter, String elementName) {        
        uriWriter.addRelationship(prefix, elementName, null);

        // Non-strict output multiplies by 1000 and rounds half-even, so 2.5 becomes 2500, which
        // the reading rule turns back into 2.5.
        if (Float.isNaN(distance)) {
            // Unset values are not written.
        } else if (uriWriter.strictMode) {
            uriWriter.setAttribute("d", StringUtil.concat(ValueConverter.formatFloat(distance), "%"));
        } else {
            uriWriter.setAttribute("d", ValueConverter.formatInt(
                    TypeUtil.toInt(MathUtils.roundHalfEven(distance * 1000.0f), 14)));
        }

        if (Float.isNaN(space)) {
            // Unset values are not written.
        } else if (uriWriter.strictMode) {
            uriWriter.setAttribute("sp", StringUtil.concat(ValueConverter.formatFloat(space), "%"));
        } else {
            uriWriter.setAttribute("sp", ValueConverter.formatInt(
                    TypeUtil.toInt(MathUtils.roundHalfEven(space * 1000.0f), 14)));
        }

        uriWriter.writeEndElement();
    }

    public final float getDistance()
    {
        return distance;
    }

    /**
     * Passing Float.NaN clears the value, so writeTo omits d.
     */
    public final void setDistance(float value)
    {
        distance = value;
    }

    public final float getSpace()
    {
        return space;
    }

    public final void setSpace(float value)
    {
        space = value;
    }

    private float distance;
    private float space;
    
    /**
     * Index 0 is d and 1 is sp, matching the case labels.
     */
    private static final StringIndexMap childNames = new StringIndexMap("d", "sp");
}
