/*
 * Holds an animation element's optional by, from, to and bounce-end values plus a nested behavior
 * child, reads them from XML and writes them back. The reading constructor fills fields through
 * attribute and child callbacks keyed by positions in a shared name table. writeTo reverses each
 * unit conversion and skips any value still NaN. NaN is the not-set marker, so resetValues runs
 * before parsing; otherwise Java's default 0 would be written as a real value.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnimateElement2 extends XmlElementBase {
    public AnimateElement2(final XmlReader reader) {
        this.resetValues();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String key, String value) {
                // Cases are positions in attributeNames, so the array order and these case numbers
                // must change together.
                switch (AnimateElement2.attributeNames.indexOf(key)) {
                case 0:
                    // stored in 1/60000 units
                    AnimateElement2.this.by = ValueConverter.toInt32(value) / 60000.0F;
                    return true;
                case 1:
                    AnimateElement2.this.from = ValueConverter.toInt32(value) / 60000.0F;
                    return true;
                case 2:
                    AnimateElement2.this.to = ValueConverter.toInt32(value) / 60000.0F;
                    return true;
                // A percent form keeps its number unscaled, so "50%" and "50000" both store 50.0F.
                // An empty value makes charAt throw, because the last character is read without a
                // length check.
                case 3:
                    // either a percentage or a value in 1/1000 units
                    AnimateElement2.this.bounceEnd = value.charAt(value.length() - 1) == '%' 
                        ? (float) ValueConverter.toDouble(StringUtil.substring(value, 0, value.length() - 1))
                        : ValueConverter.toSingle(value) / 1000.0F;
                    return true;
                default:
                    return false;
                }
            }
        });
        this.parseChildren(reader, new ChildHandler() {
            @Override
            public boolean handleChild(XmlReader child) {
                // The child's local name is looked up in the same table, where index 4 is cBhvr;
                // any other child returns false.
                switch (AnimateElement2.attributeNames.indexOf(reader.getLocalName())) {
                case 4:
                    AnimateElement2.this.commonBehavior = new AnimationBehavior(reader);
                    return true;
                default:
                    return false;
                }
            }
        });
    }
    
    /**
     * Builds an element with every value unset and a fresh default behavior, so writeTo has a
     * behavior child to emit.
     */
    public AnimateElement2() {
        this.resetValues();
        this.commonBehavior = new AnimationBehavior();
    }
    
    /**
     * writeTo emits only the values that are not NaN.
     */
    private void resetValues() {
        this.by = Float.NaN;
        this.from = Float.NaN;
        this.to = Float.NaN;
        this.bounceEnd = Float.NaN;
    }
    
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.addRelationship(prefix, name, null);
        if (!FloatUtil.isNaN(this.by)) {
            writer.setAttribute("by", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.by * 60000.0F), 14)));
        }
        if (!FloatUtil.isNaN(this.from)) {
            writer.setAttribute("from", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.from * 60000.0F), 14)));
        }
        if (!FloatUtil.isNaN(this.to)) {
            writer.setAttribute("to", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.to * 60000.0F), 14)));
        }
        if (!FloatUtil.isNaN(this.bounceEnd)) {
            // In strict mode bounceEnd is written as a percent string through absDouble. Otherwise
            // it is scaled by 1000, so 50.0F gives "50000".
            if (writer.strictMode) {
                writer.setAttribute("p14:bounceEnd", StringUtil.concat(ValueConverter.absDouble(this.bounceEnd), "%"));
            }
            else {
                writer.setAttribute("p14:bounceEnd", ValueConverter.formatInt(TypeUtil.toInt(MathUtils.roundHalfEven(this.bounceEnd * 1000.0F), 14)));
            }
        }
        this.commonBehavior.writeTo("p", writer, "cBhvr");
        writer.endElement();
    }
    
    public final float getBy() {
        return this.by;
    }
    
    public final void setBy(float value) {
        this.by = value;
    }
    
    public final float getFrom() {
        return this.from;
    }
    
    public final void setFrom(float value) {
        this.from = value;
    }
    
    public final float getTo() {
        return this.to;
    }
    
    public final void setTo(float value) {
        this.to = value;
    }
    
    public final AnimationBehavior getCommonBehavior() {
        return this.commonBehavior;
    }
    
    /**
     * NaN when absent, otherwise the attribute value divided by 60000.
     */
    private float by;
    private float from;
    private float to;
    /**
     * The percent number, or the 1/1000 form divided by 1000; NaN when absent.
     */
    private float bounceEnd;
    private AnimationBehavior commonBehavior;
    /**
     * Indices 0 to 3 name attributes and index 4 names the child element.
     */
    private static final StringIndexMap attributeNames;
    
    static {
        attributeNames = new StringIndexMap(new String[] { "by", "from", "to", "p14:bounceEnd", "cBhvr" });
    }
}
