/*
 * Reads and writes an XML element holding a 2D transform as six attributes: sx and sy scale, kx
 * and ky skew, tx and ty offset. Parsing divides each stored integer by its factor: 1000 for scale
 * unless a % is given, 60000 for skew and 12700 for offset. writeTo multiplies back, rounds
 * half-even and omits any attribute still equal to its default.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.common.Conversions;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class MatrixTransform2 extends XmlElementBase {
    /**
     * Positions 0 to 5 select the switch cases in the constructor.
     */
    private static final StringIndexMap transformNames = new StringIndexMap("sx", "sy", "kx", "ky", "tx", "ty");
    /**
     * Scales are percentages with default 100. Skews are the kx and ky integers divided by 60000.
     */
    private float scaleX, scaleY, skewX, skewY;
    /**
     * Offsets are tx and ty divided by 12700, e.g. "25400" gives 2.0.
     */
    private double translateX, translateY;

    public MatrixTransform2(XmlReader reader) {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String localName, String value) {
                switch (transformNames.indexOf(localName)) {
                    case 0:
                        // Same rule as a color channel: "50%" and "50000" both yield 50.0.
                        scaleX = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.parseInt(value) / 1000.0f;
                        return true;
                    case 1:
                        scaleY = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.parseInt(value) / 1000.0f;
                        return true;
                    case 2:
                        // Example: "2700000" gives 45.0.
                        skewX = ValueConverter.parseLong(value) / 60000.0f;
                        return true;
                    case 3:
                        skewY = ValueConverter.parseLong(value) / 60000.0f;
                        return true;
                    case 4:
                        translateX = ValueConverter.parseDouble(value) / 12700.0;
                        return true;
                    case 5:
                        translateY = ValueConverter.parseDouble(value) / 12700.0;
                        return true;
                }
                return false;
            }
        });
        // Children are not dispatched to any handler here, unlike in ColorTransforms.
        parseEmpty(reader);
    }

    public MatrixTransform2() {
        resetDefaults();
    }

    private void resetDefaults() {
        // writeTo compares against these defaults to skip attributes, so changing a default also
        // changes what gets omitted.
        scaleX = scaleY = 100.0f;
        skewX = skewY = 0.0f;
        translateX = translateY = 0.0;
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespace, localName, null);

        // An attribute is written only when its value differs from the default, so an untouched
        // instance writes just the bare element.
        if (scaleX != 100.0f) {
            if (writer.strictMode) {
                writer.setAttribute("sx", StringUtil.concat(ValueConverter.formatFloat(scaleX), "%"));
            } else {
                writer.setAttribute("sx", ValueConverter.formatInt(Conversions.castToInt(MathUtils.roundHalfEven(scaleX * 1000), 14)));
            }
        }
        if (scaleY != 100.0f) {
            if (writer.strictMode) {
                writer.setAttribute("sy", StringUtil.concat(ValueConverter.formatFloat(scaleY), "%"));
            } else {
                writer.setAttribute("sy", ValueConverter.formatInt(Conversions.castToInt(MathUtils.roundHalfEven(scaleY * 1000), 14)));
            }
        }
        // Example: 45.0 becomes kx="2700000".
        if (skewX != 0.0f) {
            writer.setAttribute("kx", ValueConverter.formatInt(Conversions.castToInt(MathUtils.roundHalfEven(skewX * 60000), 14)));
        }
        if (skewY != 0.0f) {
            writer.setAttribute("ky", ValueConverter.formatInt(Conversions.castToInt(MathUtils.roundHalfEven(skewY * 60000), 14)));
        }
        if (translateX != 0.0) {
            // A long holds results past the int range, e.g. 200000.0 times 12700 gives 2540000000.
            writer.setAttribute("tx", ValueConverter.formatLong(Conversions.castToLong(MathUtils.roundHalfEven(translateX * 12700), 14)));
        }
        if (translateY != 0.0) {
            writer.setAttribute("ty", ValueConverter.formatLong(Conversions.castToLong(MathUtils.roundHalfEven(translateY * 12700), 14)));
        }
        writer.endElement();
    }
}
