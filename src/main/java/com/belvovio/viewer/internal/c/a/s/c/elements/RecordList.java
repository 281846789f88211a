package com.belvovio.viewer.internal.c.a.s.c.elements;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.c.a.s.b.InvalidStateException;
import com.belvovio.viewer.internal.c.a.s.c.css2.TransitionalUriWriter;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.xml3.ValueConverter;
import com.belvovio.viewer.internal.xml3.XmlReader;

/// <summary>
/// Text run properties element: attributes and child elements that format a run of text.
/// </summary>
public class RecordList extends XmlElementBase {
    /**
     Specifies that the content contained inside this text run has the non-latin content
     within it, displayed using the Japanese layout o-grid.<br>
     <br>
     If this attribute is omitted, then its value shall be assumed to be false.
     */
    private byte kumimoji;

    /**
     Defines the language that is to be used when displaying the contents of the
     previously specified shape. This does not mean that the language should be
     flagged as a proofing language (the language in which the spelling and
     proofing checks should be run), but instead that the correct font that
     supports the previously specified language should be used.<br>
     <br>
     If this attribute is omitted, then the language shall be assumed to be English
     which is identified by the language code en-US.
     */
    private java.lang.String lang;

    /**
     Specifies the language to use during layout (for things such as
     hyphenation) if lang is not supported by the layout application. For
     instance, if lang is set to Klingon, but the hyphenation for Klingon is
     not defined, then an application could use altLang as the hyphenation to
     use when this text is being laid out.
     */
    private java.lang.String altLang;

    /**
     Specifies the size of text within this run of text in points leaving a
     potentially 0 sized gap inbetween characters.<br>
     <br>
     If this attribute is omitted, then the font size shall be determined by
     the attribute setting within the slide, slide layout, slide master, or
     defaults for the application in that order.
     The possible values for this attribute is defined by the ST_FontSize
     simple type.
     */
    private float fontSize;

    /**
     Specifies whether this run's text shall be formatted to a bold weight.<br>
     <br>
     If this attribute is omitted, then it shall be assumed to be specified by the
     b attribute of an inherited property.
     */
    private byte bold;

    /**
     Specifies whether a run's text is to be formatted to an italic weight.<br>
     <br>
     If this attribute is omitted, then it shall be assumed to be specified by the
     i attribute of an inherited property.
     */
    private byte italic;

    /**
     Specifies the underline type of this run of text.
     */
    private byte underline;

    /**
     Specifies the strike type (whether a line should be drawn through a run of text.
     The possible values for this attribute is defined by the ST_StrikeType simple type
     */
    private byte strike;

    /**
     Specifies the size of the characters (font size) at which character
     kerning shall start to be applied.<br>
     <br>
     If this attribute is omitted, then kerning shall start to be
     applied automatically at a font size which depends on the ascii font
     specified for this run.
     This value specifies in 100ths of a point the minimum size at which
     character kerning occurs for this text.
     The possible values for this attribute is defined by the ST_FontSize
     simple type (0.01 points).
     */
    private float kerning;

    /**
     Specifies that any lowercase characters in this text run are formatted
     for display only as their capital letter character equivalents.
     Values for this attribute are defined by the ST_TextCapsType simple type
     */
    private byte capitalization;

    /**
     Specifies the spacing between characters within this text run.<br>
     <br>
     If this attribute is neither specified nor inherited, then the kerning
     between characters shall be determined automatically based on the font being
     used.
     The possible values for this attribute is defined by the ST_TextPoint simple type.
     */
    private float spacing;

    /**
     Specifies whether or not this set of character runs shall have a forced
     normalization of their heights.<br>
     <br>
     If this attribute is omitted, then height normalization shall not be implemented.
     */
    private byte normalizeHeight;

    /**
     Specifies the amount by which text shall be moved from the
     baseline.<br>
     <br>
     If this attribute is omitted, then the text shall be displayed at the normal
     baseline.<br>
     <br>
     A positive (up) or negative (down) percentage between -100%
     and 100%. Positive values are superscript - displayed above the
     text baseline; negative values are subscript -displayed below the
     text baseline.
     */
    private float baseline;

    /**
     Specifies whether spelling and grammar errors shall be ignored.<br>
     <br>
     If this attribute is omitted, then it shall be assumed to be false.
     */
    private byte noProof;

    /**
     Specifies whether the contents of this run have been modified since the
     last save operation. When text is edited in the authoring tool, the application
     will store the properties of the insertion point or selection range on the
     character level. The application will not set this attribute to true on the basis
     that these properties may be changed by inserting text later on.
     */
    private boolean dirty;

    /**
     * Defaults to false; it is written as err only when true.
     */
    private boolean error;

    /**
     * Defaults to true; it is written as smtClean only when false.
     */
    private boolean smartTagClean;

    /**
     * Held in a long. Only the low 32 bits decide whether smtId is written, so 0x100000000 counts
     * as unset.
     */
    private long smartTagId;

    private java.lang.String bookmark;

    /**
     * Set either by a child ln element or by createLine; null means no ln element is written.
     */
    private RuleEntry line;

    /**
     * Holds whichever fill child came last. The holder's name (noFill, solidFill, gradFill,
     * blipFill, pattFill or grpFill) decides the cast made in writeTo, so the name and the target
     * type must stay paired.
     */
    private ElementHolder fillProperties;

    /**
     * Same pairing rule, for effectLst and effectDag.
     */
    private ElementHolder effectProperties;

    private ColorChoice5 highlight;

    /**
     * Pairs uLnTx or uLn with its target; writeTo casts by that name.
     */
    private ElementHolder underlineLine;

    /**
     * Pairs uFillTx or uFill with its target; writeTo casts by that name.
     */
    private ElementHolder underlineFill;

    private FontFace2 latin;

    private FontFace2 ea;

    private FontFace2 cs;

    private FontFace2 sym;

    private Hyperlink3 hlinkClick;

    private Hyperlink3 hlinkMouseOver;

    private ExtensionList6 extLst;

    /**
     * Positions matter here. Indexes 0–18 are attribute names and 19–39 are child element names,
     * and every switch in this class uses these indexes as literal case labels. Inserting,
     * removing or reordering a name shifts the meaning of each later case in the parser, in
     * writeTo and in the create methods alike.
     */
    private final static StringIndexMap propertyNames = new StringIndexMap("kumimoji", "lang", "altLang", "sz", "b", "i", "u", "strike", "kern", "cap",
            "spc", "normalizeH", "baseline", "noProof", "dirty", "err", "smtClean", "smtId", "bmk", "ln", "noFill", "solidFill", "gradFill", "blipFill", "pattFill",
            "grpFill", "effectLst", "effectDag", "highlight", "uLnTx", "uLn", "uFillTx", "uFill", "latin", "ea", "cs", "sym", "hlinkClick", "hlinkMouseOver", "extLst");

    /**
     * Defaults are set first so that any attribute the reader lacks keeps its "not set" sentinel.
     * Attributes are then read before children.
     */
    public RecordList(final XmlReader reader) {
        initDefaults();
        parseAttributes(
                reader,
                new AttributeHandler() {
                    @Override
                    public boolean handleAttribute(String name, String value) {
                        // Only indexes 0–18 are handled here. A child element name or an unknown
                        // name returns false, so the attribute is reported as not handled.
                        switch (propertyNames.indexOf(name)) {
                            case 0:
                                kumimoji = parseBooleanByte(value);
                                return true;
                            case 1:
                                lang = value;
                                return true;
                            case 2:
                                altLang = value;
                                return true;
                            case 3:
                                // sz is in hundredths of a point and is stored in points: "1800"
                                // becomes 18.0.
                                fontSize = ValueConverter.parseNumber(value) / 100f;
                                return true;
                            case 4:
                                bold = parseBooleanByte(value);
                                return true;
                            case 5:
                                italic = parseBooleanByte(value);
                                return true;
                            case 6:
                                underline = UnderlineTypeMapper.parseUnderline(value);
                                return true;
                            case 7:
                                strike = StrikeMapper.parseStrike(value);
                                return true;
                            case 8:
                                // kern uses the same scale: "1200" becomes 12.0.
                                kerning = ValueConverter.parseNumber(value) / 100f;
                                return true;
                            case 9:
                                capitalization = DisplayModeCodec.parseDisplayMode(value);
                                return true;
                            case 10:
                                // spc is also in hundredths of a point: "-150" becomes -1.5.
                                spacing = ValueConverter.parseNumber(value) / 100f;
                                return true;
                            case 11:
                                normalizeHeight = parseBooleanByte(value);
                                return true;
                            case 12:
                                // Two forms are accepted, and both end up as a percentage. "30%"
                                // parses the text before the sign to 30.0, and a bare integer is
                                // read as thousandths of a percent, so "30000" also becomes 30.0.
                                // An empty value makes charAt(-1) throw
                                // StringIndexOutOfBoundsException.
                                baseline = value.charAt(value.length() - 1) == '%' ? (float) ValueConverter.parseDouble(StringUtil.substring(value, 0, value.length() - 1))
                                        : ValueConverter.parseIntNumber(value) / 1000f;
                                return true;
                            case 13:
                                noProof = parseBooleanByte(value);
                                return true;
                            case 14:
                                // dirty, err and smtClean are plain booleans, so an explicit value
                                // always overwrites the default set in initDefaults.
                                dirty = ValueConverter.parseBoolean(value);
                                return true;
                            case 15:
                                error = ValueConverter.parseBoolean(value);
                                return true;
                            case 16:
                                smartTagClean = ValueConverter.parseBoolean(value);
                                return true;
                            case 17:
                                // Any value is kept as parsed; writeTo leaves it out when its low
                                // 32 bits are zero.
                                smartTagId = parseUnsignedLong(value);
                                return true;
                            case 18:
                                bookmark = value;
                                return true;
                        }

                        return false;
                    }
                }
        );

        parseChildren(
                reader,
                new ChildHandler() {
                    @Override
                    public boolean handleChild(XmlReader element) {
                        // Names at indexes 0–18 are attribute names, so they land in default like
                        // unknown names and are reported as not handled.
                        switch (propertyNames.indexOf(reader.getLocalName())) {
                            case 19:
                                // A repeated child replaces the earlier one without error; only
                                // the create methods reject a second instance.
                                line = new RuleEntry(reader);
                                break;
                            case 20:
                                // All six fill kinds share one field, so the last fill child in
                                // the document wins.
                                fillProperties = new ElementHolder("noFill", new GenericDrawElement(reader));
                                break;
                            case 21:
                                fillProperties = new ElementHolder("solidFill", new ColorChoice7(reader));
                                break;
                            case 22:
                                fillProperties = new ElementHolder("gradFill", new GradientFill(reader));
                                break;
                            case 23:
                                fillProperties = new ElementHolder("blipFill", new BlipFill2(reader));
                                break;
                            case 24:
                                fillProperties = new ElementHolder("pattFill", new PatternFillElement3(reader));
                                break;
                            case 25:
                                fillProperties = new ElementHolder("grpFill", new PlainElement3(reader));
                                break;
                            case 26:
                                // effectLst and effectDag also share one field; the later one
                                // replaces the earlier.
                                effectProperties = new ElementHolder("effectLst", new EffectList(reader));
                                break;
                            case 27:
                                effectProperties = new ElementHolder("effectDag", new EffectContainer(reader));
                                break;
                            case 28:
                                highlight = new ColorChoice5(reader);
                                break;
                            case 29:
                                // uLnTx and uLn share one field; the later one replaces the
                                // earlier.
                                underlineLine = new ElementHolder("uLnTx", new PlainElement6(reader));
                                break;
                            case 30:
                                underlineLine = new ElementHolder("uLn", new RuleEntry(reader));
                                break;
                            case 31:
                                // uFillTx and uFill share one field; the later one replaces the
                                // earlier.
                                underlineFill = new ElementHolder("uFillTx", new EmptyNode(reader));
                                break;
                            case 32:
                                underlineFill = new ElementHolder("uFill", new FillProperties(reader));
                                break;
                            case 33:
                                latin = new FontFace2(reader);
                                break;
                            case 34:
                                ea = new FontFace2(reader);
                                break;
                            case 35:
                                cs = new FontFace2(reader);
                                break;
                            case 36:
                                sym = new FontFace2(reader);
                                break;
                            case 37:
                                hlinkClick = new Hyperlink3(reader);
                                break;
                            case 38:
                                hlinkMouseOver = new Hyperlink3(reader);
                                break;
                            case 39:
                                extLst = new ExtensionList6(reader);
                                break;
                            default:
                                return false;
                        }

                        return true;
                    }
                }
        );
    }

    /// <summary>
    /// Initializes a new instance with default attribute values.
    /// </summary>
    public RecordList() {
        initDefaults();
    }

    /**
     * Sentinels mean "not set, omit on write": -1 for the byte flags and codes, and NaN for the
     * float measures. The boolean and id fields instead hold the values writeTo treats as default
     * and skips, so a fresh instance writes no attributes at all.
     */
    private void initDefaults() {
        this.kumimoji = -1;
        this.fontSize = Float.NaN;
        this.bold = -1;
        this.italic = -1;
        this.underline = -1;
        this.strike = -1;
        this.kerning = Float.NaN;
        this.capitalization = -1;
        this.spacing = Float.NaN;
        this.normalizeHeight = -1;
        this.baseline = Float.NaN;
        this.noProof = -1;
        this.dirty = true;
        this.error = false;
        this.smartTagClean = true;
        this.smartTagId = 0;
    }

    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final java.lang.String name) {
        // Paired with writeEndElement at the end of this method. All attributes are set before the
        // first child is written, so new attributes belong above the child section.
        writer.addRelationship(prefix, name, null);

        // Tri-state byte: -1 writes nothing, 1 writes "1", and any other value writes "0".
        if (this.kumimoji != -1)
            writer.setAttribute("kumimoji", (this.kumimoji == 1 ? "1" : "0"));
        if (this.lang != null)
            writer.setAttribute("lang", this.lang);
        if (this.altLang != null)
            writer.setAttribute("altLang", this.altLang);
        // Converts points back to hundredths with half-even rounding. For example, 18.0 writes
        // "1800", and 10.125 gives 1012.5, which rounds to 1012.
        if (!FloatUtil.isNaN(this.fontSize))
            writer.setAttribute("sz", ValueConverter.formatValue(TypeUtil.toInt(MathUtils.roundHalfEven(this.fontSize * 100f), 14)));
        if (this.bold != -1)
            writer.setAttribute("b", (this.bold == 1 ? "1" : "0"));
        if (this.italic != -1)
            writer.setAttribute("i", (this.italic == 1 ? "1" : "0"));
        // -1 leaves u out; other codes go back through the same mapper class used when parsing.
        if (this.underline != -1)
            writer.setAttribute("u", UnderlineTypeMapper.formatUnderline(this.underline));
        if (this.strike != -1)
            writer.setAttribute("strike", StrikeMapper.formatStrike(this.strike));
        // Same hundredths conversion as sz: 12.0 writes "1200".
        if (!FloatUtil.isNaN(this.kerning))
            writer.setAttribute("kern", ValueConverter.formatValue(TypeUtil.toInt(MathUtils.roundHalfEven(this.kerning * 100f), 14)));
        if (this.capitalization != -1)
            writer.setAttribute("cap", DisplayModeCodec.formatDisplayMode(this.capitalization));
        // Same hundredths conversion: -1.5 writes "-150".
        if (!FloatUtil.isNaN(this.spacing))
            writer.setAttribute("spc", ValueConverter.formatValue(TypeUtil.toInt(MathUtils.roundHalfEven(this.spacing * 100f), 14)));
        if (this.normalizeHeight != -1)
            writer.setAttribute("normalizeH", (this.normalizeHeight == 1 ? "1" : "0"));
        // The value is held as a percentage, so 30.0 writes "30000" outside strict mode.
        if (!FloatUtil.isNaN(this.baseline)) {
            // strict mode writes a percentage, otherwise thousandths of a percent
            if (writer.strictMode)
                writer.setAttribute("baseline", StringUtil.concat(ValueConverter.toPercent(this.baseline), "%"));
            else
                writer.setAttribute("baseline", ValueConverter.formatValue(TypeUtil.toInt(MathUtils.roundHalfEven(this.baseline * 1000f), 14)));
        }
        if (this.noProof != -1)
            writer.setAttribute("noProof", (this.noProof == 1 ? "1" : "0"));
        // Each of these three flags is written only at its non-default value, so the ternaries
        // always yield "0", "1" and "0" respectively.
        if (!this.dirty)
            writer.setAttribute("dirty", (this.dirty ? "1" : "0"));
        if (this.error)
            writer.setAttribute("err", (this.error ? "1" : "0"));
        if (!this.smartTagClean)
            writer.setAttribute("smtClean", (this.smartTagClean ? "1" : "0"));
        // Only the low 32 bits are tested. 0x100000000 is treated as zero and smtId is left out,
        // while any other value is written in full.
        if ((this.smartTagId & 0xffffffffL) != 0)
            writer.setAttribute("smtId", ValueConverter.formatLong(this.smartTagId));
        if (this.bookmark != null)
            writer.setAttribute("bmk", this.bookmark);

        // Children are written in a fixed order: ln, fill, effect, highlight, underline line,
        // underline fill, latin, ea, cs, sym, hlinkClick, hlinkMouseOver, extLst. This holds
        // whatever order they were read or created in.
        if (this.line != null)
            this.line.writeTo("a", writer, "ln");

        if (this.fillProperties != null) {
            // The stored name picks the cast. It must match the type that the constructor or
            // createFillProperties paired with it, or the cast throws ClassCastException. A name
            // outside indexes 20–25 writes no fill.
            switch (RecordList.propertyNames.indexOf(this.fillProperties.getName())) {
                case 21:
                    ((ColorChoice7) this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 22:
                    ((GradientFill) this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 20:
                    ((GenericDrawElement) this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 23:
                    ((BlipFill2) this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 24:
                    ((PatternFillElement3) this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
                case 25:
                    ((PlainElement3) this.fillProperties.getTarget()).writeTo("a", writer, this.fillProperties.getName());
                    break;
            }
        }

        if (this.effectProperties != null) {
            // Same pairing rule for effectLst and effectDag; any other name writes nothing.
            switch (RecordList.propertyNames.indexOf(this.effectProperties.getName())) {
                case 26:
                    ((EffectList) this.effectProperties.getTarget()).writeTo("a", writer, this.effectProperties.getName());
                    break;
                case 27:
                    ((EffectContainer) this.effectProperties.getTarget()).writeTo("a", writer, this.effectProperties.getName());
                    break;
            }
        }

        if (this.highlight != null)
            this.highlight.writeTo("a", writer, "highlight");
        if (this.underlineLine != null) {
            // uLnTx pairs with PlainElement6 and uLn with RuleEntry, and the cast follows the
            // name.
            switch (RecordList.propertyNames.indexOf(this.underlineLine.getName())) {
                case 29:
                    ((PlainElement6) this.underlineLine.getTarget()).writeTo("a", writer, this.underlineLine.getName());
                    break;
                case 30:
                    ((RuleEntry) this.underlineLine.getTarget()).writeTo("a", writer, this.underlineLine.getName());
                    break;
            }
        }

        if (this.underlineFill != null) {
            // uFillTx pairs with EmptyNode and uFill with FillProperties, and the cast follows the
            // name.
            switch (RecordList.propertyNames.indexOf(this.underlineFill.getName())) {
                case 31:
                    ((EmptyNode) this.underlineFill.getTarget()).writeTo("a", writer, this.underlineFill.getName());
                    break;
                case 32:
                    ((FillProperties) this.underlineFill.getTarget()).writeTo("a", writer, this.underlineFill.getName());
                    break;
            }
        }

        if (this.latin != null)
            this.latin.writeTo("a", writer, "latin");
        if (this.ea != null)
            this.ea.writeTo("a", writer, "ea");
        if (this.cs != null)
            this.cs.writeTo("a", writer, "cs");
        if (this.sym != null)
            this.sym.writeTo("a", writer, "sym");
        if (this.hlinkClick != null)
            this.hlinkClick.writeTo("a", writer, "hlinkClick");
        if (this.hlinkMouseOver != null)
            this.hlinkMouseOver.writeTo("a", writer, "hlinkMouseOver");
        if (this.extLst != null)
            this.extLst.writeTo("a", writer, "extLst");

        // Must stay last so that every child written above nests inside this element.
        writer.writeEndElement();
    }

    /// <summary>
    /// Specifies a set of line properties that shall be applied to any
    /// drawing element mark within this text run.<br>
    /// <br>
    /// This line definition shall be used to draw a stroked / outline around the
    /// ink strokes that make up a text character. This means that each individual
    /// character within the text has a theoretical outline applied to it to determine
    /// the edges to draw from and to. If the contents of this element are omitted,
    /// then the parent or default line shall be applied as this text's formatting.
    /// </summary>
    public final RuleEntry createLine() {
        // Only one line per run. Calling again, or calling after an ln was read from XML, throws
        // InvalidStateException. The returned object is the stored one, so changes made to it are
        // written.
        if (this.line != null)
            throw new InvalidStateException("Only one <ln> element can be added.");
        this.line = new RuleEntry();
        return this.line;
    }

    /// <summary>
    /// Fill Properties
    /// Specifies the fill colors that are to be applied to the contents of this text run.<br>
    /// <br>
    /// The following elements shall be used to specify the fill applied to the background of these run contents:<br>
    /// <br>
    /// * blipFill<br>
    /// * gradFill<br>
    /// * grpFill<br>
    /// * pattFill<br>
    /// * solidFill<br>
    /// If the contents of this element are omitted, then no background shall be applied<br>
    /// to this text run, and thus the parent element's fill effects shall be used.<br>
    /// <br>
    /// Note:<br>
    /// When these run properties are applied to end paragraph text run properties, the fill<br>
    /// specified shall be applied to the paragraph mark itself; this does not affect the fill<br>
    /// applied to other elements within the paragraph.
    /// </summary>
    /// <param name="name"> One of the following elements shall be used to specify the fill applied to the background of this shape</param>
    public final ElementHolder createFillProperties(final java.lang.String name) {
        // One fill per run, whether it came from XML or from an earlier call.
        if (this.fillProperties != null)
            throw new InvalidStateException("FillProperties already is initialized.");

        // Accepts only the six fill names. Any other name throws InvalidStateException and leaves
        // the field null.
        switch (RecordList.propertyNames.indexOf(name)) {
            case 21:
                this.fillProperties = new ElementHolder("solidFill", new ColorChoice7());
                return this.fillProperties;
            case 24:
                this.fillProperties = new ElementHolder("pattFill", new PatternFillElement3());
                return this.fillProperties;
            case 22:
                this.fillProperties = new ElementHolder("gradFill", new GradientFill());
                return this.fillProperties;
            case 25:
                this.fillProperties = new ElementHolder("grpFill", new PlainElement3());
                return this.fillProperties;
            case 23:
                this.fillProperties = new ElementHolder("blipFill", new BlipFill2());
                return this.fillProperties;
            case 20:
                this.fillProperties = new ElementHolder("noFill", new GenericDrawElement());
                return this.fillProperties;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
    }

    /// <summary>
    /// Text Underline Fill Properties
    /// Specifies the fill color that is to be applied to the underline of a particular text,
    /// when it is displayed within this presentation.<br>
    /// <br>
    /// The following elements shall be used to specify the fill applied to the underline of the current text run:<br>
    /// <br>
    /// * blipFill<br>
    /// * gradFill<br>
    /// * grpFill<br>
    /// * pattFill<br>
    /// * solidFill<br>
    /// <br>
    /// Optionally, the user can elect to not follow the underline fill properties
    /// for this text run but instead follow the text fill properties which ends
    /// up telling the generating application to pull the last text fill specified.<br>
    /// <br>
    /// This can be useful for some text cases where you want the underline color to
    /// always match the text color even if the text color later changes.<br>
    /// <br>
    /// This also allows the user an easy way to do this as by default underlines
    /// color will be static when set unless the user elects one of these group aware settings
    /// </summary>
    /// <param name="name"> it can be one of the follow elements: uFillTx or uFill</param>
    public final ElementHolder createUnderlineFill(final java.lang.String name) {
        // Only one underline fill per run. The returned holder carries a newly constructed target
        // for the caller to configure.
        if (this.underlineFill != null)
            throw new InvalidStateException("TextUnderlineFill already is initialized.");

        // uFillTx or uFill only; any other name throws and leaves the field null.
        switch (RecordList.propertyNames.indexOf(name)) {
            case 31:
                this.underlineFill = new ElementHolder("uFillTx", new EmptyNode());
                return this.underlineFill;
            case 32:
                this.underlineFill = new ElementHolder("uFill", new FillProperties());
                return this.underlineFill;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
    }

    /// <summary>
    /// Text Underline Line Properties
    /// Specifies the line style to be used in the underline of this text run
    /// when displayed within this presentation.<br>
    /// <br>
    /// The following elements shall be used to specify the line applied under/around the run:<br>
    /// <br>
    /// * ln<br>
    /// <br>
    /// Optionally, the user can elect to not follow the underline line properties for this text<br>
    /// run but instead follow the text line properties which ends up telling the generating
    /// application to pull the last text line specified.<br>
    /// <br>
    /// This can be useful for some text cases where you want the underline line style to always
    /// match the text line style even if the text line style later changes. This also allows
    /// the user an easy way to do this as by default underlines line style will be static when set unless
    /// the user elects one of these group aware settings.
    /// </summary>
    /// <param name="name"> it can be one of the follow elements: uLnTx or uLn</param>
    public final ElementHolder createUnderlineLine(final java.lang.String name) {
        // Only one underline line per run.
        if (this.underlineLine != null)
            throw new InvalidStateException("TextUnderlineLine already is initialized.");

        // uLn or uLnTx only; any other name throws and leaves the field null.
        switch (RecordList.propertyNames.indexOf(name)) {
            case 30:
                this.underlineLine = new ElementHolder("uLn", new RuleEntry());
                return this.underlineLine;
            case 29:
                this.underlineLine = new ElementHolder("uLnTx", new PlainElement6());
                return this.underlineLine;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
    }

    /// <summary>
    /// Effect Properties
    /// Specifies the effects that are to be applied to the contents of this text run.<br>
    /// <br>
    /// The following elements shall be used to specify the effects applied to the contents of this text run:<br>
    /// * effectDag<br>
    /// * effectLst
    /// </summary>
    /// <param name="name"> it can be one of the follow elements: effectLst or effectDag</param>
    public final ElementHolder createEffectProperties(final java.lang.String name) {
        // Only one effect container per run.
        if (this.effectProperties != null)
            throw new InvalidStateException("EffectProperties already is initialized.");

        // effectLst or effectDag only; any other name throws and leaves the field null.
        switch (RecordList.propertyNames.indexOf(name)) {
            case 27:
                this.effectProperties = new ElementHolder("effectDag", new EffectContainer());
                return this.effectProperties;
            case 26:
                this.effectProperties = new ElementHolder("effectLst", new EffectList());
                return this.effectProperties;
            default:
                throw new InvalidStateException(StringUtil.concat("Wrong element: ", name));
        }
    }

    /// <summary>
    /// Text Highlight Color
    /// Specifies the color used for a highlight that is applied to a text run.<br>
    /// <br>
    /// A highlight is a distinct color that is placed behind the text itself to highlight
    /// it with specific color. This differs from shading where the color is applied as
    /// fill to the background of the text itself.<br>
    /// <br>
    /// A highlighting color is specified by specifying a choice of color options and if
    /// no color is specified then we assume the user wants no color applied and get the default.
    /// </summary>
    public final ColorChoice5 createHighlight() {
        // One highlight per run; a second call, or a call after one was read, throws.
        if (this.highlight != null)
            throw new InvalidStateException("Only one <highlight> element can be added.");

        this.highlight = new ColorChoice5();
        return this.highlight;
    }

    /// <summary>
    /// Latin Font
    /// Specifies the typeface for the current run's latin characters.<br>
    /// <br>
    /// The latin typeface shall be used to render any Latin-based code points for the current run of text.<br>
    /// <br>
    /// If this font is not found, noted here as CustomFont, then the font face for this
    /// Latin-based characters shall be rendered with some other font. This is the first font in
    ///  a priority list of fonts to use when displaying Latin-based characters for this text run:<br>
    /// <br>
    /// 1. Custom Font <br>
    /// 2. Theme Font (major or minor, depending on the run's DBCSType) <br>
    /// 3. Application's default font
    /// </summary>
    public final FontFace2 createLatin() {
        // Each font slot (latin, ea, cs, sym) accepts one face. A second call, or a call after
        // that child was read, throws.
        if (this.latin != null)
            throw new InvalidStateException("Only one <latin> element can be added.");

        this.latin = new FontFace2();
        return this.latin;
    }

    /// <summary>
    /// East Asian Font
    /// Specifies the typeface for the current run's East Asian characters.<br>
    /// <br>
    /// The East Asian typeface shall be used to render any East Asian-based
    /// code points for the current run of text.<br>
    /// <br>
    /// If this font is not found, noted here as CustomFont, then the font
    /// face for this characters shall be rendered with some other
    /// font. This is the first font in a priority list of fonts to use when
    /// displaying East Asian-based characters for this text run:<br>
    /// <br>
    /// 1. Custom Font <br>
    /// 2. Theme Font (major or minor, depending on the run's DBCSType) <br>
    /// 3. Application's default font
    /// </summary>
    public final FontFace2 createEa() {
        // Same one-instance rule as createLatin.
        if (this.ea != null)
            throw new InvalidStateException("Only one <ea> element can be added.");

        this.ea = new FontFace2();
        return this.ea;
    }

    /// <summary>
    /// Complex Script Font
    /// Specifies the typeface for the current run's complex script characters.<br>
    /// <br>
    /// The Complex Script typeface shall be used to render any complex script-based
    /// code points for the current run of text.<br>
    /// <br>
    /// If this font is not found, noted here as CustomFont, then the font
    /// face for any complex script-based characters shall be rendered
    /// with some other font. This is the first font in a priority list of fonts
    /// to use when displaying complex script-based characters for this text run:<br>
    /// <br>
    /// 1. Custom Font <br>
    /// 2. Theme Font (major or minor, depending on the run's DBCSType) <br>
    /// 3. Application's default font
    /// </summary>
    public final FontFace2 createCs() {
        // Same one-instance rule as createLatin.
        if (this.cs != null)
            throw new InvalidStateException("Only one <cs> element can be added.");

        this.cs = new FontFace2();
        return this.cs;
    }

    /// <summary>
    /// "Symbol" Font
    /// Specifies the typeface to use when displaying non-textual contents
    /// of this run's text.<br>
    /// <br>
    /// If a Symbol font is specified and it cannot be displayed, it shall be
    /// substituted with a Unicode font. This is the first font in a priority
    /// list of fonts to use when displaying symbols for your this text part:<br>
    /// <br>
    /// 1. Custom Font <br>
    /// 2. Theme Font (major or minor, depending on the run's DBCSType) <br>
    /// 3. Application's default font<br>
    /// <br>
    /// By "Non-textual content" we mean that these are typically characters
    /// entered into via a Symbol font such as Wingdings, but can also be
    /// extended to include complex / special Unicode characters that are
    /// typically defined to be symbols within a font.
    /// </summary>
    public final FontFace2 createSym() {
        // Same one-instance rule as createLatin.
        if (this.sym != null)
            throw new InvalidStateException("Only one <sym> element can be added.");

        this.sym = new FontFace2();
        return this.sym;
    }

    /// <summary>
    /// Click Hyperlink
    /// When defined as a child element of the rPr element, this element shall
    /// specify properties and attributes that are to be applied to a hyperlink
    /// that exists at the current run. This hyperlink is one that shall be followed
    /// whenever the user clicks the text.
    /// </summary>
    public final Hyperlink3 createHlinkClick() {
        // One click hyperlink per run; a second call throws.
        if (this.hlinkClick != null)
            throw new InvalidStateException("Only one <hlinkClick> element can be added.");

        this.hlinkClick = new Hyperlink3();
        return this.hlinkClick;
    }

    /// <summary>
    /// MouseOver Hyperlink
    /// When defined as a child element of the rPr element, this element shall
    /// specify properties and attributes that are to be applied to a hyperlink
    /// that exists at the current run. This hyperlink is one that shall be
    /// displayed whenever the user mouse-overs the text. If a user hovers over
    /// this text then we display to the user the hyperlink contained on the
    /// relationship here (think about it like a tooltip type of display).
    /// </summary>
    public final Hyperlink3 createHlinkMouseOver() {
        // One mouse-over hyperlink per run; a second call throws.
        if (this.hlinkMouseOver != null)
            throw new InvalidStateException("Only one <hlinkMouseOver> element can be added.");

        this.hlinkMouseOver = new Hyperlink3();
        return this.hlinkMouseOver;
    }

    /**
     Specifies that the content contained inside this text run has the non-latin content
     within it, displayed using the Japanese layout o-grid.<br>
     <br>
     If this attribute is omitted, then its value shall be assumed to be false.
     */
    public final byte getKumimoji() {
        return kumimoji;
    }

    public final void setKumimoji(byte kumimoji) {
        // -1 clears the attribute, 1 writes "1", and any other value writes "0".
        this.kumimoji = kumimoji;
    }

    /**
     Defines the language that is to be used when displaying the contents of the
     previously specified shape. This does not mean that the language should be
     flagged as a proofing language (the language in which the spelling and
     proofing checks should be run), but instead that the correct font that
     supports the previously specified language should be used.<br>
     <br>
     If this attribute is omitted, then the language shall be assumed to be English
     which is identified by the language code en-US.
     */
    public final java.lang.String getLang() {
        return lang;
    }

    public final void setLang(java.lang.String lang) {
        // null leaves lang out.
        this.lang = lang;
    }

    /**
     Specifies the language to use during layout (for things such as
     hyphenation) if lang is not supported by the layout application. For
     instance, if lang is set to Klingon, but the hyphenation for Klingon is
     not defined, then an application could use altLang as the hyphenation to
     use when this text is being laid out.
     */
    public final java.lang.String getAltLang() {
        return altLang;
    }

    public final void setAltLang(java.lang.String altLang) {
        // null leaves altLang out.
        this.altLang = altLang;
    }

    /**
     Specifies the size of text within this run of text in points leaving a
     potentially 0 sized gap inbetween characters.<br>
     <br>
     If this attribute is omitted, then the font size shall be determined by
     the attribute setting within the slide, slide layout, slide master, or
     defaults for the application in that order.
     The possible values for this attribute is defined by the ST_FontSize
     simple type.
     */
    public final float getFontSize() {
        return fontSize;
    }

    public final void setFontSize(float fontSize) {
        // In points, and NaN leaves sz out. The value is written rounded to hundredths, so 11.999
        // becomes 1200.
        this.fontSize = fontSize;
    }

    /**
     Specifies whether this run's text shall be formatted to a bold weight.<br>
     <br>
     If this attribute is omitted, then it shall be assumed to be specified by the
     b attribute of an inherited property.
     */
    public final byte getBold() {
        return bold;
    }

    public final void setBold(byte bold) {
        // -1 leaves b out, 1 writes "1", and any other value writes "0".
        this.bold = bold;
    }

    /**
     Specifies whether a run's text is to be formatted to an italic weight.<br>
     <br>
     If this attribute is omitted, then it shall be assumed to be specified by the
     i attribute of an inherited property.
     */
    public final byte getItalic() {
        return italic;
    }

    public final void setItalic(byte italic) {
        // -1 leaves i out, 1 writes "1", and any other value writes "0".
        this.italic = italic;
    }

    /**
     Specifies the underline type of this run of text.
     */
    public final byte getUnderline() {
        return underline;
    }

    public final void setUnderline(byte underline) {
        // -1 leaves u out.
        this.underline = underline;
    }

    /**
     Specifies the strike type (whether a line should be drawn through a run of text.
     The possible values for this attribute is defined by the ST_StrikeType simple type
     */
    public final byte getStrike() {
        return strike;
    }

    public final void setStrike(byte strike) {
        // -1 leaves strike out.
        this.strike = strike;
    }

    /**
     Specifies the size of the characters (font size) at which character
     kerning shall start to be applied.<br>
     <br>
     If this attribute is omitted, then kerning shall start to be
     applied automatically at a font size which depends on the ascii font
     specified for this run.
     This value specifies in 100ths of a point the minimum size at which
     character kerning occurs for this text.
     The possible values for this attribute is defined by the ST_FontSize
     simple type (0.01 points).
     */
    public final float getKerning() {
        return kerning;
    }

    public final void setKerning(float kerning) {
        // In points, as parsed from kern divided by 100. NaN leaves kern out.
        this.kerning = kerning;
    }

    /**
     Specifies that any lowercase characters in this text run are formatted
     for display only as their capital letter character equivalents.
     Values for this attribute are defined by the ST_TextCapsType simple type
     */
    public final byte getCapitalization() {
        return capitalization;
    }

    public final void setCapitalization(byte capitalization) {
        // -1 leaves cap out.
        this.capitalization = capitalization;
    }

    /**
     Specifies the spacing between characters within this text run.<br>
     <br>
     If this attribute is neither specified nor inherited, then the kerning
     between characters shall be determined automatically based on the font being
     used.
     The possible values for this attribute is defined by the ST_TextPoint simple type.
     */
    public final float getSpacing() {
        return spacing;
    }

    public final void setSpacing(float spacing) {
        // In points, as parsed from spc divided by 100. NaN leaves spc out.
        this.spacing = spacing;
    }

    /**
     Specifies whether or not this set of character runs shall have a forced
     normalization of their heights.<br>
     <br>
     If this attribute is omitted, then height normalization shall not be implemented.
     */
    public final byte getNormalizeHeight() {
        return normalizeHeight;
    }

    public final void setNormalizeHeight(byte normalizeHeight) {
        // -1 leaves normalizeH out, 1 writes "1", and any other value writes "0".
        this.normalizeHeight = normalizeHeight;
    }

    /**
     Specifies the amount by which text shall be moved from the
     baseline.<br>
     <br>
     If this attribute is omitted, then the text shall be displayed at the normal
     baseline.<br>
     <br>
     A positive (up) or negative (down) percentage between -100%
     and 100%. Positive values are superscript - displayed above the
     text baseline; negative values are subscript -displayed below the
     text baseline.
     */
    public final float getBaseline() {
        return baseline;
    }

    public final void setBaseline(float baseline) {
        // A percentage, in the same unit the parser produces. NaN leaves baseline out.
        this.baseline = baseline;
    }

    /**
     Specifies whether spelling and grammar errors shall be ignored.<br>
     <br>
     If this attribute is omitted, then it shall be assumed to be false.
     */
    public final byte getNoProof() {
        return noProof;
    }

    public final void setNoProof(byte noProof) {
        // -1 leaves noProof out, 1 writes "1", and any other value writes "0".
        this.noProof = noProof;
    }

    /**
     Specifies whether the contents of this run have been modified since the
     last save operation. When text is edited in the authoring tool, the application
     will store the properties of the insertion point or selection range on the
     character level. The application will not set this attribute to true on the basis
     that these properties may be changed by inserting text later on.
     */
    public final void setDirty(boolean dirty) {
        // Only false is written, as dirty="0"; true is the default and is omitted.
        this.dirty = dirty;
    }

    public final boolean getError() {
        return error;
    }

    public final void setError(boolean error) {
        // Only true is written, as err="1".
        this.error = error;
    }

    public final boolean getSmartTagClean() {
        return smartTagClean;
    }

    public final void setSmartTagClean(boolean smartTagClean) {
        // Only false is written, as smtClean="0".
        this.smartTagClean = smartTagClean;
    }

    public final long getSmartTagId() {
        return smartTagId;
    }

    public final void setSmartTagId(long smartTagId) {
        // Written only when the low 32 bits are non-zero.
        this.smartTagId = smartTagId;
    }

    public final java.lang.String getBookmark() {
        return bookmark;
    }

    public final void setBookmark(java.lang.String bookmark) {
        // null leaves bmk out.
        this.bookmark = bookmark;
    }

    public final RuleEntry getLine() {
        // Returns the stored object, so changes made through it are written by writeTo.
        return line;
    }

    public final ElementHolder getFillProperties() {
        // null until a fill is read or created. The holder's name tells which target type
        // getTarget holds.
        return fillProperties;
    }

    public final ElementHolder getEffectProperties() {
        return effectProperties;
    }

    public final ColorChoice5 getHighlight() {
        return highlight;
    }

    public final ElementHolder getUnderlineLine() {
        // null until set; the name is uLnTx or uLn.
        return underlineLine;
    }

    public final ElementHolder getUnderlineFill() {
        // null until set; the name is uFillTx or uFill.
        return underlineFill;
    }

    public final FontFace2 getLatin() {
        return latin;
    }

    public final FontFace2 getEa() {
        return ea;
    }

    public final FontFace2 getCs() {
        return cs;
    }

    public final FontFace2 getSym() {
        return sym;
    }

    public final Hyperlink3 getHlinkClick() {
        return hlinkClick;
    }

    public final Hyperlink3 getHlinkMouseOver() {
        return hlinkMouseOver;
    }

}
