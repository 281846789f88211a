/*
 * Models an animation element with SMIL timing and target attributes, read from XML and written
 * back. The constructor sets defaults, maps each attribute through attrNames to a field,
 * converting enumerated values to int codes through the matching lookup classes and numbers
 * through parseDouble and parseBoolean, then leaves the rest of the element to parseEmpty. writeTo
 * turns the codes back into names and omits any field still at its default, except attributeName
 * and svg:type, which are always written.
 */
package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

public class FillFormat extends XmlElementBase
{
    private String targetElement;
    private String subItem;
    private String attributeName;
    /**
     * accumulate, additive, svgType, fill and fillDefault use 0 as not set; restart and
     * restartDefault use the codes in defaultRestart and inheritRestartDefault instead.
     */
    private int accumulate;
    private int additive;
    private String values;
    private String formula;
    private String to;
    private String from;
    private String by;
    private int svgType;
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
     * Plain numbers where 0.0 means not set, so a parsed 0.0 is dropped on write.
     */
    private double accelerate;
    private double decelerate;
    /**
     * Only a true value is written back, so a parsed false and an absent attribute come out the
     * same.
     */
    private boolean autoReverse;

    public FillFormat(final XmlReader reader)
    {
        resetDefaults();
        parseAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handleAttribute(String qName, String value)
            {
                // Cases follow the order of names in attrNames, e.g. smil:dur at position 13 fills
                // dur; any index outside 0 to 22 reaches default and reports the attribute
                // unhandled by returning false.
                switch (attrNames.indexOf(qName))
                {
                case 0:
                    targetElement = value;
                    return true;
                case 1:
                    subItem = value;
                    return true;
                case 2:
                    attributeName = value;
                    return true;
                case 3:
                    accumulate = NoneSumCodec.parse(value);
                    return true;
                case 4:
                    additive = ModeLookup.parse(value);
                    return true;
                case 5:
                    values = value;
                    return true;
                case 6:
                    formula = value;
                    return true;
                case 7:
                    to = value;
                    return true;
                case 8:
                    from = value;
                    return true;
                case 9:
                    by = value;
                    return true;
                case 10:
                    svgType = TransformType.parse(value);
                    return true;
                case 11:
                    begin = value;
                    return true;
                case 12:
                    end = value;
                    return true;
                case 13:
                    dur = value;
                    return true;
                case 14:
                    repeatDur = value;
                    return true;
                case 15:
                    repeatCount = value;
                    return true;
                case 16:
                    restart = ModeEnumConverter.parse(value);
                    return true;
                case 17:
                    restartDefault = DisplayMode2.lookupIndex(value);
                    return true;
                case 18:
                    fill = TimingFillCodes.parse(value);
                    return true;
                case 19:
                    fillDefault = AnimationFillMode.parseIndex(value);
                    return true;
                case 20:
                    accelerate = XmlElementBase.parseDouble(value);
                    return true;
                case 21:
                    decelerate = XmlElementBase.parseDouble(value);
                    return true;
                case 22:
                    autoReverse = ValueConverter.parseBoolean(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        // Attributes are all the element keeps; whatever content it has is handled by parseEmpty,
        // and nothing from it is stored here.
        parseEmpty(reader);
    }

    @Override
    public void writeTo(String namespace, TransitionalUriWriter writer, String localName)
    {
        // Opens the element before any attribute is set; endElement closes it last.
        writer.addRelationship(namespace, localName, null);
        if (targetElement != null)
            writer.setAttribute("smil:targetElement", targetElement);
        if (subItem != null)
            writer.setAttribute("anim:sub-item", subItem);
        // Written with no null check, unlike the other string attributes.
        writer.setAttribute("smil:attributeName", attributeName);
        if (accumulate != 0)
            writer.setAttribute("smil:accumulate", NoneSumCodec.format(accumulate));
        if (additive != 0)
            writer.setAttribute("smil:additive", ModeLookup.format(additive));
        if (values != null)
            writer.setAttribute("smil:values", values);
        if (formula != null)
            writer.setAttribute("anim:formula", formula);
        if (to != null)
            writer.setAttribute("smil:to", to);
        if (from != null)
            writer.setAttribute("smil:from", from);
        if (by != null)
            writer.setAttribute("smil:by", by);
        // Always written, so an element read without svg:type still emits the name TransformType
        // gives code 0.
        writer.setAttribute("svg:type", TransformType.format(svgType));
        if (begin != null)
            writer.setAttribute("smil:begin", begin);
        if (end != null)
            writer.setAttribute("smil:end", end);
        if (dur != null)
            writer.setAttribute("smil:dur", dur);
        if (repeatDur != null)
            writer.setAttribute("smil:repeatDur", repeatDur);
        if (repeatCount != null)
            writer.setAttribute("smil:repeatCount", repeatCount);
        // restart is compared with its default code rather than 0, since resetDefaults starts it
        // at defaultRestart; e.g. parsing smil:restart="default" yields that code and the
        // attribute is left out on write.
        if (restart != defaultRestart)
            writer.setAttribute("smil:restart", ModeEnumConverter.format(restart));
        // Same rule for restartDefault against the code of "inherit".
        if (restartDefault != inheritRestartDefault)
            writer.setAttribute("smil:restartDefault", DisplayMode2.nameOf(restartDefault));
        if (fill != 0)
            writer.setAttribute("smil:fill", TimingFillCodes.format(fill));
        if (fillDefault != 0)
            writer.setAttribute("smil:fillDefault", AnimationFillMode.formatName(fillDefault));
        if (accelerate != 0.0)
            writer.setAttribute("smil:accelerate", ValueConverter.formatDouble(accelerate));
        if (decelerate != 0.0)
            writer.setAttribute("smil:decelerate", ValueConverter.formatDouble(decelerate));
        if (autoReverse)
            writer.setAttribute("smil:autoReverse", autoReverse ? "true" : "false");
        writer.endElement();
    }

    /**
     * Builds an instance with every field at its default, for code to fill before writeTo.
     */
    public FillFormat()
    {
        resetDefaults();
    }

    /**
     * The XML constructor runs this first, so an attribute absent from the element leaves its
     * field at the value set here; the string fields are not touched and stay null.
     */
    private void resetDefaults()
    {
        accumulate = 0;
        additive = 0;
        svgType = 0;
        restart = defaultRestart;
        restartDefault = inheritRestartDefault;
        fill = 0;
        fillDefault = 0;
        accelerate = 0.0;
        decelerate = 0.0;
        autoReverse = false;
    }

    /**
     * Codes that mean no explicit value, taken by parsing the keywords through the same lookups
     * used for the attributes; resetDefaults and writeTo both compare against them.
     */
    public static final int defaultRestart = ModeEnumConverter.parse("default");
    public static final int inheritRestartDefault = DisplayMode2.lookupIndex("inherit");
    /**
     * Attribute names in case order for the constructor's switch; positions and cases must move
     * together.
     */
    private static final StringIndexMap attrNames = new StringIndexMap("smil:targetElement", "anim:sub-item", "smil:attributeName", "smil:accumulate", "smil:additive", "smil:values", "anim:formula", "smil:to", "smil:from", "smil:by", "svg:type", "smil:begin", "smil:end", "smil:dur", "smil:repeatDur", "smil:repeatCount", "smil:restart", "smil:restartDefault", "smil:fill", "smil:fillDefault", "smil:accelerate", "smil:decelerate", "smil:autoReverse");
}
