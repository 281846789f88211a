/*
 * Holds four inset values (l, t, r, b) as floats in percent units. Parsing accepts either a
 * percentage string ending in '%' or an integer in thousandths. writeTo chooses between those two
 * forms based on the writer's strictMode. Zero is both the default and the value left out on
 * write, so an inset of 0 never appears in the output. The getters and setters read and replace
 * the four fields directly.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.XmlReader;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;

public class ShapeInsets extends XmlElementBase {
    private float left;
    private float top;
    private float right;
    private float bottom;

    /**
     * Each name's position is its case number in the attribute switch.
     */
    private static final StringIndexMap childNames = new StringIndexMap(new String[]{"l", "t", "r", "b"});

    public ShapeInsets(XmlReader reader) {
        resetDefaults();

        // A trailing '%' marks a plain percentage; otherwise the value is scaled by 1000.
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value) {
                switch (childNames.indexOf(name)) {
                    case 0:
                        // Example: "25%" loses its sign and parses to 25.0, while "25000" parses
                        // as the int 25000 and divides to 25.0, so both forms store the same
                        // value.
                        left = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.toDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.toInt(value) / 1000f;
                        return true;
                    case 1:
                        top = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.toDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.toInt(value) / 1000f;
                        return true;
                    case 2:
                        right = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.toDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.toInt(value) / 1000f;
                        return true;
                    case 3:
                        bottom = value.charAt(value.length() - 1) == '%'
                                ? (float) ValueConverter.toDouble(StringUtil.substring(value, 0, value.length() - 1))
                                : ValueConverter.toInt(value) / 1000f;
                        return true;
                    default:
                        return false;
                }
            }
        });
        // Runs after the attributes to move the reader past the element; no children are read.
        parseEmpty(reader);
    }

    public ShapeInsets() {
        resetDefaults();
    }

    private void resetDefaults() {
        this.left = 0f;
        this.top = 0f;
        this.right = 0f;
        this.bottom = 0f;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        // resolveUri gives the prefix bound to the DrawingML main namespace. Unless that prefix is
        // "a", the namespace is passed so the element carries its own declaration.
        if (!"a".equals(writer.resolveUri("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.addRelationship(prefix, localName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.addRelationship(prefix, localName, null);
        }
        // Zero is omitted because it equals the default that parsing starts from.
        if (this.left != 0f) {
            // Strict output writes the stored percentage through formatFloat followed by a '%'
            // sign.
            if (writer.strictMode) {
                writer.setAttribute("l", StringUtil.concat(ValueConverter.formatFloat(this.left), "%"));
            } else {
                // Transitional output scales back to thousandths with half-even rounding: 12.3456
                // becomes 12345.6, which rounds to 12346.
                writer.setAttribute("l", ValueConverter.formatValue(TypeUtil.toInt(MathUtils.roundHalfEven(this.left * 1000f), 14)));
            }
        }
        if (this.top != 0f) {
            if (writer.strictMode) {
                writer.setAttribute("t", StringUtil.concat(ValueConverter.formatFloat(this.top), "%"));
            } else {
                writer.setAttribute("t", ValueConverter.formatValue(TypeUtil.toInt(MathUtils.roundHalfEven(this.top * 1000f), 14)));
            }
        }
        if (this.right != 0f) {
            if (writer.strictMode) {
                writer.setAttribute("r", StringUtil.concat(ValueConverter.formatFloat(this.right), "%"));
            } else {
                writer.setAttribute("r", ValueConverter.formatValue(TypeUtil.toInt(MathUtils.roundHalfEven(this.right * 1000f), 14)));
            }
        }
        if (this.bottom != 0f) {
            if (writer.strictMode) {
                writer.setAttribute("b", StringUtil.concat(ValueConverter.formatFloat(this.bottom), "%"));
            } else {
                writer.setAttribute("b", ValueConverter.formatValue(TypeUtil.toInt(MathUtils.roundHalfEven(this.bottom * 1000f), 14)));
            }
        }
        writer.endElement();
    }

    public final float getLeft() {
        return this.left;
    }

    public final void setLeft(float value) {
        this.left = value;
    }

    public final float getTop() {
        return this.top;
    }

    public final void setTop(float value) {
        this.top = value;
    }

    public final float getRight() {
        return this.right;
    }

    public final void setRight(float value) {
        this.right = value;
    }

    public final float getBottom() {
        return this.bottom;
    }

    public final void setBottom(float value) {
        this.bottom = value;
    }
}
