/*
 * Holds the attributes of a transition filter, which mix smil: and anim: names, and converts them
 * between XML and fields. Free-form values such as timing, target and from/to/by stay as strings.
 * Enumerated ones become integer codes through a separate codec class per attribute; accelerate
 * and decelerate are parsed as doubles and autoReverse as a boolean. The reading constructor sets
 * defaults, dispatches each attribute by its position in ATTRIBUTE_KEYS and consumes the element
 * body. writeTo emits an attribute only when it is non-null or differs from its default, except
 * smil:type and smil:fadeColor, which are written on every call.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class TransitionFilterElement extends ElementBase
{
    /**
     * String fields stay null until their attribute is read. Null suppresses every one of them in
     * writeTo except type.
     */
    private String targetElement;
    private String subItem;
    /**
     * accumulate, additive, fill and fillDefault use 0 as their unset value, and writeTo omits
     * them while they remain 0.
     */
    private int accumulate;
    private int additive;
    private String values;
    private String formula;
    private String to;
    private String from;
    private String by;
    private int calcMode;
    private String type;
    private String subtype;
    private int direction;
    private int fadeColor;
    private int mode;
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
     * accelerate and decelerate are omitted on write when exactly 0, so a parsed "0" and a missing
     * attribute produce the same output.
     */
    private double accelerate;
    private double decelerate;
    private boolean autoReverse;
    
    /**
     * Each default is computed at class load by parsing a fixed keyword through the same codec
     * used on read, so the constructor default and the write-side test always agree. Example:
     * smil:calcMode="discrete" parses to DEFAULT_CALC_MODE and is then omitted on write.
     */
    public static final int DEFAULT_CALC_MODE = CalcModeValues.parseValue("discrete");
    public static final int DEFAULT_DIRECTION = DirectionType2.parse("forward");
    public static final int DEFAULT_MODE = DirectionMapping.parseDirection("in");
    public static final int DEFAULT_RESTART = ModeEnumConverter.parse("default");
    public static final int DEFAULT_RESTART_DEFAULT = DisplayMode2.lookupIndex("inherit");
    
    /**
     * Case numbers 0 to 26 in the switch are positions in this list. Inserting a name anywhere but
     * the end shifts every later case onto the wrong field.
     */
    private static final StringIndexMap ATTRIBUTE_KEYS = new StringIndexMap(
            "smil:targetElement", 
            "anim:sub-item", 
            "smil:accumulate", 
            "smil:additive", 
            "smil:values", 
            "anim:formula", 
            "smil:to", 
            "smil:from", 
            "smil:by", 
            "smil:calcMode", 
            "smil:type", 
            "smil:subtype", 
            "smil:direction", 
            "smil:fadeColor", 
            "smil:mode", 
            "smil:begin", 
            "smil:end", 
            "smil:dur", 
            "smil:repeatDur", 
            "smil:repeatCount", 
            "smil:restart", 
            "smil:restartDefault", 
            "smil:fill", 
            "smil:fillDefault", 
            "smil:accelerate", 
            "smil:decelerate", 
            "smil:autoReverse");
    
    public TransitionFilterElement(XmlReader reader)
    {
        this.initDefaults();
        this.parseAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handleAttribute(String name, String value)
            {
                // Each case stores its value and returns true, and unknown names return false. If
                // an attribute repeats, the last value wins.
                switch (TransitionFilterElement.ATTRIBUTE_KEYS.indexOf(name))
                {
                    case 0: 
                    {
                        TransitionFilterElement.this.targetElement = value;
                        return true;
                    }
                    case 1: 
                    {
                        TransitionFilterElement.this.subItem = value;
                        return true;
                    }
                    case 2:
                    {
                        // Each enumerated attribute pairs the parse of one codec with the format
                        // of the same codec in writeTo. For example, accumulate uses NoneSumCodec
                        // both ways and additive uses ModeLookup both ways.
                        TransitionFilterElement.this.accumulate = NoneSumCodec.parse(value);
                        return true;
                    }
                    case 3:
                    {
                        TransitionFilterElement.this.additive = ModeLookup.parse(value);
                        return true;
                    }
                    case 4:
                    {
                        TransitionFilterElement.this.values = value;
                        return true;
                    }
                    case 5:
                    {
                        TransitionFilterElement.this.formula = value;
                        return true;
                    }
                    case 6:
                    {
                        TransitionFilterElement.this.to = value;
                        return true;
                    }
                    case 7:
                    {
                        TransitionFilterElement.this.from = value;
                        return true;
                    }
                    case 8:
                    {
                        TransitionFilterElement.this.by = value;
                        return true;
                    }
                    case 9:
                    {
                        TransitionFilterElement.this.calcMode = CalcModeValues.parseValue(value);
                        return true;
                    }
                    case 10:
                    {
                        TransitionFilterElement.this.type = value;
                        return true;
                    }
                    case 11:
                    {
                        TransitionFilterElement.this.subtype = value;
                        return true;
                    }
                    case 12:
                    {
                        TransitionFilterElement.this.direction = DirectionType2.parse(value);
                        return true;
                    }
                    case 13:
                    {
                        // fadeColor is read with Direction.parseValue and written with
                        // Direction.toXmlValue. Changing one side without the other breaks the
                        // round trip.
                        TransitionFilterElement.this.fadeColor = Direction.parseValue(value);
                        return true;
                    }
                    case 14:
                    {
                        TransitionFilterElement.this.mode = DirectionMapping.parseDirection(value);
                        return true;
                    }
                    case 15: 
                    {
                        TransitionFilterElement.this.begin = value;
                        return true;
                    }
                    case 16: 
                    {
                        TransitionFilterElement.this.end = value;
                        return true;
                    }
                    case 17:
                    {
                        TransitionFilterElement.this.dur = value;
                        return true;
                    }
                    case 18:
                    {
                        TransitionFilterElement.this.repeatDur = value;
                        return true;
                    }
                    case 19:
                    {
                        TransitionFilterElement.this.repeatCount = value;
                        return true;
                    }
                    case 20:
                    {
                        TransitionFilterElement.this.restart = ModeEnumConverter.parse(value);
                        return true;
                    }
                    case 21:
                    {
                        // restartDefault is read with DisplayMode2.lookupIndex and written with
                        // DisplayMode2.nameOf.
                        TransitionFilterElement.this.restartDefault = DisplayMode2.lookupIndex(value);
                        return true;
                    }
                    case 22:
                    {
                        TransitionFilterElement.this.fill = TimingFillCodes.parse(value);
                        return true;
                    }
                    case 23:
                    {
                        TransitionFilterElement.this.fillDefault = AnimationFillMode.parseIndex(value);
                        return true;
                    }
                    case 24:
                    {
                        // accelerate and decelerate are parsed with ElementBase.parseDouble here
                        // and formatted with ValueConverter.formatDouble in writeTo.
                        TransitionFilterElement.this.accelerate = ElementBase.parseDouble(value);
                        return true;
                    }
                    case 25:
                    {
                        TransitionFilterElement.this.decelerate = ElementBase.parseDouble(value);
                        return true;
                    }
                    case 26:
                    {
                        TransitionFilterElement.this.autoReverse = ValueConverter.parseBoolean(value);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        // Moves the reader past the element once its attributes are stored.
        this.parseEmpty(reader);
    }
    
    public TransitionFilterElement()
    {
        this.initDefaults();
    }
    
    /**
     * Shared by both constructors and run before parsing, so any attribute missing from the input
     * keeps the value set here.
     */
    private void initDefaults()
    {
        this.accumulate = 0;
        this.additive = 0;
        this.calcMode = DEFAULT_CALC_MODE;
        this.direction = DEFAULT_DIRECTION;
        this.fadeColor = 0;
        this.mode = DEFAULT_MODE;
        this.restart = DEFAULT_RESTART;
        this.restartDefault = DEFAULT_RESTART_DEFAULT;
        this.fill = 0;
        this.fillDefault = 0;
        this.accelerate = 0;
        this.decelerate = 0;
        this.autoReverse = false;
    }
    
    @Override
    public void writeTo(String ns, TransitionalUriWriter writer, String localName)
    {
        // Attributes are written in the order of the statements below, which follows the order of
        // ATTRIBUTE_KEYS.
        writer.addRelationship(ns, localName, null);
        if (this.targetElement != null) 
            writer.setAttribute("smil:targetElement", this.targetElement);
        
        if (this.subItem != null) 
            writer.setAttribute("anim:sub-item", this.subItem);
        
        // Example: accumulate 0 means unset and is skipped. Any non-zero code is turned back to
        // text by NoneSumCodec.format.
        if (this.accumulate != 0) 
            writer.setAttribute("smil:accumulate", NoneSumCodec.format(this.accumulate));
        
        if (this.additive != 0) 
            writer.setAttribute("smil:additive", ModeLookup.format(this.additive));
        
        if (this.values != null) 
            writer.setAttribute("smil:values", this.values);

        if (this.formula != null) 
            writer.setAttribute("anim:formula", this.formula);

        if (this.to != null) 
            writer.setAttribute("smil:to", this.to);

        if (this.from != null) 
            writer.setAttribute("smil:from", this.from);

        if (this.by != null) 
            writer.setAttribute("smil:by", this.by);

        // calcMode, direction, mode, restart and restartDefault have non-zero defaults, so they
        // are compared with their DEFAULT_ constants rather than with 0.
        if (this.calcMode != DEFAULT_CALC_MODE) 
            writer.setAttribute("smil:calcMode", CalcModeValues.formatValue(this.calcMode));

        // Written without a null check, unlike the string attributes around it.
        writer.setAttribute("smil:type", this.type);

        if (this.subtype != null) 
            writer.setAttribute("smil:subtype", this.subtype);

        if (this.direction != DEFAULT_DIRECTION) 
            writer.setAttribute("smil:direction", DirectionType2.format(this.direction));

        // Written on every call, even while fadeColor still holds its initial 0.
        writer.setAttribute("smil:fadeColor", Direction.toXmlValue(this.fadeColor));

        if (this.mode != DEFAULT_MODE) 
            writer.setAttribute("smil:mode", DirectionMapping.formatDirection(this.mode));

        if (this.begin != null) 
            writer.setAttribute("smil:begin", this.begin);

        if (this.end != null) 
            writer.setAttribute("smil:end", this.end);

        if (this.dur != null) 
            writer.setAttribute("smil:dur", this.dur);

        if (this.repeatDur != null) 
            writer.setAttribute("smil:repeatDur", this.repeatDur);

        if (this.repeatCount != null) 
            writer.setAttribute("smil:repeatCount", this.repeatCount);

        if (this.restart != DEFAULT_RESTART) 
            writer.setAttribute("smil:restart", ModeEnumConverter.format(this.restart));

        if (this.restartDefault != DEFAULT_RESTART_DEFAULT) 
            writer.setAttribute("smil:restartDefault", DisplayMode2.nameOf(this.restartDefault));

        if (this.fill != 0) 
            writer.setAttribute("smil:fill", TimingFillCodes.format(this.fill));

        if (this.fillDefault != 0) 
            writer.setAttribute("smil:fillDefault", AnimationFillMode.formatName(this.fillDefault));

        // Example: accelerate 0.5 is written through ValueConverter.formatDouble, while 0.0 is
        // left out.
        if (this.accelerate != 0) 
            writer.setAttribute("smil:accelerate", ValueConverter.formatDouble(this.accelerate));

        if (this.decelerate != 0) 
            writer.setAttribute("smil:decelerate", ValueConverter.formatDouble(this.decelerate));

        // Only true is ever written here; false matches the initial value and is omitted.
        if (this.autoReverse) 
            writer.setAttribute("smil:autoReverse", this.autoReverse ? "true" : "false");
        
        writer.endElement();
    }

    public final String getTargetElement()
    {
        return this.targetElement;
    }

    public final String getSubItem()
    {
        return this.subItem;
    }

    public final int getAccumulate()
    {
        return this.accumulate;
    }

    public final int getAdditive()
    {
        return this.additive;
    }

    public final String getType()
    {
        return this.type;
    }

    public final String getSubtype()
    {
        return this.subtype;
    }

    /**
     * Returns the DirectionMapping code, which equals DEFAULT_MODE when smil:mode was absent from
     * the input.
     */
    public final int getMode()
    {
        return this.mode;
    }

    public final String getDur()
    {
        return this.dur;
    }

    public final String getRepeatDur()
    {
        return this.repeatDur;
    }

    public final String getRepeatCount()
    {
        return this.repeatCount;
    }

    public final int getRestart()
    {
        return this.restart;
    }

    /**
     * Returns the DisplayMode2 index, which equals DEFAULT_RESTART_DEFAULT when
     * smil:restartDefault was absent.
     */
    public final int getRestartDefault()
    {
        return this.restartDefault;
    }

    public final int getFill()
    {
        return this.fill;
    }

    public final int getFillDefault()
    {
        return this.fillDefault;
    }

    public final double getAccelerate()
    {
        return this.accelerate;
    }

    public final double getDecelerate()
    {
        return this.decelerate;
    }

    public final boolean isAutoReverse()
    {
        return this.autoReverse;
    }
}
