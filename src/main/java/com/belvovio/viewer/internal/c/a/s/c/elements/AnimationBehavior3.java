/*
 * Holds the smil: and anim: attributes of one animation element, read from an XmlReader and
 * written back through a TransitionalUriWriter. Parsing looks each attribute name up in the static
 * attributeNames table. It stores the value either as raw text or as an int or double code
 * produced by a small codec class, and writeTo turns each code back into text with the matching
 * format method. Fields start at the values set by initFields, and writeTo emits an optional
 * attribute only when its field differs from that starting value. An input attribute that spells
 * out its default is therefore dropped on output.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class AnimationBehavior3 extends XmlElementBase
{
    private String targetElement;
    private String subItem;
    private String attributeName;
    /**
     * Holds the code from NoneSumCodec.parse, with 0 as the unset value: initFields starts it at 0
     * and writeTo omits it at 0.
     */
    private int accumulate;
    private int additive;
    /**
     * values, formula, to, from and by are kept as the raw attribute text; nothing in this class
     * splits or checks them, and null means the attribute was absent.
     */
    private String values;
    private String formula;
    private String to;
    private String from;
    private String by;
    private int calcMode;
    private String keyTimes;
    private String keySplines;
    private int colorInterpolation;
    private int colorInterpolationDirection;
    /**
     * Timing strings such as begin, dur and repeatCount are stored unparsed and written back
     * verbatim, with null meaning the attribute was absent.
     */
    private String begin;
    private String end;
    private String dur;
    private String repeatDur;
    private String repeatCount;
    private int restart;
    private int restartDefault;
    private int fill;
    private int fillDefault;
    /**
     * accelerate and decelerate are parsed with XmlElementBase.parseDouble; 0.0 is both the
     * starting value and the value writeTo treats as absent.
     */
    private double accelerate;
    private double decelerate;
    private boolean autoReverse;
    /**
     * Default codes for the enumerated attributes, computed once in the static initializer by
     * parsing default keywords, so initFields and writeTo compare against exactly what the codecs
     * return.
     */
    public static final int defaultCalcMode;
    public static final int defaultColorInterpolation;
    public static final int defaultColorInterpolationDirection;
    public static final int defaultRestart;
    public static final int defaultRestartDefault;
    /**
     * Maps each recognised attribute name to its position in the list, and that position is the
     * case number used by the constructor's switch.
     */
    private static final StringIndexMap attributeNames;

    /**
     * Sets defaults first so any attribute absent from the input keeps its default, then passes
     * each name/value pair to the handler below, and finally calls parseEmpty; unlike Chart3D, no
     * child handler is supplied.
     */
    public AnimationBehavior3(final XmlReader reader) {
        this.initFields();
        this.parseAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handleAttribute(final String name, final String value) {
                // Case numbers must follow the order of names in attributeNames: "smil:calcMode"
                // is the eleventh name, index 10, so it lands in case 10. Reordering that list
                // without renumbering the cases would store values in the wrong fields. Any other
                // index, including whatever indexOf gives for an unlisted name, falls to default
                // and returns false.
                switch (AnimationBehavior3.attributeNames.indexOf(name)) {
                    case 0: {
                        // If the same name reaches the handler twice, the later value wins,
                        // because each case simply overwrites its field.
                        AnimationBehavior3.this.targetElement = value;
                        return true;
                    }
                    case 1: {
                        AnimationBehavior3.this.subItem = value;
                        return true;
                    }
                    case 2: {
                        AnimationBehavior3.this.attributeName = value;
                        return true;
                    }
                    case 3: {
                        // Enumerated attributes are converted immediately; the stored int is
                        // whatever the codec returns, and the matching format call in writeTo
                        // turns it back into text.
                        AnimationBehavior3.this.accumulate = NoneSumCodec.parse(value);
                        return true;
                    }
                    case 4: {
                        AnimationBehavior3.this.additive = ModeLookup.parse(value);
                        return true;
                    }
                    case 5: {
                        AnimationBehavior3.this.values = value;
                        return true;
                    }
                    case 6: {
                        AnimationBehavior3.this.formula = value;
                        return true;
                    }
                    case 7: {
                        AnimationBehavior3.this.to = value;
                        return true;
                    }
                    case 8: {
                        AnimationBehavior3.this.from = value;
                        return true;
                    }
                    case 9: {
                        AnimationBehavior3.this.by = value;
                        return true;
                    }
                    case 10: {
                        AnimationBehavior3.this.calcMode = CalcModeValues.parseValue(value);
                        return true;
                    }
                    case 11: {
                        AnimationBehavior3.this.keyTimes = value;
                        return true;
                    }
                    case 12: {
                        AnimationBehavior3.this.keySplines = value;
                        return true;
                    }
                    case 13: {
                        AnimationBehavior3.this.colorInterpolation = ColorModel2.parse(value);
                        return true;
                    }
                    case 14: {
                        AnimationBehavior3.this.colorInterpolationDirection = RotationDirectionMap.parseRotationDirection(value);
                        return true;
                    }
                    case 15: {
                        AnimationBehavior3.this.begin = value;
                        return true;
                    }
                    case 16: {
                        AnimationBehavior3.this.end = value;
                        return true;
                    }
                    case 17: {
                        AnimationBehavior3.this.dur = value;
                        return true;
                    }
                    case 18: {
                        AnimationBehavior3.this.repeatDur = value;
                        return true;
                    }
                    case 19: {
                        AnimationBehavior3.this.repeatCount = value;
                        return true;
                    }
                    case 20: {
                        AnimationBehavior3.this.restart = ModeEnumConverter.parse(value);
                        return true;
                    }
                    case 21: {
                        AnimationBehavior3.this.restartDefault = DisplayMode2.lookupIndex(value);
                        return true;
                    }
                    case 22: {
                        AnimationBehavior3.this.fill = TimingFillCodes.parse(value);
                        return true;
                    }
                    case 23: {
                        AnimationBehavior3.this.fillDefault = AnimationFillMode.parseIndex(value);
                        return true;
                    }
                    case 24: {
                        AnimationBehavior3.this.accelerate = XmlElementBase.parseDouble(value);
                        return true;
                    }
                    case 25: {
                        AnimationBehavior3.this.decelerate = XmlElementBase.parseDouble(value);
                        return true;
                    }
                    case 26: {
                        AnimationBehavior3.this.autoReverse = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.parseEmpty(reader);
    }

    /**
     * Creates an animation without reading XML: every enumerated field takes its default and each
     * text field stays null.
     */
    public AnimationBehavior3() {
        this.initFields();
    }

    /**
     * Java would already zero the ints, doubles and boolean; the assignments that matter copy the
     * static defaults, whose codes come from the codecs and need not be 0. Both constructors call
     * this before anything else.
     */
    private void initFields() {
        this.accumulate = 0;
        this.additive = 0;
        this.calcMode = AnimationBehavior3.defaultCalcMode;
        this.colorInterpolation = AnimationBehavior3.defaultColorInterpolation;
        this.colorInterpolationDirection = AnimationBehavior3.defaultColorInterpolationDirection;
        this.restart = AnimationBehavior3.defaultRestart;
        this.restartDefault = AnimationBehavior3.defaultRestartDefault;
        this.fill = 0;
        this.fillDefault = 0;
        this.accelerate = 0.0;
        this.decelerate = 0.0;
        this.autoReverse = false;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter uriWriter, final String localName) {
        // All attributes are set between this call and writeEndElement at the end.
        // smil:attributeName is the one text attribute passed on without a null check.
        uriWriter.addRelationship(prefix, localName, null);
        if (this.targetElement != null) {
            uriWriter.setAttribute("smil:targetElement", this.targetElement);
        }
        if (this.subItem != null) {
            uriWriter.setAttribute("anim:sub-item", this.subItem);
        }
        uriWriter.setAttribute("smil:attributeName", this.attributeName);
        // Each optional enumerated attribute is emitted only when its code differs from the value
        // initFields gave it.
        if (this.accumulate != 0) {
            uriWriter.setAttribute("smil:accumulate", NoneSumCodec.format(this.accumulate));
        }
        if (this.additive != 0) {
            uriWriter.setAttribute("smil:additive", ModeLookup.format(this.additive));
        }
        if (this.values != null) {
            uriWriter.setAttribute("smil:values", this.values);
        }
        if (this.formula != null) {
            uriWriter.setAttribute("anim:formula", this.formula);
        }
        if (this.to != null) {
            uriWriter.setAttribute("smil:to", this.to);
        }
        if (this.from != null) {
            uriWriter.setAttribute("smil:from", this.from);
        }
        if (this.by != null) {
            uriWriter.setAttribute("smil:by", this.by);
        }
        // An input smil:calcMode="discrete" parses to defaultCalcMode, so this test is false and
        // the attribute is omitted; a keyword whose code differs is written back.
        if (this.calcMode != AnimationBehavior3.defaultCalcMode) {
            uriWriter.setAttribute("smil:calcMode", CalcModeValues.formatValue(this.calcMode));
        }
        if (this.keyTimes != null) {
            uriWriter.setAttribute("smil:keyTimes", this.keyTimes);
        }
        if (this.keySplines != null) {
            uriWriter.setAttribute("smil:keySplines", this.keySplines);
        }
        if (this.colorInterpolation != AnimationBehavior3.defaultColorInterpolation) {
            uriWriter.setAttribute("anim:color-interpolation", ColorModel2.toName(this.colorInterpolation));
        }
        if (this.colorInterpolationDirection != AnimationBehavior3.defaultColorInterpolationDirection) {
            uriWriter.setAttribute("anim:color-interpolation-direction", RotationDirectionMap.formatRotationDirection(this.colorInterpolationDirection));
        }
        if (this.begin != null) {
            uriWriter.setAttribute("smil:begin", this.begin);
        }
        if (this.end != null) {
            uriWriter.setAttribute("smil:end", this.end);
        }
        if (this.dur != null) {
            uriWriter.setAttribute("smil:dur", this.dur);
        }
        if (this.repeatDur != null) {
            uriWriter.setAttribute("smil:repeatDur", this.repeatDur);
        }
        if (this.repeatCount != null) {
            uriWriter.setAttribute("smil:repeatCount", this.repeatCount);
        }
        if (this.restart != AnimationBehavior3.defaultRestart) {
            uriWriter.setAttribute("smil:restart", ModeEnumConverter.format(this.restart));
        }
        if (this.restartDefault != AnimationBehavior3.defaultRestartDefault) {
            uriWriter.setAttribute("smil:restartDefault", DisplayMode2.nameOf(this.restartDefault));
        }
        if (this.fill != 0) {
            uriWriter.setAttribute("smil:fill", TimingFillCodes.format(this.fill));
        }
        if (this.fillDefault != 0) {
            uriWriter.setAttribute("smil:fillDefault", AnimationFillMode.formatName(this.fillDefault));
        }
        // Compared with 0.0 exactly, so an input of "0" or "0.0" is omitted on output.
        if (this.accelerate != 0.0) {
            uriWriter.setAttribute("smil:accelerate", ValueConverter.formatDouble(this.accelerate));
        }
        if (this.decelerate != 0.0) {
            uriWriter.setAttribute("smil:decelerate", ValueConverter.formatDouble(this.decelerate));
        }
        // Only true is written; a false value, whether given in the input or not, produces no
        // attribute.
        if (this.autoReverse) {
            uriWriter.setAttribute("smil:autoReverse", this.autoReverse ? "true" : "false");
        }
        uriWriter.writeEndElement();
    }

    public final String getTargetElement() {
        return this.targetElement;
    }

    public final String getSubItem() {
        return this.subItem;
    }

    public final String getAttributeName() {
        return this.attributeName;
    }

    /**
     * Returns the NoneSumCodec code, or 0 if the attribute never appeared.
     */
    public final int getAccumulate() {
        return this.accumulate;
    }

    public final int getAdditive() {
        return this.additive;
    }

    public final String getTo() {
        return this.to;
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

    /**
     * Returns defaultRestart when smil:restart was absent.
     */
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

    /**
     * Returns 0.0 when smil:accelerate was absent.
     */
    public final double getAccelerate() {
        return this.accelerate;
    }

    public final double getDecelerate() {
        return this.decelerate;
    }

    public final boolean isAutoReverse() {
        return this.autoReverse;
    }

    static {
        // Runs once at class initialisation, before any constructor can call initFields, so the
        // default codes are in place before any instance reads them.
        defaultCalcMode = CalcModeValues.parseValue("discrete");
        defaultColorInterpolation = ColorModel2.parse("rgb");
        defaultColorInterpolationDirection = RotationDirectionMap.parseRotationDirection("clockwise");
        defaultRestart = ModeEnumConverter.parse("default");
        defaultRestartDefault = DisplayMode2.lookupIndex("inherit");
        // The list has 27 names at indexes 0 to 26, one for each case in the constructor's switch.
        attributeNames = new StringIndexMap("smil:targetElement", "anim:sub-item", "smil:attributeName", "smil:accumulate", "smil:additive", "smil:values", "anim:formula", "smil:to", "smil:from", "smil:by", "smil:calcMode", "smil:keyTimes", "smil:keySplines", "anim:color-interpolation", "anim:color-interpolation-direction", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart", "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate", "smil:autoReverse");
    }
}
