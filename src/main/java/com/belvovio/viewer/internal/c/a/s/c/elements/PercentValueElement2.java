/*
 * Holds one percentage that is read from and written to a val attribute. It is stored as the
 * integer attribute divided by 100. NaN marks a missing value, and writeTo then omits the
 * attribute.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class PercentValueElement2 extends XmlElementBase
{
    /**
     * Example: val="2500" is stored as 25.0 and written back as 2500.
     */
    private float value;
    
    private static final StringIndexMap VAL_KEY;
    
    public PercentValueElement2(final XmlReader reader) {
        super();
        this.initValue();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (PercentValueElement2.VAL_KEY.indexOf(name)) {
                    case 0: {
                        // Dividing by a float literal avoids integer division, so val="2550" gives
                        // 25.5 rather than 25.
                        PercentValueElement2.this.value = ValueConverter.parseInteger(value) / 100.0f;
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
        this.parseEmpty(reader);
    }
    
    public PercentValueElement2() {
        this.initValue();
    }
    
    private void initValue() {
        this.value = Float.NaN;
    }
    
    @Override
    public void writeTo(final String ns, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        if (!FloatUtil.isNaN(this.value)) {
            // Reverses the read: the value times 100 is rounded with MathUtils.roundHalfEven and
            // converted to int, so 25.5 becomes 2550 again.
            writer.setAttribute("val", ValueConverter.formatInteger(TypeUtil.toInt(MathUtils.roundHalfEven(this.value * 100.0f), 14)));
        }
        writer.writeEndElement();
    }
    
    public final float getValue() {
        return this.value;
    }
    
    public final void setValue(final float value) {
        this.value = value;
    }
    
    static {
        VAL_KEY = new StringIndexMap("val");
    }
}
