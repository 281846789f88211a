/*
 * Holds a brightness and a contrast value taken from the "bright" and "contrast" attributes of an
 * empty XML element, and writes them back in the same form. The reader constructor sets both
 * values to 0, parses the attributes, and then consumes the element with parseEmpty. writeTo does
 * the reverse: it emits each attribute only when its value is nonzero, as a percent string in
 * strict mode and as thousandths otherwise.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class BrightnessContrast extends XmlElementBase {
    private float brightness;
    private float contrast;

    private static final StringIndexMap ATTRIBUTES = new StringIndexMap("bright", "contrast");

    public BrightnessContrast(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String prefix, String localName) {
                // The handler's first argument is looked up as the attribute name and its second
                // holds the raw value. Names not in ATTRIBUTES return false, which reports them as
                // not handled.
                switch (ATTRIBUTES.indexOf(prefix)) {
                    case 0:
                        // A value ending in "%" is parsed as a number after the sign is stripped,
                        // so "50%" gives 50.0. Any other value is an integer in thousandths, so
                        // "50000" also gives 50.0. An empty value makes charAt throw.
                        brightness = (localName.charAt(localName.length() - 1) == '%')
                                ? (float)ValueConverter.parseDouble(StringUtil.substring(localName, 0, localName.length() - 1))
                                : ((float)ValueConverter.parseInt32(localName) / 1000.0F);
                        return true;
                    case 1:
                        // Contrast accepts the same two forms as brightness, so "-25%" and
                        // "-25000" both give -25.0.
                        contrast = (localName.charAt(localName.length() - 1) == '%')
                                ? (float)ValueConverter.parseDouble(StringUtil.substring(localName,0, localName.length() - 1))
                                : ((float)ValueConverter.parseInt32(localName) / 1000.0F);
                        return true;
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    public BrightnessContrast()
    {
        resetDefaults();
    }

    private void resetDefaults() {
        brightness = 0.0F;
        contrast = 0.0F;
    }

    @Override
    public void writeTo(String prefix, CaseConverter.TransitionalUriWriter writer, String uri) {
        writer.addRelationship(prefix, uri, null);
        // Zero is the default and is left out. In non-strict mode the value is scaled back to
        // thousandths and rounded, so 12.5 is written as "12500".
        if (brightness != 0.0F)
            if (writer.strictMode) {
                writer.setAttribute("bright", StringUtil.append(ValueConverter.formatSingle(brightness), "%"));
            } else {
                writer.setAttribute("bright", ValueConverter.formatInt32(TypeUtil.toInt(MathUtils.round(brightness * 1000.0F), 14)));
            }
        if (contrast != 0.0F)
            if (writer.strictMode) {
                writer.setAttribute("contrast", StringUtil.append(ValueConverter.formatSingle(contrast), "%"));
            } else {
                writer.setAttribute("contrast", ValueConverter.formatInt32(TypeUtil.toInt(MathUtils.round(contrast * 1000.0F), 14)));
            }
        writer.writeEndElement();
    }

    public final float getBrightness() {
        return brightness;
    }

    public final void setBrightness(float value) {
        brightness = value;
    }

    public final float getContrast() {
        return contrast;
    }

    public final void setContrast(float value) {
        contrast = value;
    }

}
