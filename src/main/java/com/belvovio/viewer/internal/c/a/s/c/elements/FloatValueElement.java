package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/**
 * Element with a 'val' attribute holding a float value.
 */
public class FloatValueElement extends XmlElementBase {
    /**
     * Holds NaN until a 'val' attribute is read or setValue is called.
     */
    private float value;

    /**
     * Only 'val' is recognised; other attributes make the handler return false.
     */
    private static final StringIndexMap valIndex = new StringIndexMap("val");

    /**
     * Creates the element from an XML stream.
     *
     * @param reader The XML stream.
     */
    public FloatValueElement(XmlReader reader) {
        init();

        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                switch (valIndex.indexOf(attrName)) {
                    // Both forms land on the same scale: "50%" gives 50, and "50000" gives 50000 /
                    // 1000 = 50.
                    case 0:
                        // A trailing '%' marks a percentage; otherwise the value is given in thousandths.
                        value = attrValue.charAt(attrValue.length() - 1) == '%' ?
                                (float) ValueConverter.parseDouble(StringUtil.substring(attrValue, 0, attrValue.length() - 1)) :
                                ValueConverter.parseInt(attrValue) / 1000f;
                        return true;
                    default:
                        return false;
                }
            }
        });

        parseEmpty(reader);
    }

    public FloatValueElement() {
        init();
    }

    private void init() {
        value = Float.NaN;
    }

    /**
     * Writes the element to an XML stream.
     *
     * @param prefix     The XML namespace prefix.
     * @param writer     The XML stream writer.
     * @param elementTag The XML tag.
     */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementTag) {
        writer.addRelationship(prefix, elementTag, null);

        // Strict mode writes the value as a percentage with '%'. Otherwise it writes thousandths
        // rounded half-even, so 12.3456 becomes 12345.6 and is written as 12346.
        if (writer.strictMode) {
            writer.setAttribute(
                    "val",
                    StringUtil.concat(ValueConverter.formatFloat(value), "%"));
        } else {
            writer.setAttribute(
                    "val",
                    ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(value * 1000f), 14)));
        }

        writer.writeEndElement();
    }

    /**
     * Gets the value.
     * @return The value.
     */
    public final float getValue() {
        return value;
    }

    /**
     * Sets the value.
     * @param value The value.
     */
    public final void setValue(float value) {
        this.value = value;
    }
}
