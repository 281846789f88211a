/*
 * Holds a size and an autoAdjust flag read from the sz and autoAdjust attributes, and writes them
 * back. The writer's strictMode chooses the sz format on output. Parsing accepts both forms, a
 * percent string or a number in thousandths, so either output can be read again.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class SizeAutoAdjustElement extends XmlElementBase
{
    /**
     * The size in percent; it stays NaN until parsing or setSize assigns it.
     */
    private float size;
    /**
     * Defaults to true; writeTo outputs this attribute only when it is false.
     */
    private boolean autoAdjust;
    
    private static final StringIndexMap ATTRIBUTE_NAMES;
    
    public SizeAutoAdjustElement(final XmlReader reader) {
        super();
        this.initSize();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                switch (SizeAutoAdjustElement.ATTRIBUTE_NAMES.indexOf(name)) {
                    // Examples: sz="50%" gives 50.0, and sz="50000" gives 50000 / 1000 = 50.0.
                    case 0: {
                        // A trailing '%' gives the percentage directly; otherwise the value is in thousandths.
                        SizeAutoAdjustElement.this.size = ((value.charAt(value.length() - 1) == '%') ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1)) : (ValueConverter.parseNumber(value) / 1000.0f));
                        break;
                    }
                    case 1: {
                        SizeAutoAdjustElement.this.autoAdjust = ValueConverter.parseBoolean(value);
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
    
    public SizeAutoAdjustElement() {
        this.initSize();
    }
    
    private void initSize() {
        this.size = Float.NaN;
        this.autoAdjust = true;
    }
    
    @Override
    public void writeTo(final String ns, final TransitionalUriWriter writer, final String name) {
        writer.addRelationship(ns, name, null);
        // In strictMode, sz is the formatted float followed by a percent sign. Otherwise it is
        // size times 1000, rounded by roundHalfEven and made an int, so 50.0 becomes 50000.
        if (writer.strictMode) {
            writer.setAttribute("sz", StringUtil.concat(ValueConverter.formatFloat(this.size), "%"));
        }
        else {
            writer.setAttribute("sz", ValueConverter.formatInteger(TypeUtil.toInt(MathUtils.roundHalfEven(this.size * 1000.0f), 14)));
        }
        if (!this.autoAdjust) {
            // Inside this branch autoAdjust is false, so the value written is always "0".
            writer.setAttribute("autoAdjust", this.autoAdjust ? "1" : "0");
        }
        writer.writeEndElement();
    }
    
    public final float getSize() {
        return this.size;
    }
    
    public final void setSize(final float size) {
        this.size = size;
    }
    
    public final boolean isAutoAdjust() {
        return this.autoAdjust;
    }
    
    public final void setAutoAdjust(final boolean autoAdjust) {
        this.autoAdjust = autoAdjust;
    }
    
    static {
        ATTRIBUTE_NAMES = new StringIndexMap("sz", "autoAdjust");
    }
}
