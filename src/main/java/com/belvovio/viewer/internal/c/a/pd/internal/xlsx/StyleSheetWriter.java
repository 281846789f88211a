/*
 * Builds the XML for the styles part of an xlsx package from entries that callers add one at a
 * time. Each add method writes one XML fragment into its own buffer and raises a matching counter.
 * Most of these methods return the zero-based position of the new entry, and a cell-format entry
 * later refers to fonts, fills and borders by those positions. buildStyleSheet must run after
 * every entry has been added: it fills in a default font and cell format when none exist, then
 * joins the buffers under count attributes taken from the counters into xmlContent. The property
 * and method overrides give the runtime access to the same fields and methods by name.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.xlsx;

import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.MethodReference;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.HtmlBuffer;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.XmlJoiner;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.NumberFormat2;
import com.belvovio.viewer.internal.pdf.internal.reflection.ColorValue;
import com.belvovio.viewer.internal.pdf.internal.reflection.FontHelper2;
import com.belvovio.viewer.internal.pdf.internal.reflection.HorizontalAlignment;

/**
 * All accumulated state lives in public fields, so the counters and buffers can be read and
 * replaced directly or through the name-based overrides further down.
 */
public class StyleSheetWriter extends StyleElementBase
{
    /**
     * Concatenated <font> elements; the position of each element is the fontId that a cell format
     * written by addCellXfs must use.
     */
    public HtmlBuffer fonts;
    public HtmlBuffer borders;
    public HtmlBuffer fills;
    public HtmlBuffer cellXfs;
    public HtmlBuffer numFmts;
    /**
     * The counters are written verbatim as count attributes and are never measured from the
     * buffers, so each one must stay equal to the number of elements in its buffer.
     */
    public int fillCount;
    public int fontCount;
    public int borderCount;
    public int cellXfsCount;
    public int numFmtsCount;
    /**
     * Base for custom number format ids: a custom format's id is this value plus the number of
     * non-default formats placed before it.
     */
    public int startNumFmtCustom;

    /**
     * Passes the empty options to the base class, then runs initialize so the buffers exist and
     * the counters start at zero before any add method is called.
     */
    public StyleSheetWriter()
    {
        super(EmptyOptions.EMPTY);
        initialize(this);
    }

    /**
     * The argument is ignored and initialize is not called, so the buffers stay null and
     * startNumFmtCustom stays 0 until initialize(this) has been run on the instance.
     */
    public StyleSheetWriter(EmptyOptions options)
    {
        super(EmptyOptions.EMPTY);
    }

    /**
     * Sets every counter to zero and the custom id base, runs the base class initialization on the
     * same instance, then gives each of the five buffers a new HtmlBuffer; calling it again
     * discards everything added so far.
     */
    protected static void initialize(StyleSheetWriter $this)
    {
        // custom number format ids start at 164
        $this.startNumFmtCustom = 164;
        $this.numFmtsCount = 0;
        $this.cellXfsCount = 0;
        $this.borderCount = 0;
        $this.fontCount = 0;
        $this.fillCount = 0;
        StyleElementBase.initialize($this);
        $this.fonts = new HtmlBuffer();
        $this.borders = new HtmlBuffer();
        $this.cellXfs = new HtmlBuffer();
        $this.fills = new HtmlBuffer();
        $this.numFmts = new HtmlBuffer();
    }

    /**
     * Reads the color, style, size and fontName members of the style object by name, appends one
     * <font> element and returns its zero-based index. Children are written in a fixed order:
     * color, b, i, u, sz, name, family.
     */
    public int addFont(Object cellStyle)
    {
        fonts.append(ValueConverter.asString("<font>"));
        // Black is left out, so only non-black fonts get an explicit rgb color taken from the ARGB
        // string.
        if (!((ColorValue) ValueConverter.getMember(cellStyle, "color", true)).isBlack())
        {
            fonts.append(ValueConverter.asString("<color rgb=\"" + ((ColorValue) ValueConverter.getMember(cellStyle, "color", true)).getARGBString() + "\"/>"));
        }
        // The style member is read again for each test; bold, italic and underline each come from
        // a separate FontHelper2 check on that integer.
        if (FontHelper2.hasBitOne((int) ValueConverter.getNumberMember(cellStyle, "style", true)))
        {
            fonts.append(ValueConverter.asString("<b/>"));
        }
        if (FontHelper2.hasBitTwo((int) ValueConverter.getNumberMember(cellStyle, "style", true)))
        {
            fonts.append(ValueConverter.asString("<i/>"));
        }
        if (FontHelper2.hasBitFour((int) ValueConverter.getNumberMember(cellStyle, "style", true)))
        {
            fonts.append(ValueConverter.asString("<u/>"));
        }
        // The size goes through an int cast, so a fractional size such as 10.5 is written as 10.
        fonts.append(ValueConverter.asString("<sz val=\"" + (int) ValueConverter.getNumberMember(cellStyle, "size", true) + "\"/>" + "<name val=\"" + ValueConverter.asString(ValueConverter.getMember(cellStyle, "fontName", true)) + "\"/>" + "<family val=\"2\"/>" + "</font>"));
        fontCount++;
        // The counter was raised just above, so subtracting one gives this element's index: the
        // first font returns 0.
        return fontCount - 1;
    }

    /**
     * Builds one color element for a border side. The strings "64" and "00000000" both become
     * indexed="64"; any other string is copied as an rgb value, so "FFFF0000" gives <color
     * rgb="FFFF0000"/>.
     */
    public String getColor(String color)
    {
        HtmlBuffer result = new HtmlBuffer();
        result.append(ValueConverter.asString("<color "));
        if (ValueConverter.stringEquals(color, "64") || ValueConverter.stringEquals(color, "00000000"))
        {
            result.append(ValueConverter.asString("indexed=\""));
            result.append(Integer.valueOf(64));
        }
        else
        {
            result.append(ValueConverter.asString("rgb=\""));
            result.append(ValueConverter.asString(color));
        }
        result.append(ValueConverter.asString("\"/>"));
        return result.toString();
    }

    /**
     * Appends one <border> element with five sides in a fixed order (left, right, top, bottom,
     * diagonal) and returns its zero-based index. For each side, a null *Style member gives an
     * empty element. Otherwise the element gets a style attribute and a color child built by
     * getColor from the matching *Color member. For example, LeftStyle "thin" with LeftColor "64"
     * gives <left style="thin"><color indexed="64"/></left>.
     */
    public int addBorder(Object cellStyle)
    {
        borders.append(ValueConverter.asString("<border>"));
        // The opening tag is left unclosed so that the branch below can finish it either as "/>"
        // or with attributes and a child.
        borders.append(ValueConverter.asString("<left"));
        if (ValueConverter.asString(ValueConverter.getMember(cellStyle, "LeftStyle", true)) == null)
        {
            borders.append(ValueConverter.asString("/>"));
        }
        else
        {
            borders.append(ValueConverter.asString(" style=\""));
            borders.append(ValueConverter.asString(ValueConverter.getMember(cellStyle, "LeftStyle", true)));
            borders.append(ValueConverter.asString("\">"));
            borders.append(ValueConverter.asString(getColor(ValueConverter.asString(ValueConverter.getMember(cellStyle, "LeftColor", true)))));
            borders.append(ValueConverter.asString("</left>"));
        }
        borders.append(ValueConverter.asString("<right"));
        if (ValueConverter.asString(ValueConverter.getMember(cellStyle, "RightStyle", true)) == null)
        {
            borders.append(ValueConverter.asString("/>"));
        }
        else
        {
            borders.append(ValueConverter.asString(" style=\""));
            borders.append(ValueConverter.asString(ValueConverter.getMember(cellStyle, "RightStyle", true)));
            borders.append(ValueConverter.asString("\">"));
            borders.append(ValueConverter.asString(getColor(ValueConverter.asString(ValueConverter.getMember(cellStyle, "RightColor", true)))));
            borders.append(ValueConverter.asString("</right>"));
        }
        borders.append(ValueConverter.asString("<top"));
        if (ValueConverter.asString(ValueConverter.getMember(cellStyle, "TopStyle", true)) == null)
        {
            borders.append(ValueConverter.asString("/>"));
        }
        else
        {
            borders.append(ValueConverter.asString(" style=\""));
            borders.append(ValueConverter.asString(ValueConverter.getMember(cellStyle, "TopStyle", true)));
            borders.append(ValueConverter.asString("\">"));
            borders.append(ValueConverter.asString(getColor(ValueConverter.asString(ValueConverter.getMember(cellStyle, "TopColor", true)))));
            borders.append(ValueConverter.asString("</top>"));
        }
        borders.append(ValueConverter.asString("<bottom"));
        if (ValueConverter.asString(ValueConverter.getMember(cellStyle, "BottomStyle", true)) == null)
        {
            borders.append(ValueConverter.asString("/>"));
        }
        else
        {
            borders.append(ValueConverter.asString(" style=\""));
            borders.append(ValueConverter.asString(ValueConverter.getMember(cellStyle, "BottomStyle", true)));
            borders.append(ValueConverter.asString("\">"));
            borders.append(ValueConverter.asString(getColor(ValueConverter.asString(ValueConverter.getMember(cellStyle, "BottomColor", true)))));
            borders.append(ValueConverter.asString("</bottom>"));
        }
        // The diagonal side follows the same rule as the four edges, and it is always written,
        // even when it is empty.
        borders.append(ValueConverter.asString("<diagonal"));
        if (ValueConverter.asString(ValueConverter.getMember(cellStyle, "DiagonalStyle", true)) == null)
        {
            borders.append(ValueConverter.asString("/>"));
        }
        else
        {
            borders.append(ValueConverter.asString(" style=\""));
            borders.append(ValueConverter.asString(ValueConverter.getMember(cellStyle, "DiagonalStyle", true)));
            borders.append(ValueConverter.asString("\">"));
            borders.append(ValueConverter.asString(getColor(ValueConverter.asString(ValueConverter.getMember(cellStyle, "DiagonalColor", true)))));
            borders.append(ValueConverter.asString("</diagonal>"));
        }
        borders.append(ValueConverter.asString("</border>"));
        borderCount++;
        // The returned index is the borderId that addCellXfs expects in the BorderIndex member.
        return borderCount - 1;
    }

    /**
     * Default formats write nothing and take no id. Each non-default format gets startNumFmtCustom
     * plus the number of custom formats added so far, so the first is 164 and the second 165. The
     * formats must be added in the same list order that addCellXfs later scans, or the ids will
     * not match.
     */
    public void addNumFmt(NumberFormat2 numberFormat)
    {
        if (!numberFormat.isDefault)
        {
            numFmts.append(ValueConverter.asString("<numFmt numFmtId=\"" + (startNumFmtCustom + numFmtsCount) + "\" formatCode=\"" + numberFormat.excelFormatCode + "\"/>"));
            numFmtsCount++;
        }
    }

    /**
     * Makes sure at least one cell format and one font exist, because buildStyleSheet writes their
     * counts directly. Each part is added only when its counter is zero, so repeated calls add
     * nothing more. The default xf refers to font, fill and border 0.
     */
    public void addDefaultStylesForLegacyEngine()
    {
        if (cellXfsCount == 0)
        {
            cellXfs.append(ValueConverter.asString("<xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\"/>"));
            cellXfsCount++;
        }
        if (fontCount == 0)
        {
            // When nothing else has been added, this font lands at index 0, which is the fontId
            // that the default xf above refers to.
            fonts.append(ValueConverter.asString("<font><sz val=\"11\"/><color theme=\"1\"/><name val=\"Calibri\"/><family val=\"2\"/><scheme val=\"minor\"/></font>"));
            fontCount++;
        }
    }

    public void addDefaultStyles()
    {
    }

    /**
     * Appends one <fill> element and returns nothing, so the new fill's id is the value fillCount
     * had before the call. "FFFFFFFF" gives pattern none, "gray125" gives the gray125 pattern, and
     * any other string such as "FFFF0000" gives a solid fill in that color.
     */
    public void addCustomFill(String color)
    {
        if (ValueConverter.stringEquals(color, "FFFFFFFF"))
        {
            fills.append(ValueConverter.asString(getFillXML("none", null)));
        }
        else if (ValueConverter.stringEquals(color, "gray125"))
        {
            fills.append(ValueConverter.asString(getFillXML("gray125", null)));
        }
        else
        {
            fills.append(ValueConverter.asString(getFillXML("solid", color)));
        }
        fillCount++;
    }

    /**
     * With a null color the result is a self-closing patternFill. Otherwise the color becomes
     * fgColor and bgColor is fixed at indexed 64, for example <fill><patternFill
     * patternType="solid"><fgColor rgb="FFFF0000"/><bgColor indexed="64"/></patternFill></fill>.
     */
    public String getFillXML(String patternType, String colorCode)
    {
        if (colorCode == null)
        {
            return "<fill><patternFill patternType=\"" + patternType + "\"/>" + "</fill>";
        }
        return "<fill><patternFill patternType=\"" + patternType + "\">" + "<fgColor rgb=\"" + colorCode + "\"/>" + "<bgColor indexed=\"64\"/>" + "</patternFill>" + "</fill>";
    }

    /**
     * Starts by adding the defaults, so the font and cellXfs counts are at least 1, and then
     * rebuilds xmlContent from the start on every call. The sections are appended in the order the
     * SpreadsheetML schema requires: numFmts, fonts, fills, borders, cellStyleXfs, cellXfs,
     * cellStyles, dxfs, tableStyles, extLst.
     */
    @Override
    public void buildStyleSheet(XlsxWorkbook workbook)
    {
        addDefaultStylesForLegacyEngine();
        this.xmlContent = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?><styleSheet xmlns=\"http://schemas.openxmlformats.org/spreadsheetml/2006/main\" xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\" mc:Ignorable=\"x14ac x16r2\" xmlns:x14ac=\"http://schemas.microsoft.com/office/spreadsheetml/2009/9/ac\" xmlns:x16r2=\"http://schemas.microsoft.com/office/spreadsheetml/2015/02/main\">";
        // The numFmts section is left out entirely when no custom format was added, since built-in
        // ids need no declaration.
        if (numFmtsCount > 0)
        {
            this.xmlContent += "<numFmts count=\"" + numFmtsCount + "\">";
            this.xmlContent += XmlJoiner.join(numFmts);
            this.xmlContent += "</numFmts>";
        }
        // knownFonts is given the same value as the font count.
        this.xmlContent += "<fonts count=\"" + fontCount + "\" x14ac:knownFonts=\"" + fontCount + "\">";
        this.xmlContent += XmlJoiner.join(fonts);
        this.xmlContent += "</fonts>";
        // Unlike numFmts and borders, the fills section is always written, even when no fill was
        // added and its count is 0.
        this.xmlContent += "<fills count=\"" + fillCount + "\">" + XmlJoiner.join(fills) + "</fills>";
        // When no border was added, a single empty border is written so that borderId 0, used by
        // the default xf, still resolves.
        if (borderCount > 0)
        {
            this.xmlContent += "<borders count=\"" + borderCount + "\">" + XmlJoiner.join(borders) + "</borders>";
        }
        else
        {
            this.xmlContent += "<borders count=\"1\"><border><left/><right/><top/><bottom/><diagonal/></border></borders>";
        }
        // The cellStyleXfs, cellStyles, dxfs, tableStyles and extLst sections are fixed text; only
        // the cellXfs count and content come from added entries.
        this.xmlContent += "<cellStyleXfs count=\"1\"><xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/></cellStyleXfs><cellXfs count=\"" + cellXfsCount + "\">" + XmlJoiner.join(cellXfs) + "</cellXfs>" + "<cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles>" + "<dxfs count=\"0\"/>" + "<tableStyles count=\"0\" defaultTableStyle=\"TableStyleMedium2\" defaultPivotStyle=\"PivotStyleLight16\"/>" + "<extLst><ext uri=\"{EB79DEF2-80B8-43e5-95BD-54CBDDF9020C}\" xmlns:x14=\"http://schemas.microsoft.com/office/spreadsheetml/2009/9/main\"><x14:slicerStyles defaultSlicerStyle=\"SlicerStyleLight1\"/></ext><ext uri=\"{9260A510-F301-46a8-8635-F512D64BE5F5}\" xmlns:x15=\"http://schemas.microsoft.com/office/spreadsheetml/2010/11/main\"><x15:timelineStyles defaultTimelineStyle=\"TimeSlicerStyleLight1\"/></ext></extLst>";
        this.xmlContent += "</styleSheet>";
    }

    /**
     * Appends one <xf> element built from the style object's members and returns its zero-based
     * index. FontIndex, BackgroundIndex and BorderIndex are copied as ids, so they must be
     * positions returned by addFont and addBorder or fill positions in the order addCustomFill was
     * called.
     */
    public int addCellXfs(Object cellStyle, ObjectList<NumberFormat2> numberFormats)
    {
        int customFmtCode = 0;
        String applyNumFmt = "";
        // FormatIndex 0 means no number format, which leaves numFmtId at 0 and adds no
        // applyNumberFormat attribute.
        if ((int) ValueConverter.getNumberMember(cellStyle, "FormatIndex", true) != 0)
        {
            // FormatIndex counts from 1, so FormatIndex 1 reads element 0 of the list.
            NumberFormat2 formatCode = numberFormats.get((int) ValueConverter.getNumberMember(cellStyle, "FormatIndex", true) - 1);
            if (!formatCode.isDefault)
            {
                // Default entries take no id, so only the non-default entries before this one
                // are counted, matching addNumFmt when entries are added in list order. For
                // example, FormatIndex 3 after one default entry gives 164 + 1 = 165.
                int formatIndex = (int) ValueConverter.getNumberMember(cellStyle, "FormatIndex", true);
                int customIndex = 0;
                for (int i = 0; i < formatIndex - 1; i++)
                {
                    if (!numberFormats.get(i).isDefault)
                    {
                        customIndex++;
                    }
                }
                customFmtCode = startNumFmtCustom + customIndex;
                applyNumFmt = " applyNumberFormat=\"1\"";
            }
            else if (formatCode.isFloat)
            {
                customFmtCode = 2;
                applyNumFmt = " applyNumberFormat=\"1\"";
            }
        }
        cellXfs.append(ValueConverter.asString("<xf numFmtId=\"" + customFmtCode + "\" "));
        cellXfs.append(ValueConverter.asString("fontId=\"" + (int) ValueConverter.getNumberMember(cellStyle, "FontIndex", true)));
        // xfId is always 0, the single entry in cellStyleXfs, and applyFont and applyAlignment are
        // always set.
        cellXfs.append(ValueConverter.asString("\" fillId=\"" + (int) ValueConverter.getNumberMember(cellStyle, "BackgroundIndex", true) + "\" borderId=\"" + (int) ValueConverter.getNumberMember(cellStyle, "BorderIndex", true) + "\" xfId=\"0\" applyFont=\"1\" applyAlignment=\"1\"" + applyNumFmt));
        cellXfs.append(ValueConverter.asString("><alignment"));
        // The IsWrap member is cast to Boolean and converted with ValueConverter.toBoolean before
        // it is tested.
        if (ValueConverter.toBoolean((Boolean) ValueConverter.getMember(cellStyle, "IsWrap", true)))
        {
            cellXfs.append(ValueConverter.asString(" wrapText=\"1\""));
        }
        if ((HorizontalAlignment) ValueConverter.getMember(cellStyle, "HorizontalAlignment", true) == HorizontalAlignment.Center)
        {
            cellXfs.append(ValueConverter.asString(" horizontal=\"center\""));
        }
        else if ((HorizontalAlignment) ValueConverter.getMember(cellStyle, "HorizontalAlignment", true) == HorizontalAlignment.Right)
        {
            cellXfs.append(ValueConverter.asString(" horizontal=\"right\""));
        }
        else
        {
            // Any alignment other than Center or Right, including a null member, is written as
            // left.
            cellXfs.append(ValueConverter.asString(" horizontal=\"left\""));
        }
        // Only reading order 2 is written; every other value leaves the attribute out.
        if ((int) ValueConverter.getNumberMember(cellStyle, "ReadingOrder", true) == 2)
        {
            cellXfs.append(ValueConverter.asString(" readingOrder=\"2\""));
        }
        cellXfs.append(ValueConverter.asString("/></xf>"));
        cellXfsCount++;
        return cellXfsCount - 1;
    }

    // Name-based property and method dispatch; unknown names go to the base class.
    @Override
    public double setDoubleProperty(String name, double value, boolean byVal)
    {
        // Only the six int counters are handled here. The value is cast to int, so 2.9 stores 2,
        // but the original double is what gets returned.
        if (name != null)
        {
            switch (name)
            {
                case "startNumFmtCustom":
                    startNumFmtCustom = (int)value;
                    return value;
                case "numFmtsCount":
                    numFmtsCount = (int)value;
                    return value;
                case "cellXfsCount":
                    cellXfsCount = (int)value;
                    return value;
                case "borderCount":
                    borderCount = (int)value;
                    return value;
                case "fontCount":
                    fontCount = (int)value;
                    return value;
                case "fillCount":
                    fillCount = (int)value;
                    return value;
                default:
                    break;
            }
        }
        return super.setDoubleProperty(name, value, byVal);
    }

    /**
     * Handles the six counters, converted with ValueConverter.toInt, and the five buffers, cast to
     * HtmlBuffer. Replacing a buffer or a counter separately breaks the rule that each count
     * matches its buffer's contents.
     */
    @Override
    public Object setProperty(String name, Object value, boolean byVal)
    {
        if (name != null)
        {
            switch (name)
            {
                case "startNumFmtCustom":
                    startNumFmtCustom = ValueConverter.toInt(value);
                    return value;
                case "numFmtsCount":
                    numFmtsCount = ValueConverter.toInt(value);
                    return value;
                case "cellXfsCount":
                    cellXfsCount = ValueConverter.toInt(value);
                    return value;
                case "borderCount":
                    borderCount = ValueConverter.toInt(value);
                    return value;
                case "fontCount":
                    fontCount = ValueConverter.toInt(value);
                    return value;
                case "fillCount":
                    fillCount = ValueConverter.toInt(value);
                    return value;
                case "numFmts":
                    numFmts = (HtmlBuffer) value;
                    return value;
                case "cellXfs":
                    cellXfs = (HtmlBuffer) value;
                    return value;
                case "fills":
                    fills = (HtmlBuffer) value;
                    return value;
                case "fonts":
                    fonts = (HtmlBuffer) value;
                    return value;
                case "borders":
                    borders = (HtmlBuffer) value;
                    return value;
                default:
                    break;
            }
        }
        return super.setProperty(name, value, byVal);
    }

    /**
     * Field names return the current value or buffer. Names of callable members return a new
     * MethodReference holding this object and that name.
     */
    @Override
    public Object getProperty(String name, boolean byVal, boolean visited, boolean ignoreStringKey)
    {
        if (name != null)
        {
            switch (name)
            {
                case "startNumFmtCustom":
                    return startNumFmtCustom;
                case "addCellXfs":
                    return new MethodReference(this, "addCellXfs");
                case "numFmtsCount":
                    return numFmtsCount;
                case "cellXfsCount":
                    return cellXfsCount;
                case "borderCount":
                    return borderCount;
                case "addFont":
                    return new MethodReference(this, "addFont");
                case "fontCount":
                    return fontCount;
                case "getColor":
                    return new MethodReference(this, "getColor");
                case "addBorder":
                    return new MethodReference(this, "addBorder");
                case "addNumFmt":
                    return new MethodReference(this, "addNumFmt");
                case "addDefaultStylesForLegacyEngine":
                    return new MethodReference(this, "addDefaultStylesForLegacyEngine");
                case "addCustomFill":
                    return new MethodReference(this, "addCustomFill");
                case "getFillXML":
                    return new MethodReference(this, "getFillXML");
                case "refresh":
                    return new MethodReference(this, "refresh");
                case "addDefaultStyles":
                    return new MethodReference(this, "addDefaultStyles");
                case "fillCount":
                    return fillCount;
                case "numFmts":
                    return this.numFmts;
                case "cellXfs":
                    return this.cellXfs;
                case "fills":
                    return this.fills;
                case "fonts":
                    return this.fonts;
                case "borders":
                    return this.borders;
                default:
                    break;
            }
        }
        return super.getProperty(name, byVal, visited, ignoreStringKey);
    }

    /**
     * Covers only the six counters, returning each int widened to double.
     */
    @Override
    public double getDoubleProperty(String name, boolean visited, boolean ignoreStringKey)
    {
        if (name != null)
        {
            switch (name)
            {
                case "startNumFmtCustom":
                    return startNumFmtCustom;
                case "numFmtsCount":
                    return numFmtsCount;
                case "cellXfsCount":
                    return cellXfsCount;
                case "borderCount":
                    return borderCount;
                case "fontCount":
                    return fontCount;
                case "fillCount":
                    return fillCount;
                default:
                    break;
            }
        }
        return super.getDoubleProperty(name, visited, ignoreStringKey);
    }

    /**
     * Arguments are taken by position and cast without checks. addCellXfs needs two arguments;
     * getFillXML treats a missing second argument as null and then writes a self-closing fill.
     * Methods that return void give null here.
     */
    @Override
    public Object invokeMethod(String name, Object[] params)
    {
        if (name != null)
        {
            switch (name)
            {
                case "addCellXfs":
                    return addCellXfs(params[0], (ObjectList<NumberFormat2>) params[1]);
                case "getColor":
                    return getColor(ValueConverter.asString(params[0]));
                case "addBorder":
                    return addBorder(params[0]);
                case "addFont":
                    return addFont(params[0]);
                case "addDefaultStylesForLegacyEngine":
                    addDefaultStylesForLegacyEngine();
                    return null;
                case "addNumFmt":
                    addNumFmt((NumberFormat2) params[0]);
                    return null;
                case "addCustomFill":
                    addCustomFill(ValueConverter.asString(params[0]));
                    return null;
                case "getFillXML":
                    return getFillXML(ValueConverter.asString(params[0]), ValueConverter.asString(params.length > 1 ? params[1] : null));
                case "refresh":
                    // refresh has no body here, so it is handed to ValueConverter.invokeMember
                    // together with the same name and arguments.
                    return ValueConverter.invokeMember((Object) this, name, params);
                case "addDefaultStyles":
                    addDefaultStyles();
                    return null;
                default:
                    break;
            }
        }
        return super.invokeMethod(name, params);
    }

    /**
     * Adds the eleven field names, the six counters and then the five buffers, before the base
     * class adds its own; method names are not included.
     */
    @Override
    public void collectPropertyNames(ObjectList<String> list)
    {
        list.add("startNumFmtCustom");
        list.add("numFmtsCount");
        list.add("cellXfsCount");
        list.add("borderCount");
        list.add("fontCount");
        list.add("fillCount");
        list.add("numFmts");
        list.add("cellXfs");
        list.add("fills");
        list.add("fonts");
        list.add("borders");
        super.collectPropertyNames(list);
    }
}
