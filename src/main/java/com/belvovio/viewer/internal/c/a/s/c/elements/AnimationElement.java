/*
 * Models one SMIL-style animation element: it reads the element's attributes from an XmlReader
 * into fields and writes them back through a TransitionalUriWriter. Both constructors call
 * resetFields first, so every enumerated, numeric and boolean field starts at its default. The
 * reading constructor then overwrites only the attributes that are present. String attributes are
 * kept verbatim, enumerated ones become int codes through small parse/format helpers, and numbers
 * become doubles. writeTo writes an optional attribute only when it is non-null or differs from
 * its default, so a default value that was read in is not written back out.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

// Base parent class Animation Elements
public class AnimationElement extends XmlElementBase {
    /**
     * Null when the attribute is absent, and in that case it is not written.
     */
    private String targetElement;// smil:targetElement

    // subitem.
    private String subItem;// anim:sub-item

    // Animated property.
    private String attributeName;// smil:attributeName

    /**
     * Raw value list, stored and written back exactly as read, without splitting.
     */
    private String values;// smil:values

    /**
     * Kept as the raw attribute text; null means absent.
     */
    private String formula;// anim:formula

    // End point attribute animation.
    private String to;// smil:to

    // Start point attribute animation.
    private String from;// smil:from

    /**
     * Relative change as raw text; null means absent and it is then not written.
     */
    private String by;// smil:by

    // Method calculation of animation values.
    private int calcMode; // smil:calcMode

    // Keyframes, animation.
    private String keyTimes;// smil:keyTimes

    // Uses in control point calculations.
    private String keySplines; // smil:keySplines

    // Value offset the start of the animation.
    private String begin; // smil:begin

    // End of the animation effect.
    private String end;// smil:end

    // Duration of the animation effect.
    private String dur;// smil:dur

    /**
     * Kept as the raw attribute text; null means absent.
     */
    private String repeatDur;// smil:repeatDur

    // Number of duplicates.
    private String repeatCount;// smil:repeatCount

    /**
     * Int code from ModeEnumConverter; RESTART_DEFAULT when the attribute is absent.
     */
    private int restart;// smil:restart

    /**
     * Int code from DisplayMode2; RESTART_DEFAULT_INHERIT when the attribute is absent.
     */
    private int restartDefault;// smil:restartDefault

    /**
     * Int code from TimingFillCodes; 0 when absent, and 0 is never written.
     */
    private int fill;// smil:fill

    /**
     * Int code from AnimationFillMode; 0 when absent, and 0 is omitted on write.
     */
    private int fillDefault;// smil:fillDefault

    // Changing the speed of the animation.
    private double accelerate; // smil:accelerate;

    // Change of speed display.
    private double decelerate; // smil:decelerate;

    // Auto play back.
    private boolean autoReverse;// smil:autoReverse

    // Controls the accumulation of animation.
    private int accumulate;// smil:accumulate

    // Adding animation behavior.
    private int additive;// smil:additive

    /**
     * Computed once from "discrete" by the same parser the attribute uses. A parsed "discrete"
     * therefore compares equal to this default and is omitted on write.
     */
    public static final int CALC_MODE_DISCRETE = CalcModeValues.parseValue("discrete");

    /**
     * Parsed with the same converter as smil:restart, so writeTo can compare codes directly.
     */
    public static final int RESTART_DEFAULT = ModeEnumConverter.parse("default");
    /**
     * Uses DisplayMode2 because that is the parser the constructor applies to smil:restartDefault,
     * which keeps the default comparable with parsed codes.
     */
    public static final int RESTART_DEFAULT_INHERIT = DisplayMode2.lookupIndex("inherit");
    /**
     * Each name's position is its case number in the constructor's switch; for example
     * "smil:calcMode" is at index 8, so it is handled by case 8. Inserting or reordering a name
     * shifts every later case, so this list and the switch must change together.
     */
    private static final StringIndexMap ATTRIBUTE_NAMES = new StringIndexMap("smil:targetElement", "anim:sub-item", "smil:attributeName", "smil:values", "anim:formula", "smil:to", "smil:from",
            "smil:by", "smil:calcMode", "smil:keyTimes", "smil:keySplines", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart", "smil:restartDefault",
            "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate", "smil:autoReverse", "smil:accumulate", "smil:additive");

    /**
     * Fills the fields from the current element's attributes, then finishes the element with
     * parseEmpty, so child elements are not handled.
     */
    public AnimationElement(final XmlReader reader) {
        // Must run before parsing, because the handler sets only the attributes that are present
        // and the rest keep these defaults.
        resetFields();
        parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(String attrName, String attrValue) {
                // A name not in ATTRIBUTE_NAMES gets an index that matches no case and falls
                // through to default.
                switch (ATTRIBUTE_NAMES.indexOf(attrName)) {
                    case 0:
                        targetElement = attrValue;
                        return true;
                    case 1:
                        subItem = attrValue;
                        return true;
                    case 2:
                        attributeName = attrValue;
                        return true;
                    case 3:
                        values = attrValue;
                        return true;
                    case 4:
                        formula = attrValue;
                        return true;
                    case 5:
                        to = attrValue;
                        return true;
                    case 6:
                        from = attrValue;
                        return true;
                    case 7:
                        by = attrValue;
                        return true;
                    case 8:
                        // Stored as a code rather than text; writeTo turns it back into text with
                        // CalcModeValues.formatValue.
                        calcMode = CalcModeValues.parseValue(attrValue);
                        return true;
                    case 9:
                        keyTimes = attrValue;
                        return true;
                    case 10:
                        keySplines = attrValue;
                        return true;
                    case 11:
                        begin = attrValue;
                        return true;
                    case 12:
                        end = attrValue;
                        return true;
                    case 13:
                        dur = attrValue;
                        return true;
                    case 14:
                        repeatDur = attrValue;
                        return true;
                    case 15:
                        repeatCount = attrValue;
                        return true;
                    case 16:
                        restart = ModeEnumConverter.parse(attrValue);
                        return true;
                    case 17:
                        restartDefault = DisplayMode2.lookupIndex(attrValue);
                        return true;
                    case 18:
                        fill = TimingFillCodes.parse(attrValue);
                        return true;
                    case 19:
                        fillDefault = AnimationFillMode.parseIndex(attrValue);
                        return true;
                    case 20:
                        // Uses the base class parseDouble; writeTo omits the value when it is 0.0.
                        accelerate = parseDouble(attrValue);
                        return true;
                    case 21:
                        decelerate = parseDouble(attrValue);
                        return true;
                    case 22:
                        // Converted by ValueConverter.parseBoolean; only true is written back.
                        autoReverse = ValueConverter.parseBoolean(attrValue);
                        return true;
                    case 23:
                        accumulate = NoneSumCodec.parse(attrValue);
                        return true;
                    case 24:
                        additive = ModeLookup.parse(attrValue);
                        return true;                  
                    // Returning false reports that this element did not handle the attribute.
                    default:
                        return false;
                }
            }
        });
        parseEmpty(reader);
    }

    /**
     * Sets only the defaults; every string field stays null.
     */
    public AnimationElement() {
        resetFields();
    }

    /**
     * Shared by both constructors. Each value equals what writeTo treats as not set, so a fresh
     * element writes no optional attributes.
     */
    private void resetFields() {
        calcMode = CALC_MODE_DISCRETE;
        restart = RESTART_DEFAULT;
        restartDefault = RESTART_DEFAULT_INHERIT;
        fill = 0;
        fillDefault = 0;
        accelerate = 0.0;
        decelerate = 0.0;
        autoReverse = false;
        accumulate = 0;
        additive = 0;
    }

    /**
     * Opens the element with addRelationship and writes attributes in field order, then closes it
     * with endElement. Every attribute except smil:attributeName is skipped when it is null or at
     * its default. For example, accelerate 0.0 is omitted, while 0.25 is written through
     * ValueConverter.formatDouble.
     */
    @Override
    public void writeTo(String elementName, TransitionalUriWriter writer, String parentElement) {
        writer.addRelationship(elementName, parentElement, null);
        if (targetElement != null) {
            writer.setAttribute("smil:targetElement", targetElement);
        }
        if (subItem != null) {
            writer.setAttribute("anim:sub-item", this.subItem);
        }
        writer.setAttribute("smil:attributeName", attributeName);
        if (this.values != null) {
            writer.setAttribute("smil:values", values);
        }
        if (formula != null) {
            writer.setAttribute("anim:formula", this.formula);
        }
        if (to != null) {
            writer.setAttribute("smil:to", this.to);
        }
        if (from != null) {
            writer.setAttribute("smil:from", this.from);
        }
        if (by != null) {
            writer.setAttribute("smil:by", by);
        }
        // Compares codes, so only a non-discrete mode is formatted and written.
        if (calcMode != CALC_MODE_DISCRETE) {
            writer.setAttribute("smil:calcMode", CalcModeValues.formatValue(calcMode));
        }
        if (keyTimes != null) {
            writer.setAttribute("smil:keyTimes", this.keyTimes);
        }
        if (keySplines != null) {
            writer.setAttribute("smil:keySplines", this.keySplines);
        }
        if (begin != null) {
            writer.setAttribute("smil:begin", this.begin);
        }
        if (end != null) {
            writer.setAttribute("smil:end", this.end);
        }
        if (dur != null) {
            writer.setAttribute("smil:dur", this.dur);
        }
        if (repeatDur != null) {
            writer.setAttribute("smil:repeatDur", this.repeatDur);
        }
        if (repeatCount != null) {
            writer.setAttribute("smil:repeatCount", this.repeatCount);
        }
        if (restart != RESTART_DEFAULT) {
            writer.setAttribute("smil:restart", ModeEnumConverter.format(restart));
        }
        if (restartDefault != RESTART_DEFAULT_INHERIT) {
            writer.setAttribute("smil:restartDefault", DisplayMode2.nameOf(restartDefault));
        }
        if (fill != 0) {
            writer.setAttribute("smil:fill", TimingFillCodes.format(fill));
        }
        if (fillDefault != 0) {
            writer.setAttribute("smil:fillDefault", AnimationFillMode.formatName(fillDefault));
        }
        if (accelerate != 0.0) {
            writer.setAttribute("smil:accelerate", ValueConverter.formatDouble(accelerate));
        }
        if (decelerate != 0.0) {
            writer.setAttribute("smil:decelerate", ValueConverter.formatDouble(decelerate));
        }
        // Reached only when the flag is true, since false is the default and is left out.
        if (autoReverse) {
            writer.setAttribute("smil:autoReverse", autoReverse ? "true" : "false");
        }
        if (accumulate != 0) {
            writer.setAttribute("smil:accumulate", NoneSumCodec.format(accumulate));
        }
        if (additive != 0) {
            writer.setAttribute("smil:additive", ModeLookup.format(additive));
        }
        writer.endElement();
    }
    
    /**
     * Getters return stored values unchanged. String getters return null for absent attributes,
     * and the numeric ones return the resetFields defaults.
     */
    public final String getTargetElement() {
        return this.targetElement;
    }

    public final String getSubItem() {
        return this.subItem;
    }

    public final String getAttributeName() {
        return this.attributeName;
    }

    public final String getValues() {
        return this.values;
    }

    public final String getFormula() {
        return this.formula;
    }

    public final String getTo() {
        return this.to;
    }

    public final String getKeyTimes() {
        return this.keyTimes;
    }

    public final String getBegin() {
        return this.begin;
    }

    public final String getEnd() {
        return this.end;
    }

    public final String getDur() {
        return this.dur;
    }

    public final String getRepeatDur() {
        return this.repeatDur;
    }

    public final String getRepeatCount() {
        return this.repeatCount;
    }

    public final int getRestart() {
        return this.restart;
    }

    public final int getRestartDefault() {
        return this.restartDefault;
    }

    public final int getFill() {
        return this.fill;
    }

    public final int getFillDefault() {
        return this.fillDefault;
    }

    public final double getAccelerate() {
        return this.accelerate;
    }

    public final double getDecelerate() {
        return this.decelerate;
    }

    public final boolean getAutoReverse() {
        return this.autoReverse;
    }

    public final int getAccumulate() {
        return this.accumulate;
    }

    public final int getAdditive() {
        return this.additive;
    }
}
