/*
 * Holds a percentage offset read from attribute a in either of two forms and writes it back in the
 * form that the writer's strictMode selects.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CaseConverter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PercentValue5 extends XmlElementBase {
    /**
     * NaN until a value is read or set.
     */
    private float offset;


    private static final StringIndexMap ELEMENT_NAMES = new StringIndexMap("a");

    public PercentValue5(final XmlReader reader) {
        initDefaults();
        parseAttributes(reader, new XmlElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String s, String value) {
                switch (ELEMENT_NAMES.indexOf(s)) {
                    case 0: {
                        // An empty value makes charAt throw StringIndexOutOfBoundsException. A
                        // trailing % marks a plain percentage, so "25%" gives 25.0; otherwise the
                        // number is in thousandths of a percent, so "25000" gives 25000 / 1000 =
                        // 25.0.
                        if (value.charAt(value.length() - 1) == '%')
                            offset = (float)ValueConverter.parseDouble(
                                    StringUtil.substring(value, 0, value.length() - 1));
                        else
                            offset = ValueConverter.parseInt(value) / 1000.0F;
                        return true;
                    }
                }
                return false;
            }
        });
        parseEmpty(reader);
    }

    public PercentValue5() {
        initDefaults();
    }

    private void initDefaults() {
        this.offset = Float.NaN;
    }

    @Override
    public void writeTo(String namespacePrefix, CaseConverter.TransitionalUriWriter writer, String localName) {
        writer.addRelationship(namespacePrefix, localName, null);

        // Strict mode writes the formatted float with "%" appended. Otherwise the offset is scaled
        // back to thousandths and rounded half to even, so 25.0 becomes 25000 and 12.3456 becomes
        // about 12345.6, which rounds to 12346.
        if (writer.strictMode) {
            writer.setAttribute("a",
                    StringUtil.concat(ValueConverter.formatFloat(this.offset), "%"));
        } else {
            writer.setAttribute("a",
                    ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(offset * 1000.0F), 14)));
        }       
        
        writer.writeEndElement();
    }

    public final float getOffset() {
        return offset;
    }

    public final void setOffset(float value) {
        offset = value;
    }
}
