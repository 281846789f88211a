/*
 * Holds a hue and an amount, converting between the scaled integers or percentages of the XML
 * attributes and floats in memory. Values of zero are the defaults and are left out on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class HueSaturation extends XmlElementBase
{     
    private float hue;
    private float amount;
    
    private static final StringIndexMap HUE_KEYS = new StringIndexMap(new String[] { "hue", "amt" });
    
    public HueSaturation(final XmlReader reader) {
        setDefaults();        
        parseAttributes(reader, new AttributeHandler() {
            public boolean handleAttribute(String name, String value) {
                switch (HUE_KEYS.indexOf(name))
                {
                    case 0:
                        // The integer attribute is divided by 60000 in floating point, so
                        // hue="5400000" becomes 90.0; writeTo multiplies by 60000 to go back.
                        hue = (float)(ValueConverter.parseInt(value) / 60000.0f);
                        return true;
                    case 1:
                        // amt may be a percentage such as "25%", parsed without its sign to 25.0,
                        // or an integer scaled by 1000 such as "25000", which also becomes 25.0.
                        amount = value.charAt(value.length() - 1) == '%' ? 
                            (float)ValueConverter.parseDoubleValue(StringUtil.substring(
                                value, 0, value.length() - 1)) : (float)(ValueConverter.parseLongValue(value) / 1000.0f);
                        return true;
                }
                return false;
            }
        });
        parseEmpty(reader);
    }
    
    public HueSaturation() {
        setDefaults();
    }

    private void setDefaults() {
        this.hue = 0;
        this.amount = 0;
    }
    
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.addRelationship(prefix, localName, null);
        if (this.hue != 0)
        {
            // Scaling and rounding half-even turns 90.0 back into 5400000.
            writer.setAttribute("hue", ValueConverter.formatInt(
                TypeUtil.toInt(MathUtils.roundHalfEven(this.hue * 60000.0f), 14)));
        }
        if (this.amount != 0)
        {
            // The writer's strictMode picks the form: strict output is the
            // ValueConverter.absDouble result followed by "%"; otherwise the amount is multiplied
            // by 1000 and rounded half-even, so 25.0 becomes 25000.
            if (writer.strictMode) {
                writer.setAttribute("amt", StringUtil.concat(ValueConverter.absDouble(this.amount), "%"));
            }
            else {
                writer.setAttribute("amt", ValueConverter.formatInt(
                    TypeUtil.toInt(MathUtils.roundHalfEven(this.amount * 1000.0f), 14)));
            }
        }
        writer.endElement();
    }
    
    public final float getHue() {
        return hue;
    }

    public final void setHue(float value){
        hue = value;
    }

    public final float getAmount() {
        return amount;
    }

    public final void setAmount(float value){
        amount = value;
    }
}
