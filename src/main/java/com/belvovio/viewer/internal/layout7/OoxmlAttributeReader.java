/*
 * Reads OOXML attribute values for the importer, turning on/off flags, measures, borders, shading
 * and symbols into model values. Skipped elements and unexpected attributes are reported as
 * warnings to an optional sink. Attribute and unit names are resolved through one shared index
 * table, and the switch cases in each reader depend on that table's positions. The reader also
 * holds mutable parse state for callers: a text buffer, a field node stack, a pending field stack,
 * a depth counter, the current node and a shape name map. Measure parsing converts values to a
 * target unit and marks the list state when explicit units or percentages appear.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.IntFormatter;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.crypto.internal.Document3;
import com.belvovio.viewer.internal.crypto.internal.Regex2;
import com.belvovio.viewer.internal.crypto.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;
import com.belvovio.viewer.internal.crypto.internal.NodeStack;
import com.belvovio.viewer.internal.crypto.internal.XmlNodeReader;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements reader that is used to parse OOXML mark-up.
 */
class OoxmlAttributeReader extends XmlNodeReader
{
    /**
     * Initializes a new instance of the OoxmlAttributeReader class.
     */
    OoxmlAttributeReader(Document3 source) throws Exception
	{
        this(source, null, 14);
    }

    /**
     * Initializes a new instance of the OoxmlAttributeReader class.
     */
    OoxmlAttributeReader(Document3 source, ShapeVisitor sink, int type) throws Exception
	{
        super(source);
        this.warningSink = sink;
        // errorType is the warning source named in skipElement's message and reported with it.
        this.errorType = type;
    }

    /**
     * Initializes a new instance of OoxmlAttributeReader class with specified content and attributes.
     */
    OoxmlAttributeReader(String content, Map<String, String> attrs)
	{
        this(content, attrs, null, 14);
    }

    private OoxmlAttributeReader(String content, Map<String, String> attrs, ShapeVisitor sink, int type)
	{
        super(content, attrs);
        this.warningSink = sink;
        this.errorType = 14;
    }

    /**
     * Skips the current element and reports it as not supported.
     */
    @Override
    public final void skipElement()
	{
        // The message is built only when a sink exists, since addWarning discards it otherwise.
        String info = null;
        if (warningSink != null)
            info = StringUtil.format(
                    "Import of element '{0}' is not supported in {1} format by Aspose.Words.",
                    getLocalName(), WarningInfo.getWarningSourceName(errorType));

        reportError(65536, errorType, info);
    }

    final void reportError(int type, int errorType, String info)
	{
        // The element is skipped by the base reader whether or not a warning is delivered.
        super.skipElement();
        addWarning(type, errorType, info);
    }

    /**
     * Raises warning for unexpected element.
     */
    final void reportUnexpectedElement(boolean isMarkup)
	{
        super.skipElement();
        // The element is skipped first, and the message is formatted only when a sink exists;
        // isMarkup picks the warning source.
        addWarning(16777216, isMarkup ? 9 : 13,
                warningSink != null ? StringUtil.format(
                        "Unexpected element '{0}' is occurred while reading document, ignored.", getLocalName()) : null);
    }

    /**
     * Skips the current element.
     */
    final void finishElement()
	{
        // Unlike skipElement, this skips without any warning.
        super.skipElement();
    }

    private void reportUnexpectedAttribute()
	{
        addWarning(16777216, 14,
                StringUtil.format("Unexpected attribute '{0}' is occurred while reading document, ignored.", getLocalName()));
    }

    /**
     * Passes a warning to the warning sink, if any.
     */
    final void addWarning(int warningType, int warningSource, String description)
	{
        if (warningSink != null)
            warningSink.visit(new WarningInfo(warningType, warningSource, description));
    }

    boolean isSupported()
	{
        // Subclasses must override this; the base throws on any call.
        throw new IllegalStateException("Abstract implementation is called.");
    }

    /**
     * Reads an integer value.
     */
    final int readIntValue()
	{
        // A missing or empty val gives 0; any other text goes to IntFormatter.parseInt as is.
        String val = getAttributeValue("val", null);
        if (StringUtils.isNotEmpty(val))
            return IntFormatter.parseInt(val);

        return 0;
    }

    /**
     * Reads boolean value or returns true.
     */
    final boolean readBoolValue()
	{
        // A toggle element without val reads as true; an unrecognised val throws from parseOnOff.
        String val = getAttributeValue("val", null);
        if (StringUtils.isNotEmpty(val))
            return parseOnOff(val);

        return true;
    }

    /**
     * Reads an ON/OFF value.
     */
    final IndirectValue readOnOffValue()
	{
        // Unlike readBoolValue, a missing val yields IndirectValue.DEFAULT, which keeps "not
        // specified" distinct from off.
        String val = getAttributeValue("val", null);
        if (StringUtils.isNotEmpty(val))
            return IndirectValue.fromBoolean(parseOnOff(val));

        return IndirectValue.DEFAULT;
    }

    /**
     * Parses boolean attribute OOXML value.
     */
    final boolean readToggle(boolean defVal)
	{
        // The current text is looked up in the name table: "true" and "t" (0, 1) give true, and
        // "false" and "f" (2, 3) give false. Anything else, including "on" and "off", returns
        // defVal.
        switch (attributeNames.indexOf(getText()))
		{
            case 0:
            case 1:
                return true;
            case 3:
            case 2:
                return false;
            default:
                return defVal;
        }
    }

    /**
     * Reads w:sym element in symbolic fonts.
     */
    final char readSymbol(AttributeMap map)
	{
        // Defaults apply when the attributes are absent; the font is written to map even when no
        // font attribute was read.
        char c = 61695;
        String font = "Symbol";

        while (hasNextAttribute())
            switch (attributeNames.indexOf(getLocalName()))
			{
                case 4:
                    font = getValue();
                    break;
                case 5:
                    // The hex text is parsed by RtfValueFormatter and narrowed to a 16-bit char.
                    c = (char) RtfValueFormatter.parseHexValue(getValue());
                    break;
                default:
                    reportUnexpectedAttribute();
                    break;
            }

        map.setSymbolFont(font);
        return c;
    }

    final BorderInfo readBorder()
	{
        BorderInfo info = new BorderInfo();
        boolean isColorAuto = true;

        // Attributes are read in document order; any name not handled below only raises a warning.
        while (hasNextAttribute())
            switch (attributeNames.indexOf(getLocalName()))
			{
                case 6:
                    // val="nil" returns a fresh nil border at once, discarding what was already
                    // read and any attributes after it.
                    if ("nil".equals(getValue()))
                        return BorderInfo.createNil();

                    // The raw line style comes from readChildValue, which returns 0 in this class,
                    // not from the val text.
                    info.setRawLineStyle(readChildValue());
                    break;
                case 7:
                    info.setLineWidth(getValueAsInt());
                    break;
                case 8:
                    info.setSpacing(getValueAsInt());
                    break;
                case 9:
                    // Only the literal "auto" counts as automatic; a later color attribute
                    // overrides an earlier one.
                    isColorAuto = "auto".equals(getValue());
                    info.setColor(RtfValueFormatter.parseColor(getValue()));
                    break;
                case 10:
                    info.setShadow(parseOnOff(getValue()));
                    break;
                case 11:
                    info.setFrame(parseOnOff(getValue()));
                    break;
                case 12:
                    info.setThemeColor(getValue());
                    break;
                case 13:
                    info.setThemeShade(getValue());
                    break;
                case 14:
                    info.setThemeTint(getValue());
                    break;
                case 15:
                    // bdrwidth is recognised but not applied, only reported.
                    addWarning(65536, 14, StringUtil.format("Attribute with name '{0}' is not supported.", getLocalName()));
                    break;
                default:
                    reportUnexpectedAttribute();
                    break;
            }

        // A border with line style 0 and a color other than "auto" keeps its color marked as
        // specified.
        if ((info.getLineStyle() == 0) && !isColorAuto)
        {
            info.setColorSpecified(true);
        }

        return info;
    }

    final LayoutStyle readShading()
	{
        LayoutStyle style = new LayoutStyle();

        // Uses the same indices as readBorder, but here val is the pattern, color the foreground
        // and fill the background.
        while (hasNextAttribute())
            switch (attributeNames.indexOf(getLocalName()))
			{
                case 6:
                    style.setTexture(ColorParser3.parseShadingPattern(getValue()));
                    break;
                case 9:
                    style.setForegroundColor(RtfValueFormatter.parseColor(getValue()));
                    break;
                case 12:
                    style.setThemeColor(getValue());
                    break;
                case 13:
                    style.setThemeShade(getValue());
                    break;
                case 14:
                    style.setThemeTint(getValue());
                    break;
                case 16:
                    style.setBackgroundColor(RtfValueFormatter.parseColor(getValue()));
                    break;
                case 17:
                    style.setThemeFill(getValue());
                    break;
                case 18:
                    style.setThemeFillShade(getValue());
                    break;
                case 19:
                    style.setThemeFillTint(getValue());
                    break;
                default:
                    reportUnexpectedAttribute();
                    break;
            }

        return style;
    }

    /**
     * The base returns 0; an override changes the raw line style that readBorder stores.
     */
    protected int readChildValue()
	{
        return 0;
    }

    final int readSpacing(ListState2 ls)
	{
        // Returns only the raw value of the measure and drops its type.
        return readMeasure(ls).getRawValue();
    }

    /**
     * Combines w and type; the type is fixed up after the loop, so attribute order does not
     * matter.
     */
    final PreferredWidth readMeasure(ListState2 listState)
	{
        int value = 0;
        int type = 1;
        boolean isPercent = false;
        boolean isMetric = false;
        boolean hasType = false;

        while (hasNextAttribute())
            switch (attributeNames.indexOf(getLocalName()))
			{
                case 20:
                    // A value is metric only when it is not a percentage and ends in one of the
                    // recognised units.
                    isPercent = endsWithPercent(getValue());
                    isMetric = !isPercent && isMetricValue(getValue());

                    if (isMetric)
                    {
                        value = readIntMeasure(listState);
                        if (listState != null)
                            listState.ensureAtLeastOne();
                    }
                    else if (isPercent)
                    {
                        // ignore percentage symbol at the end and scale the value by 50
                        double v = IntFormatter.parseDouble(getValue().substring(0, 0 + (getValue().length() - 1)));
                        // Percentages are stored in fiftieths: "25%" becomes 25 × 50 = 1250, and
                        // "12.5%" becomes 625.
                        double pctValue = v * 50.0;
                        value = DoubleComparer.toIntRounded(pctValue);
                        if (listState != null)
                            listState.ensureAtLeastOne();
                    }
                    else
                        value = IntFormatter.parseIntInvariant(getValue());
                    break;
                case 21:
                    type = ColorParser3.parseWidthType(getValue());
                    hasType = true;
                    break;
                default:
                    reportUnexpectedAttribute();
                    break;
            }

        // Percent always gives type 2. No type attribute, or a metric value whose declared type
        // parses to 2 or 0, gives type 3; e.g. w="1440" alone yields type 3 with value 1440.
        if (isPercent)
            type = 2;
        else if (!hasType || (isMetric && (type == 2 || type == 0)))
            type = 3;

        return PreferredWidth.createOfType(type, value);
    }

    final int readWidth(ListState2 ls)
	{
        String val = getAttributeValue("val", null);
        // A missing or unparseable val gives 0; otherwise the value is converted to unit 6 and
        // rounded.
        return DoubleComparer.toIntRounded(parseMeasure(val, 6, ls));
    }

    final int readHeight(ListState2 ls)
	{
        String val = getAttributeValue("val", null);
        // Same as readWidth, but converted to unit 7.
        return DoubleComparer.toIntRounded(parseMeasure(val, 7, ls));
    }

    public final double readDouble(String name, double defaultValue, ListState2 ls)
	{
        // NaN from a missing, non-numeric or digit-free value falls back to defaultValue;
        // otherwise the result is in unit 9.
        double retVal = parseMeasureValue(getAttributeValue(name, null), 9, ls);
        if (!Double.isNaN(retVal))
            return retVal;

        return defaultValue;
    }

    private static double parseMeasure(String text, int defType, ListState2 listState)
	{
        double retVal = parseMeasureValue(text, defType, listState);
        if (!Double.isNaN(retVal))
            return retVal;

        // NaN becomes 0.0 so the integer readers never round NaN.
        return 0.0;
    }

    private static double parseMeasureValue(String text, int defType, ListState2 listState)
	{
        double retVal = Double.NaN;

        if (StringUtils.isNotEmpty(text))
        {
            int startIndex = text.length() - 1;
            // Scans back from the end over non-digit characters to split number from unit:
            // "12.5pt" stops at '5', giving "12.5" and "pt", while "abc" runs to -1 and returns
            // NaN.
            while (startIndex >= 0 && (text.charAt(startIndex) < '0' || text.charAt(startIndex) > '9'))
                startIndex--;

            String value = text.substring(0, 0 + (startIndex + 1));
            if (!StringUtils.isNotEmpty(value))
                return Double.NaN;

            // True when anything follows the last digit, e.g. "pt" in "12.5pt".
            boolean hasUnitsSpecified = startIndex < text.length() - 1;

            double dvalue;
            if (!Double.isNaN(dvalue = IntFormatter.tryParseDouble(value)))
            {
                // Only unitless numbers are passed through DoubleComparer.normalize.
                if (!hasUnitsSpecified)
                    dvalue = DoubleComparer.normalize(dvalue);

                String units = text.substring(startIndex + 1, startIndex + 1 + (text.length() - startIndex - 1));
                // An empty suffix maps to defType; a suffix missing from the table, such as "px",
                // throws IllegalArgumentException from convertUniversalMeasure.
                int sourceUnits = convertUniversalMeasure(units, defType);

                int targetType = defType;

                retVal = RtfValueFormatter.convertUnits(dvalue, sourceUnits, targetType);

                // Only values with an explicit suffix mark the list state.
                if (hasUnitsSpecified && listState != null)
                {
                    listState.ensureAtLeastOne();
                }
            }
        }

        return retVal;
    }

    static double parseDouble(String text, ListState2 listState)
	{
        // Static form of readDouble: converts to unit 9 and returns NaN instead of a default.
        return parseMeasureValue(text, 9, listState);
    }

    static int parseInt(String text, ListState2 listState)
	{
        // Unlike readMeasure, a percentage here is not scaled: "50%" returns 50, after the list
        // state is marked.
        boolean isPercent = endsWithPercent(text);
        if (isPercent)
        {
            if (listState != null)
                listState.ensureAtLeastOne();

            double value = IntFormatter.parseDouble(text.substring(0, 0 + (text.length() - 1)));
            // ignore percentage symbol at the end
            return DoubleComparer.toIntRounded(value);
        }
        // Non-percent text goes straight to IntFormatter.parseInt without unit handling.
        return IntFormatter.parseInt(text);
    }

    final PreferredWidth readOptionalMeasure(ListState2 listState)
	{
        // A missing type attribute counts as "nil", so a measure is read only when type is present
        // and not "nil"; otherwise the result is null.
        if (!"nil".equals(getAttributeValue("type", "nil")))
            return readMeasure(listState);

        return null;
    }

    /**
     * Checks if measure ends with percent symbol ("5%").
     */
    private static boolean endsWithPercent(String text)
	{
        // Empty text is not a percentage.
        return text.length() > 0 && text.charAt(text.length() - 1) == '%';
    }

    /**
     * Checks if measure is metric.
     */
    static boolean isMetricValue(String text)
	{
        // Empty text, or text ending in a digit, is rejected before the regex is tried.
        if (!StringUtils.isNotEmpty(text) || StringUtils.isDigit(text.charAt(text.length() - 1)))
            return false;

        // The pattern is compiled on first use and kept in a static field shared by all readers.
        if (measurePattern == null)
            measurePattern = new Regex2("-?[0-9]+(\\.[0-9]+)?(mm|cm|in|pt|pc|pi)", 0);

        return measurePattern.isMatch(text);
    }

    private static Regex2 measurePattern;

    private static int convertUniversalMeasure(String units, int defaultUnit)
	{
        int u;
        // Unit codes: in 3, pt 2, mm 4, cm 5, and both pc and pi 1; the empty suffix keeps the
        // caller's default.
        switch (attributeNames.indexOf(units))
		{
            case 22:
                // "in";
                u = 3;
                break;
            case 23:
                // "pt";
                u = 2;
                break;
            case 24:
                // "mm";
                u = 4;
                break;
            case 25:
                // "cm";
                u = 5;
                break;
            case 26:
                // "pc";
                u = 1;
                break;
            case 27:
                // "pi";
                u = 1;
                break;
            case 28:
                // "";
                u = defaultUnit;
                break;
            default:
                throw new IllegalArgumentException(String.valueOf("Specified argument was out of the range of valid values." +
                        "\r\nParameter name: " +
                        StringUtil.format("Unknown universal measure {0}", units)));
        }
        return u;
    }

    final StringBuilder getTextBuffer()
	{
        return textBuffer;
    }

    /**
     * Handed out by reference through getTextBuffer, so callers read and modify this one buffer
     * directly.
     */
    private StringBuilder textBuffer = new StringBuilder();

    final NodeStack<Node2> getFieldStack()
	{
        return fieldStack;
    }

    /**
     * Handed out by reference through getFieldStack and shared for the reader's lifetime.
     */
    private NodeStack<Node2> fieldStack = new NodeStack<Node2>();
    private int depth;

    final int getDepth()
	{
        return depth;
    }

    final void setDepth(int value)
	{
        depth = value;
    }

    private NodeStack<PropertyStore> pendingFields = new NodeStack<PropertyStore>();

    final PropertyStore peekPendingField()
	{
        // Returns null instead of failing when no field is pending.
        return pendingFields.size() > 0 ? pendingFields.peek() : null;
    }

    final void pushPendingField(PropertyStore field)
	{
        pendingFields.push(field);
    }

    final void popPendingField()
	{
        pendingFields.pop();
    }

    final int readIntMeasure(ListState2 ls)
	{
        // Reads the current attribute's value in unit 7, rounded; readFloatMeasure below converts
        // the same way but truncates, so 2.6 gives 3 here and 2 there.
        return DoubleComparer.toIntRounded(parseMeasure(getValue(), 7, ls));
    }

    final int readFloatMeasure(ListState2 ls)
	{
        return DoubleComparer.toIntTruncated(parseMeasure(getValue(), 7, ls));
    }

    final int readLongMeasure(ListState2 ls)
	{
        // Same conversion path, using unit 8 and rounding.
        return DoubleComparer.toIntRounded(parseMeasure(getValue(), 8, ls));
    }

    final double readDoubleMeasure(ListState2 listState)
	{
        // Unit 9 without rounding; invalid text gives 0.0.
        return parseMeasure(getValue(), 9, listState);
    }

    @Override
    public final boolean getValueAsBoolean()
	{
        // Throws for any value parseOnOff does not accept.
        return parseOnOff(getValue());
    }

    final Node2 getCurrentNode()
	{
        return currentNode;
    }

    final void setCurrentNode(Node2 value)
	{
        currentNode = value;
    }

    private Node2 currentNode;

    static boolean parseOnOff(String val)
	{
        // The comparison is case-sensitive: "On" and "TRUE" throw, and so does null, because
        // equals on a constant never matches null.
        if ("on".equals(val) || "1".equals(val) || "true".equals(val) || "t".equals(val))
            return true;
        else if ("off".equals(val) || "0".equals(val) || "false".equals(val) || "f".equals(val))
            return false;
        else
            throw new IllegalStateException("Unknown value for an 'onOffType' attribute.");
    }

    final ShapeVisitor getWarningSink()
	{
        return warningSink;
    }

    String currentName;
    private ShapeVisitor warningSink;
    private int errorType;
    /**
     * Returned by reference from getNameMap, so callers share one map for the reader's lifetime.
     */
    private HashMap<ShapeBase2, String> nameMap = new HashMap<ShapeBase2, String>();

    final HashMap<ShapeBase2, String> getNameMap()
	{
        return nameMap;
    }

    /**
     * Positions matter: the switch cases elsewhere use these indices (val 6, color 9, w 20, ""
     * 28), so inserting or reordering a name shifts every case.
     */
    private static final NameIndex attributeNames = new NameIndex(

            "true", "t", "false", "f", "font",
            "char", "val", "sz", "space", "color",
            "shadow", "frame", "themeColor", "themeShade", "themeTint",
            "bdrwidth", "fill", "themeFill", "themeFillShade", "themeFillTint",
            "w", "type", "in", "pt", "mm", "cm", "pc", "pi", "");
}
