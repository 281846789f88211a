/*
 * Holds the effective text formatting of one style level and builds it up by overlaying local
 * style data onto a starting state. A style starts either with concrete defaults (the no-argument
 * constructor) or with every value marked unset (initFields). After that, applyStyleFrom copies in
 * only the values the given data actually sets, so repeated calls let later data win.
 * applyResolvedFont turns the stored base fonts, which may be theme tokens starting with '+', into
 * concrete resolved fonts using the theme of a rendering context, and the public font getters
 * return only those resolved fonts. renderStyleEntries writes the composite line, fill and effect
 * members into a store, and isStyleEqual compares two effective styles value by value.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.ArgbColor;
import com.belvovio.viewer.internal.chart.area.render.StringIndexMap;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.core.api.slides.support.system.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Effective text style values, merged from local style data.
 */
abstract class TextStyleBase<TLocalData extends ContextFactory, TEffectiveData
        extends TextStyleBase<TLocalData, TEffectiveData>>
        extends ObjectBase<TLocalData, TEffectiveData>
        implements TextStyle {
    /**
     * The seven composite members are assigned only by the constructors and initFields;
     * copyStyleFrom and applyStyleFrom change their contents through copyFrom, mergeFrom and load
     * calls instead of replacing them.
     */
    StrokeStyle latinTheme;
    FillFormatEffectiveData headingLatinFonts;
    FormatSet complexScriptFonts;
    FormatSet eastAsiaFonts;
    /**
     * Final, so every constructor must create it before anything else runs;
     * getParagraphStyleValues returns the colour it holds, which renderStyleEntries resolves
     * against a context.
     */
    final ColorResolver paragraphStyle;
    StrokeStyle eastAsiaTheme;
    FillFormatEffectiveData symbolFonts;
    /**
     * These bytes use -1 for "not set" (see initFields), and the boolean getters report true only
     * for 1, so both 0 and -1 read as false.
     */
    byte bold;
    byte italic;
    byte underline;
    byte strikeThrough;
    byte allCaps;
    /**
     * Alignment, vertical alignment and baseline are returned as raw bytes, so callers can see the
     * unset value -1.
     */
    byte alignment;
    byte verticalAlignment;
    byte baseline;
    byte spacingMode;
    byte smallCaps;
    byte kerning;
    /**
     * NaN marks an unset size; character spacing, word spacing and scaling use NaN the same way.
     */
    float fontSize;
    /**
     * The base* fonts hold what the style data specifies, possibly a theme token such as "+mn-lt".
     * The resolved* fonts are filled only by applyResolvedFont, and they are what the getters and
     * isStyleEqual use.
     */
    FontSpec3 baseAsciiFont;
    FontSpec3 resolvedAsciiFont;
    FontSpec3 baseHAnsiFont;
    FontSpec3 resolvedHAnsiFont;
    FontSpec3 baseEastAsiaFont;
    FontSpec3 resolvedEastAsiaFont;
    FontSpec3 baseComplexFont;
    FontSpec3 resolvedComplexFont;
    float characterSpacing;
    float wordSpacing;
    String languageCode;
    String languageCodeEastAsia;
    byte highlighted;
    float scaling;
    /**
     * The font, size and bold flags start true only in the no-argument constructor. applyStyleFrom
     * can only turn them from true to false.
     */
    boolean useDefaultFont;
    boolean useDefaultSize;
    boolean useDefaultBold;
    boolean useDefaultItalic;
    boolean useDefaultUnderline;
    boolean useDefaultStrike;

    /**
     * A token's position in this list is its case number in resolveFontName's switch, so
     * reordering the entries changes which theme font each token maps to.
     */
    private static final StringIndexMap fontNameIndex = new StringIndexMap(
            "+mn-lt",
            "+mn-ea",
            "+mn-cs",
            "+mj-lt",
            "+mj-ea",
            "+mj-cs"
    );

    /**
     * Default constructor for empty style.
     */
    protected TextStyleBase() {
        // There is no local data, so this instance stands for the empty style and gets concrete
        // defaults rather than unset markers.
        super((TLocalData) null);

        this.headingLatinFonts = new FillFormatEffectiveData(this);
        this.eastAsiaFonts = new FormatSet(this);
        this.complexScriptFonts = new FormatSet(this);
        this.symbolFonts = new FillFormatEffectiveData(this);
        // Font size and word spacing stay NaN even here, while every other scalar below gets a
        // concrete value such as 0.
        this.fontSize = Float.NaN;
        this.wordSpacing = Float.NaN;
        this.latinTheme = StrokeStyle.DEFAULT;
        this.eastAsiaTheme = StrokeStyle.DEFAULT;
        this.paragraphStyle = new ColorResolver();

        this.paragraphStyle.applyDefaultColor(ArgbColor.empty.duplicate());

        this.bold = 0;
        this.italic = 0;
        this.underline = 0;
        this.strikeThrough = 0;
        this.allCaps = 0;
        this.alignment = 0;
        this.verticalAlignment = 0;
        this.baseline = 0;
        // The spacing mode is the only byte set to 1 here; all the other flag bytes start at 0.
        this.spacingMode = 1;
        this.smallCaps = 0;
        this.kerning = 0;
        this.baseAsciiFont = FontTable.defaultFont;
        this.baseHAnsiFont = FontTable.defaultFont;
        this.baseEastAsiaFont = FontTable.defaultFont;
        // Unlike the other three base fonts, which share FontTable.defaultFont, the complex-script
        // font is a FontSpec3 named "Wingdings" built with the byte 2.
        this.baseComplexFont = new FontSpec3("Wingdings", (byte) 2);
        this.characterSpacing = 0;
        this.languageCode = null;
        this.languageCodeEastAsia = null;
        this.highlighted = 0;
        this.scaling = 0;

        // The italic, underline and strike useDefault flags are left at false.
        this.useDefaultFont = true;
        this.useDefaultSize = true;
        this.useDefaultBold = true;
    }

    /**
     * Creates style effective values from style on placeholder.
     *
     * @param placeholderValues placeholder to get style from.
     */
    TextStyleBase(TLocalData placeholderValues) {
        super(placeholderValues);

        // paragraphStyle is final and must be assigned in the constructor; initFields then marks
        // every other value as unset.
        this.paragraphStyle = new ColorResolver();
        this.initFields();
    }

    /**
     * Creates style effective values from style on placeholder.
     *
     * @param placeholderValues placeholder to get style from.
     */
    TextStyleBase(VersionedItem placeholderValues) {
        super(placeholderValues);

        this.paragraphStyle = new ColorResolver();
        this.initFields();
    }

    // Marks every value as not set (-1 / NaN / null).
    private void initFields() {
        this.latinTheme = new StrokeStyle(this);
        this.headingLatinFonts = new FillFormatEffectiveData(this);
        this.complexScriptFonts = new FormatSet(this);
        this.eastAsiaFonts = new FormatSet(this);
        this.eastAsiaTheme = new StrokeStyle(this);
        this.symbolFonts = new FillFormatEffectiveData(this);
        this.bold = -1;
        this.italic = -1;
        this.underline = -1;
        this.strikeThrough = -1;
        this.allCaps = -1;
        this.alignment = -1;
        this.verticalAlignment = -1;
        this.baseline = -1;
        this.spacingMode = -1;
        this.smallCaps = -1;
        this.kerning = -1;
        this.fontSize = Float.NaN;
        this.baseAsciiFont = null;
        this.baseHAnsiFont = null;
        this.baseEastAsiaFont = null;
        this.baseComplexFont = null;
        this.characterSpacing = Float.NaN;
        this.wordSpacing = Float.NaN;
        this.languageCode = null;
        this.languageCodeEastAsia = null;
        this.scaling = Float.NaN;
        this.highlighted = -1;
    }

    @Override
    public final EffectiveLineData getLatinTheme() {
        return this.latinTheme;
    }

    @Override
    public final ColorScheme2 getHeadingLatinFonts() {
        return this.headingLatinFonts;
    }

    @Override
    public final EffectsCollection getEastAsiaFonts() {
        return this.eastAsiaFonts;
    }

    ArgbColor getParagraphStyleValues() {
        return this.paragraphStyle.getResolvedColor();
    }

    @Override
    public final EffectiveLineData getEastAsiaTheme() {
        return this.eastAsiaTheme;
    }

    @Override
    public final ColorScheme2 getSymbolFonts() {
        return this.symbolFonts;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isBold() {
        return this.bold == 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isItalic() {
        return this.italic == 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isUnderline() {
        return this.underline == 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isStrikeThrough() {
        return this.strikeThrough == 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isAllCaps() {
        return this.allCaps == 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final byte getAlignment() {
        return this.alignment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final byte getVerticalAlignment() {
        return this.verticalAlignment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final byte getBaseline() {
        return this.baseline;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isSmallCaps() {
        return this.smallCaps == 1;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean isKerning() {
        return this.kerning == 1;
    }

    /**
     * Returns the stored size without the inset scaling that getEffectiveFontSize applies; this is
     * NaN while unset.
     */
    final float getFontSize() {
        return this.fontSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float getEffectiveFontSize() {
        // With no parent there is no text frame to consult, so the stored size is returned
        // unscaled.
        if (this.getParent() == null) {
            return this.fontSize;
        }

        // The parent's ancestor is cast to TextPortion; when the cast gives null or the portion
        // has no text frame, the stored size is returned.
        TextPortion body = TypeUtil.cast(
                ((ContextFactory) getParent()).getAncestor(), TextPortion.class);
        if (body != null && body.getTextFrame() != null) {
            TextFrameFormat vOverflow = body.getTextFrame().getTextBody().getBodyProperties().getLayout().getTextFrameFormat();
            // Only when the frame's vertical overflow value is 1 is its top inset used as a scale
            // factor for the size.
            if (vOverflow.getVerticalOverflow() == 1) {
                float sc = vOverflow.getTopInset();
                // A factor of 1 needs no scaling, and a product below 1 falls back to the unscaled
                // size. For example, size 18 with inset 0.5 gives 9, which is then rounded with
                // mode 1, while inset 0.02 gives 0.36, so 18 is returned.
                if (sc != 1 && !(this.fontSize * sc < 1)) {
                    return (float) MathUtils.roundWithMode((this.fontSize * sc), (short) 1);
                }
                return this.fontSize;
            }
        }
        return this.fontSize;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final FontDescriptor getBaseAsciiFont() {
        // This and the next three getters return the resolved fonts, not the base ones, so they
        // give null until applyResolvedFont has run.
        return this.resolvedAsciiFont;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final FontDescriptor getBaseHAnsiFont() {
        return this.resolvedHAnsiFont;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final FontDescriptor getBaseEastAsiaFont() {
        return this.resolvedEastAsiaFont;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final FontDescriptor getBaseComplexFont() {
        return this.resolvedComplexFont;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float getCharacterSpacing() {
        return this.characterSpacing;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float getWordSpacing() {
        return this.wordSpacing;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getLanguageCode() {
        return this.languageCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final String getLanguageCodeEastAsia() {
        return this.languageCodeEastAsia;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final float getScaling() {
        return this.scaling;
    }

    /**
     * applyStyleFrom sets highlighted to exactly 0 or 1, so -1 remains only when no data has been
     * applied since initFields.
     */
    public final boolean isHighlighted() {
        return this.highlighted == 1;
    }

    /**
     * The name must be non-empty, because its first character is read. A name starting with "+mn"
     * is looked up for the language in the theme's major style, and one starting with "+mj" in the
     * minor style. Any other name, with or without '+', yields null, and the callers then fall
     * back to resolveFontName.
     */
    static String resolveThemeFontName(
            ThemeFonts theme, String name, String language) {
        if (name.charAt(0) == '+') {
            if (StringUtil.startsWith(name, "+mn")) {
                return ((FontStyleResolver) theme.getMajorStyle()).lookupFontFamily(language);
            } else if (StringUtil.startsWith(name, "+mj")) {
                return ((FontStyleResolver) theme.getMinorStyle()).lookupFontFamily(language);
            }
        }
        return null;
    }

    /**
     * Returns a plain name unchanged and replaces a '+' token with the name of a theme font. Cases
     * 0–2 read the major style and cases 3–5 the minor style; for example "+mj-ea" has index 4 and
     * becomes the minor style's base HAnsi font name. An unlisted token, or a theme font that is
     * null, gives the name of FontSpec3.createDefault(). An empty name throws when its first
     * character is read.
     */
    static String resolveFontName(ThemeFonts themeFonts, FontDescriptor font) {
        String name = font.getFontName();
        if (name.charAt(0) == '+') {
            FontDescriptor td;
            switch (fontNameIndex.indexOf(name)) {
                case 0:
                    td = themeFonts.getMajorStyle().getBaseAsciiFont();
                    break;
                case 1:
                    td = themeFonts.getMajorStyle().getBaseHAnsiFont();
                    break;
                case 2:
                    td = themeFonts.getMajorStyle().getBaseEastAsiaFont();
                    break;
                case 3:
                    td = themeFonts.getMinorStyle().getBaseAsciiFont();
                    break;
                case 4:
                    td = themeFonts.getMinorStyle().getBaseHAnsiFont();
                    break;
                case 5:
                    td = themeFonts.getMinorStyle().getBaseEastAsiaFont();
                    break;
                default:
                    td = null;
                    break;
            }
            name = td != null ? td.getFontName() : FontSpec3.createDefault().getFontName();
        }
        return name;
    }

    /**
     * Copies all values from another style effective values.
     *
     * @param source source style.
     */
    protected final void copyStyleFrom(Marker source) {
        // The cast throws ClassCastException unless source is a TextStyleBase.
        TextStyleBase style = (TextStyleBase) source;
        // Composite members copy into this style's own objects, while the fonts and strings below
        // are assigned by reference. The resolved fonts are not copied, so they keep whatever this
        // style held before.
        this.latinTheme.copyFrom(style.latinTheme);
        this.headingLatinFonts.copyFrom(style.headingLatinFonts);
        this.complexScriptFonts.copyFrom(style.complexScriptFonts);
        this.eastAsiaFonts.copyFrom(style.eastAsiaFonts);
        this.paragraphStyle.copyFrom(style.paragraphStyle);
        this.eastAsiaTheme.copyFrom(style.eastAsiaTheme);
        this.symbolFonts.copyFrom(style.symbolFonts);
        this.bold = style.bold;
        this.italic = style.italic;
        this.underline = style.underline;
        this.strikeThrough = style.strikeThrough;
        this.allCaps = style.allCaps;
        this.alignment = style.alignment;
        this.verticalAlignment = style.verticalAlignment;
        this.baseline = style.baseline;
        this.spacingMode = style.spacingMode;
        this.smallCaps = style.smallCaps;
        this.kerning = style.kerning;
        this.fontSize = style.fontSize;
        this.baseAsciiFont = style.baseAsciiFont;
        this.baseHAnsiFont = style.baseHAnsiFont;
        this.baseComplexFont = style.baseComplexFont;
        this.baseEastAsiaFont = style.baseEastAsiaFont;
        this.characterSpacing = style.characterSpacing;
        this.wordSpacing = style.wordSpacing;
        this.languageCode = style.languageCode;
        this.languageCodeEastAsia = style.languageCodeEastAsia;
        this.scaling = style.scaling;
        this.highlighted = style.highlighted;
        this.useDefaultFont = style.useDefaultFont;
        this.useDefaultSize = style.useDefaultSize;
        this.useDefaultBold = style.useDefaultBold;
        this.useDefaultItalic = style.useDefaultItalic;
        this.useDefaultUnderline = style.useDefaultUnderline;
        this.useDefaultStrike = style.useDefaultStrike;
    }

    /**
     * Applies the values that are set in the given local data.
     *
     * @param values source style.
     *               Can not be {@code null}.
     */
    final void applyStyleFrom(ContextFactory values) {
        // Each composite member takes its part from the data first; the scalar values are applied
        // afterwards.
        this.latinTheme.mergeFrom(TypeUtil.cast(values.getLineFormat(), LineFormat4.class));
        this.headingLatinFonts.loadFormat(TypeUtil.cast(values.getFillFormat(), FillFormat3.class));
        this.eastAsiaFonts.loadFields(TypeUtil.cast(values.getEffectFormat(), EffectFormatImpl.class));
        this.paragraphStyle.setSourceColor((ColorFormat) values.getColorFormat());
        // eastAsiaTheme merges the line format first and the back line format second, so the back
        // line's values are applied last; symbolFonts does the same with the fill and secondary
        // fill formats.
        this.eastAsiaTheme.mergeFrom(TypeUtil.cast(values.getLineFormat(), LineFormat4.class));
        this.eastAsiaTheme.mergeFrom(TypeUtil.cast(values.getBackLineFormat(), LineFormat4.class));
        this.symbolFonts.loadFormat(TypeUtil.cast(values.getFillFormat(), FillFormat3.class));
        this.symbolFonts.loadFormat(TypeUtil.cast(values.getSecondaryFillFormat(), FillFormat3.class));
        // Each scalar is copied only when the data sets it, that is, when it is not -1, NaN or
        // null. Unset values keep the earlier result, so applying base data first and local data
        // after gives the local values priority.
        if (values.getBold() != -1) {
            this.bold = values.getBold();
        }
        if (values.getItalic() != -1) {
            this.italic = values.getItalic();
        }
        if (values.getUnderline() != -1) {
            this.underline = values.getUnderline();
        }
        if (values.getStrikeThrough() != -1) {
            this.strikeThrough = values.getStrikeThrough();
        }
        if (values.getAllCaps() != -1) {
            this.allCaps = values.getAllCaps();
        }
        if (values.getAlignment() != -1) {
            this.alignment = values.getAlignment();
        }
        if (values.getVerticalAlignment() != -1) {
            this.verticalAlignment = values.getVerticalAlignment();
        }
        if (values.getBaseline() != -1) {
            this.baseline = values.getBaseline();
        }
        if (values.getSmallCaps() != -1) {
            this.smallCaps = values.getSmallCaps();
        }
        if (values.getKerning() != -1) {
            this.kerning = values.getKerning();
        }
        // The float values are checked against Float.NaN through ObjectUtils.equalsValue; the
        // useDefaultSize update below uses FloatUtil.isNaN instead.
        if (!ObjectUtils.equalsValue(values.getEffectiveFontSize(), Float.NaN)) {
            this.fontSize = values.getEffectiveFontSize();
        }
        if (values.getBaseAsciiFont() != null) {
            this.baseAsciiFont = TypeUtil.cast(values.getBaseAsciiFont(), FontSpec3.class);
        }
        if (values.getBaseHAnsiFont() != null) {
            this.baseHAnsiFont = TypeUtil.cast(values.getBaseHAnsiFont(), FontSpec3.class);
        }
        if (values.getBaseEastAsiaFont() != null) {
            this.baseEastAsiaFont = TypeUtil.cast(values.getBaseEastAsiaFont(), FontSpec3.class);
        }
        if (values.getBaseComplexFont() != null) {
            this.baseComplexFont = TypeUtil.cast(values.getBaseComplexFont(), FontSpec3.class);
        }
        if (!ObjectUtils.equalsValue(values.getCharacterSpacing(), Float.NaN)) {
            this.characterSpacing = values.getCharacterSpacing();
        }
        if (!ObjectUtils.equalsValue(values.getWordSpacing(), Float.NaN)) {
            this.wordSpacing = values.getWordSpacing();
        }
        if (values.getLanguageCode() != null) {
            this.languageCode = values.getLanguageCode();
        }
        if (values.getLanguageCodeEastAsia() != null) {
            this.languageCodeEastAsia = values.getLanguageCodeEastAsia();
        }
        if (!ObjectUtils.equalsValue(values.getScaling(), Float.NaN)) {
            this.scaling = values.getScaling();
        }
        // Unlike the values above, highlighting is always overwritten, so the last data applied
        // decides it even when that data has no highlight.
        this.highlighted = values.hasHighlight() ? (byte) 1 : 0;
        // Each of these three flags stays true only while no data applied so far has set the ASCII
        // font, the size or bold. The italic, underline and strike flags are cleared by any call.
        this.useDefaultFont = this.useDefaultFont && values.getBaseAsciiFont() == null;
        this.useDefaultSize = this.useDefaultSize && FloatUtil.isNaN(values.getEffectiveFontSize());
        this.useDefaultBold = this.useDefaultBold && values.getBold() == -1;
        this.useDefaultItalic = false;
        this.useDefaultUnderline = false;
        this.useDefaultStrike = false;
    }

    @Override
    void renderStyleEntries(PenDocumentRef context, ChartFormatValue store) {
        // The colour is resolved first, and then each composite member writes its entries into the
        // store in this fixed order.
        this.paragraphStyle.resolveColor(context, ChartFormatValue.DEFAULT_VALUE);
        this.latinTheme.applyTo(context, store);
        this.headingLatinFonts.writeTo(context, store);
        this.eastAsiaFonts.applyTo(context, store);
        this.eastAsiaTheme.applyTo(context, store);
        this.symbolFonts.writeTo(context, store);
    }

    /**
     * Sets resolved font values using theme fonts.
     *
     * @param context rendering context.
     *                Can be {@code null}.
     * @param font    font to resolve.
     *                Can be {@code null}.
     */
    final void applyResolvedFont(PenDocumentRef context, FontDescriptor font) {
        // Without a context there are no theme fonts, so the else branch gives all four resolved
        // fonts one shared default instance.
        if (context != null) {
            ThemeFonts themeFonts = context.getTextFormatProvider().getThemeFonts();
            // A null font clears only the ASCII font; the other three are still resolved from
            // their base fonts.
            if (font == null) {
                this.resolvedAsciiFont = null;
            } else {
                String name = font.getFontName();
                // An empty name is passed through unchanged. A name starting with '+' is first
                // tried against the theme's language-specific lookup.
                if (!StringUtil.isEmpty(name)) {
                    String resolvedFontName = null;
                    if (name.charAt(0) == '+') {
                        resolvedFontName = resolveThemeFontName(themeFonts, name, this.getLanguageCode());
                    }

                    // When the language lookup gives nothing, resolveFontName maps a token to a
                    // theme font name or the default name, and leaves any other name unchanged.
                    if (!StringUtil.isEmpty(resolvedFontName)) {
                        name = resolvedFontName;
                    } else {
                        name = resolveFontName(themeFonts, font);
                    }
                }

                // The result is built from baseAsciiFont with the new name, so the font argument
                // contributes only its name.
                this.resolvedAsciiFont = new FontSpec3(
                        this.baseAsciiFont,
                        name);
            }

            // Order matters here: resolveAsciiFont falls back to the name of resolvedAsciiFont,
            // and resolveHAnsiFont falls back to resolvedEastAsiaFont, so each must be assigned
            // before the next call reads it.
            this.resolvedEastAsiaFont =
                    resolveAsciiFont(this.baseEastAsiaFont, themeFonts);
            this.resolvedHAnsiFont = resolveHAnsiFont(this.baseHAnsiFont, themeFonts);
            // The complex-script font is used as stored, without theme resolution.
            this.resolvedComplexFont = this.baseComplexFont;

        } else {
            FontSpec3 defaultFont = FontSpec3.createDefault();
            this.resolvedAsciiFont = defaultFont;
            this.resolvedHAnsiFont = defaultFont;
            this.resolvedEastAsiaFont = defaultFont;
            this.resolvedComplexFont = defaultFont;
        }
    }

    // Falls back to the resolved ASCII font name.
    private FontSpec3 resolveAsciiFont(FontSpec3 font, ThemeFonts themeFonts) {
        if (font == null) {
            return null;
        }

        String name = font.getFontName();
        if (!StringUtil.isEmpty(name)) {
            String resolvedFontName = null;
            if (name.charAt(0) == '+') {
                resolvedFontName = resolveThemeFontName(themeFonts, name, this.getLanguageCode());
            }

            if (!StringUtil.isEmpty(resolvedFontName)) {
                name = resolvedFontName;
            } else {
                name = resolveFontName(themeFonts, font);
                if (StringUtil.isEmpty(name)) {
                    name = this.resolvedAsciiFont.getFontName();
                }
            }
        }

        // The returned FontSpec3 is built from the passed font with the resolved name.
        FontSpec3 result =
                new FontSpec3(font, name);
        return result;
    }

    // Falls back to the resolved East Asian font name.
    private FontSpec3 resolveHAnsiFont(FontSpec3 font, ThemeFonts themeFonts) {
        if (font == null) {
            return null;
        }

        String name = font.getFontName();
        if (!StringUtil.isEmpty(name)) {
            String resolvedFontName = null;
            if (name.charAt(0) == '+') {
                resolvedFontName = resolveThemeFontName(themeFonts, name, this.getLanguageCode());
            }

            if (!StringUtil.isEmpty(resolvedFontName)) {
                name = resolvedFontName;
            } else {
                name = resolveFontName(themeFonts, font);
                if (StringUtil.isEmpty(name)) {
                    name = this.resolvedEastAsiaFont.getFontName();
                }
            }
        }

        FontSpec3 result =
                new FontSpec3(font, name);
        return result;
    }

    /**
     * Finds the nearest PathShape ancestor of the data, passed back through the one-element holder
     * array; if none is found the result is false. It returns true in three cases: a grouped
     * placeholder shape whose effects include a shadow; a shape that is not a TextShape, with fill
     * type 0 and a soft edge that has neither skew nor scale; or such a non-text shape with a 3-D
     * effect.
     */
    static <TLocalData extends Copyable> boolean hasVisibleFillOrImage(TLocalData data) {
        PathShape[] holder = {null};
        AncestorLookup.findAncestorOfType(PathShape.class, data, holder);
        PathShape shape = holder[0];
        if (shape != null && shape.isPlaceholderGrouped()) {
            FormatSet effects =
                    shape.getShapeProps().getEffectiveData();
            if (!effects.isEmpty() && effects.getShadow() != null) {
                return true;
            }
        }

        boolean isNotTextShape = shape != null && !TypeUtil.isInstance(shape, TextShape.class);
        if (isNotTextShape) {
            FormatSet effects =
                    shape.getShapeProps().getEffectiveData();
            boolean hasSoftEdge = effects != null && !effects.isEmpty() && effects.getSoftEdge() != null;
            if (hasSoftEdge
                    && shape.getFillFormat().getFormat().getFillType() == 0
                    && effects.getSoftEdge() != null
                    && !((SoftEdgeEffect) effects.getSoftEdge()).hasSkew()
                    && !((SoftEdgeEffect) effects.getSoftEdge()).hasScale()) {
                return true;
            }

            if (effects != null && !effects.isEmpty() && effects.getThreeD() != null) {
                return true;
            }
        }

        return false;
    }

    @Override
    boolean isStyleEqual(TEffectiveData obj) {
        // The same instance is equal to itself. Otherwise every field is compared in turn, and the
        // first difference returns false.
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (this.kerning != obj.kerning) {
            return false;
        }

        if (!this.latinTheme.matchesStrokeStyle(obj.latinTheme)) {
            return false;
        }
        if (!this.headingLatinFonts.isSameAs(obj.headingLatinFonts)) {
            return false;
        }

        if (!this.eastAsiaFonts.isSameAs(obj.eastAsiaFonts)) {
            return false;
        }

        if (!this.paragraphStyle.equalsResolved(obj.paragraphStyle)) {
            return false;
        }

        if (!this.eastAsiaTheme.matchesStrokeStyle(obj.eastAsiaTheme)) {
            return false;
        }

        if (!this.symbolFonts.isSameAs(obj.symbolFonts)) {
            return false;
        }

        if (this.bold != obj.bold) {
            return false;
        }

        if (this.italic != obj.italic) {
            return false;
        }

        if (this.underline != obj.underline) {
            return false;
        }

        if (this.strikeThrough != obj.strikeThrough) {
            return false;
        }

        if (this.allCaps != obj.allCaps) {
            return false;
        }

        if (this.alignment != obj.alignment) {
            return false;
        }

        if (this.verticalAlignment != obj.verticalAlignment) {
            return false;
        }

        if (this.baseline != obj.baseline) {
            return false;
        }

        if (this.spacingMode != obj.spacingMode) {
            return false;
        }

        if (this.smallCaps != obj.smallCaps) {
            return false;
        }

        // Floats are compared with !=, so a NaN on either side never matches. Two styles whose
        // font size, character spacing, word spacing or scaling is unset therefore compare as
        // different.
        if (this.fontSize != obj.fontSize) {
            return false;
        }

        // The resolved fonts, not the base fonts, are compared. Two nulls match and a single null
        // does not; otherwise matchesFont decides, called with true.
        boolean hasFont = this.resolvedAsciiFont != null;
        if (hasFont) {
            if (!this.resolvedAsciiFont.matchesFont(
                    obj.resolvedAsciiFont, true)) {
                return false;
            }
        } else {
            if (obj.resolvedAsciiFont != null) {
                return false;
            }
        }

        hasFont = this.resolvedHAnsiFont != null;
        if (hasFont) {
            if (!this.resolvedHAnsiFont.matchesFont(
                    obj.resolvedHAnsiFont, true)) {
                return false;
            }
        } else {
            if (obj.resolvedHAnsiFont != null) {
                return false;
            }
        }

        hasFont = this.resolvedEastAsiaFont != null;
        if (hasFont) {
            if (!this.resolvedEastAsiaFont.matchesFont(
                    obj.resolvedEastAsiaFont, true)) {
                return false;
            }
        } else {
            if (obj.resolvedEastAsiaFont != null) {
                return false;
            }
        }

        hasFont = this.resolvedComplexFont != null;
        if (hasFont) {
            if (!this.resolvedComplexFont.matchesFont(
                    obj.resolvedComplexFont, true)) {
                return false;
            }
        } else {
            if (obj.resolvedComplexFont != null) {
                return false;
            }
        }

        if (this.characterSpacing != obj.characterSpacing) {
            return false;
        }

        if (this.wordSpacing != obj.wordSpacing) {
            return false;
        }

        if (!StringUtil.equals(this.languageCode, obj.languageCode)) {
            return false;
        }

        if (!StringUtil.equals(this.languageCodeEastAsia, obj.languageCodeEastAsia)) {
            return false;
        }

        if (this.highlighted != obj.highlighted) {
            return false;
        }

        if (this.scaling != obj.scaling) {
            return false;
        }

        // Only the italic, underline and strike useDefault flags take part in the comparison; the
        // font, size and bold flags are not compared.
        if (this.useDefaultItalic != obj.useDefaultItalic) {
            return false;
        }

        if (this.useDefaultUnderline != obj.useDefaultUnderline) {
            return false;
        }

        if (this.useDefaultStrike != obj.useDefaultStrike) {
            return false;
        }

        return true;
    }

}
