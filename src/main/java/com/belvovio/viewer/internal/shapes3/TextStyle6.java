/*
 * Holds the effective bullet state of a paragraph: kind, character and text, font, size, level,
 * fill, outline picture data and two flags. A shared DEFAULT instance, built in the static
 * initializer through the no-argument constructor, seeds the fill state of the other instances
 * unless noDefault is passed. loadFrom layers the state: copy a theme instance, apply each
 * override from a TextBulletFormat that is not marked unset, then rebuild the fill state. The
 * resolved font is computed separately by resolveFontStyle, and getText reads the bullet text
 * lazily from the paragraph's text frame and caches it.
 */
package com.belvovio.viewer.internal.shapes3;

/**
 * Represents the effective bullet/marker state of a text paragraph:
 * bullet glyph, font, size, fill, line, position, visibility and lock state.
 */
final class TextStyle6 extends ObjectBase implements GlyphInfo, ValueReader {
    byte kind;
    short charCode;
    String bulletText;
    final ColorResolver fillFormat;
    PageRenderState outlineFormat;
    FontSpec3 fontStyleSource;
    private FontSpec3 resolvedFontStyle;
    short level;
    float height;
    byte alignment;
    private FillFormatEffectiveData stateBuilder;
    boolean hidden;
    boolean locked;
    /**
     * Assigned only in the static block at the end of the class; the constructors that call
     * initStyles read it.
     */
    private static final TextStyle6 DEFAULT;
    /**
     * Nesting counter for applyToState, which stops it from running more than two levels deep.
     */
    private int recursionDepth;
    private String cachedText;
    /**
     * Set only by the ParagraphProperties constructors; readText needs it to reach the paragraph.
     */
    private ParagraphProperties paragraphProps;

    /**
     * Creates the default bullet style.
     */
    TextStyle6() {
        // Does not call initStyles, because DEFAULT is still null while this constructor builds
        // it; the fill state is created here directly as a solid fill instead.
        super((TextBulletFormat) null);
        height = Float.NaN;
        recursionDepth = 0;
        cachedText = null;
        fillFormat = new ColorResolver();
        fillFormat.applyDefaultColor(com.belvovio.viewer.internal.drawing8.ArgbColor.namedColor35().duplicate());
        outlineFormat = new PageRenderState();
        kind = 0;
        charCode = 8226;
        bulletText = com.belvovio.viewer.internal.arrays2.StringUtil.repeatChar('•', 1);
        fontStyleSource = FontTable.defaultFont;
        height = 100.0F;
        level = 1;
        alignment = 3;
        hidden = false;
        locked = false;
        stateBuilder = FillFormatEffectiveData.createSolid();
    }

    TextStyle6(TextBulletFormat parent) {
        this(parent, false);
    }

    /**
     * With noDefault true the new fill state is kept as created instead of being copied from
     * DEFAULT.
     */
    TextStyle6(TextBulletFormat parent, boolean noDefault) {
        super(parent);
        height = Float.NaN;
        recursionDepth = 0;
        cachedText = null;
        fillFormat = new ColorResolver();
        initStyles(noDefault);
    }

    /**
     * Starts from DEFAULT's fill state, then copyFrom overwrites it and all other bullet fields
     * from theme.
     */
    TextStyle6(TextBulletFormat parent, TextStyle6 theme) {
        super(parent);
        height = Float.NaN;
        recursionDepth = 0;
        cachedText = null;
        fillFormat = new ColorResolver();
        initStyles(false);
        copyFrom(theme);
    }

    TextStyle6(ParagraphProperties parent) {
        super(parent);
        height = Float.NaN;
        recursionDepth = 0;
        cachedText = null;
        fillFormat = new ColorResolver();
        initStyles(false);
        paragraphProps = parent;
    }

    TextStyle6(ParagraphProperties parent, TextStyle6 theme) {
        super(parent);
        height = Float.NaN;
        recursionDepth = 0;
        cachedText = null;
        fillFormat = new ColorResolver();
        initStyles(false);
        paragraphProps = parent;
        copyFrom(theme);
    }

    private void initStyles(boolean noDefault) {
        outlineFormat = new PageRenderState();
        stateBuilder = new FillFormatEffectiveData(this);
        if (!noDefault) {
            stateBuilder.copyFrom((FillFormatEffectiveData) DEFAULT.getStateBuilder());
            // For fill type 4 the picture fill format is also copied from DEFAULT into a picture
            // format ensured on this instance.
            if (stateBuilder.getFillType() == 4) {
                stateBuilder.ensurePictureFillFormat().copyFrom((PictureFillFormat) DEFAULT.getStateBuilder().getPictureFillFormat());
            }
        }
    }

    @Override
    public final byte getFlagsByte() {
        return kind;
    }

    @Override
    public final char getChar() {
        return (char) charCode;
    }

    @Override
    public final String getTextValue() {
        return bulletText;
    }

    @Override
    public final String getText() {
        // Kind 3 never reads text, and because cachedText is set only here and otherwise reset to
        // null, getText returns null for that kind; other kinds read once and reuse the result
        // until applyOverrides clears it.
        if (kind != 3 && cachedText == null) {
            cachedText = readText();
        }
        return cachedText;
    }

    @Override
    public final FontDescriptor getResolvedFontStyle() {
        return resolvedFontStyle;
    }

    @Override
    public final float getHeight() {
        return height;
    }

    @Override
    public final short getShortValue() {
        return level;
    }

    @Override
    public final byte getTypeByte() {
        return alignment;
    }

    @Override
    public final ShapeImageSource getOutlineFormat() {
        return outlineFormat;
    }

    @Override
    public final FillSource getStateBuilder() {
        return stateBuilder;
    }

    @Override
    public final boolean isHidden() {
        return hidden;
    }

    @Override
    public final boolean isLocked() {
        return locked;
    }

    @Override
    public final boolean isEnabled() {
        return getFlagsByte() != 0;
    }

    static TextStyle6 resolve(TextBulletFormat source) {
        ColorSchemeInfo styleInfo = source.getStyleInfo();
        // Missing style info yields the shared DEFAULT instance itself, not a copy.
        if (styleInfo == null) {
            return DEFAULT;
        }
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(styleInfo, Paragraph2.class)) {
            Paragraph2 para = (Paragraph2) styleInfo;
            // Takes the master styles' effective level at the paragraph's tab-stop value, or level
            // 0 when that value is not positive; a value of 2 selects level 2.
            return (TextStyle6) ((TextStyle5) para.getParentCollection().getDocument()
                    .getPresentation().getMasterStyles()).getEffectiveStyle()
                    .getLevelAt(para.getParagraphFormat().getTabStops() > 0 ? (int) para.getParagraphFormat().getTabStops() : 0)
                    .getStyleValue();
        } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(styleInfo, HeaderFooter.class)) {
            return (TextStyle6) ((HeaderFooter) styleInfo).getParentShape().getShapeData()
                    .getFormatInternal().getOrCreateEffective().getStyleValue();
        } else {
            throw new com.belvovio.viewer.internal.shapes3.exceptions.NotSupportedException2();
        }
    }

    static TextStyle6 createDefault() {
        return new TextStyle6();
    }

    final void copyFrom(Marker source) {
        // source must be a TextStyle6 or the cast fails. Bullet text and font source are shared by
        // reference, fill, outline and fill state are copied into this instance's own objects, and
        // resolvedFontStyle, cachedText and paragraphProps are left unchanged.
        TextStyle6 bullet = (TextStyle6) source;
        kind = bullet.kind;
        charCode = bullet.charCode;
        bulletText = bullet.bulletText;
        fontStyleSource = bullet.fontStyleSource;
        height = bullet.height;
        level = bullet.level;
        alignment = bullet.alignment;
        fillFormat.copyFrom(bullet.fillFormat);
        outlineFormat.copyStateFrom(bullet.outlineFormat);
        hidden = bullet.hidden;
        locked = bullet.locked;
        stateBuilder.copyFrom(bullet.stateBuilder);
    }

    void loadFrom(Marker text, TextBulletFormat delegate) {
        // Order matters: applyToState reads kind, hidden, fillFormat and outlineFormat as left by
        // the two earlier steps.
        copyFrom(text);
        applyOverrides(delegate);
        applyToState(delegate);
    }

    final void applyOverrides(TextBulletFormat delegate) {
        // An unlinked master-slide source first resets kind to 0; a set style3 below can still
        // replace it.
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(delegate.getStyleInfo(), MasterSlide.class) && !delegate.isLinked()) {
            kind = 0;
        }
        // Each test treats -1, NaN, null or an empty string as unset and keeps the inherited
        // value.
        if (delegate.getStyle3() != -1) {
            kind = delegate.getStyle3();
        }
        if (delegate.getSpacingFormat().getCharCode() != -1) {
            charCode = delegate.getSpacingFormat().getCharCode();
        }
        if (!com.belvovio.viewer.internal.arrays2.StringUtil.isEmpty(delegate.getSpacingFormat().getTextValue())) {
            bulletText = delegate.getSpacingFormat().getTextValue();
        }
        if (delegate.getFont() != null) {
            fontStyleSource = (FontSpec3) delegate.getFont();
        }
        if (!com.belvovio.viewer.internal.arrays2.FloatUtil.isNaN(delegate.getHeight())) {
            height = delegate.getHeight();
        }
        if (delegate.getLevel() != -1) {
            level = delegate.getLevel();
        }
        if (delegate.getBulletIndex() != -1) {
            alignment = delegate.getBulletIndex();
        }
        if (delegate.getFontFormat().getColorType() != -1) {
            fillFormat.setSourceColor((ColorFormat) delegate.getFontFormat());
        }
        if (delegate.getParagraphFormat().getSource() != null) {
            outlineFormat.loadFrom(delegate.getParagraphFormatImpl());
        }
        // hidden and locked become true only for a value of exactly 1; any other set value makes
        // them false.
        if (delegate.getTabStop() != -1) {
            hidden = delegate.getTabStop() == 1;
        }
        if (delegate.getAlignment() != -1) {
            locked = delegate.getAlignment() == 1;
        }
        cachedText = null;
    }

    final void applyToState(TextBulletFormat delegate) {
        // Calls arriving while two are already active do nothing; the finally block restores the
        // counter even when a step throws.
        if (recursionDepth < 2) {
            try {
                ++recursionDepth;
                if (kind != 3 && !hidden && delegate.getResolvedSource() != null) {
                    // When kind is not 3, the bullet is not hidden and a resolved source exists,
                    // the source text body's effective fill is copied and coerced: type 0 becomes
                    // a solid namedColor35 fill, type 1 is kept and its solid color copied into
                    // fillFormat, and any other type keeps its type with a namedColor35 solid
                    // color beside it while fillFormat gets an empty color.
                    FillFormatEffectiveData fmt = ((FillFormat3) delegate.getResolvedSource().getSourceRef().getTextBody()).getEffectiveFormat();
                    stateBuilder.reset();
                    stateBuilder.copyFrom(fmt);
                    // These tests read fmt's type, so the change to stateBuilder.fillType below
                    // does not affect them.
                    if (fmt.getFillType() != 1) {
                        stateBuilder.ensureSolidFill().setSourceColor(new ColorFormat(delegate.getResolvedSource(), com.belvovio.viewer.internal.drawing8.ArgbColor.namedColor35().duplicate()));
                    }
                    if (fmt.getFillType() == 0) {
                        stateBuilder.fillType = 1;
                    }
                    if (fmt.getFillType() == 1) {
                        fillFormat.copyFrom(fmt.ensureSolidFill());
                    } else if (fmt.getFillType() == 0) {
                        fillFormat.setSourceColor(new ColorFormat(delegate.getResolvedSource(), com.belvovio.viewer.internal.drawing8.ArgbColor.namedColor35().duplicate()));
                    } else {
                        fillFormat.setSourceColor(new ColorFormat(delegate.getResolvedSource(), com.belvovio.viewer.internal.drawing8.ArgbColor.empty.duplicate()));
                    }
                } else if (kind == 3 && outlineFormat.getSource() != null) {
                    stateBuilder.reset();
                    stateBuilder.fillType = 4;
                    stateBuilder.ensurePictureFillFormat().getGeometryData().copyStateFrom(outlineFormat);
                } else {
                    stateBuilder.reset();
                    stateBuilder.fillType = 1;
                    stateBuilder.ensureSolidFill().copyFrom(fillFormat);
                }
            } finally {
                --recursionDepth;
            }
        }
    }

    @Override
    void applyTo(SlideNode contextElement, ChartFormatValue formatResolver) {
        // A hidden bullet resolves its fill colors against an empty resolver, while the outline
        // still uses the given one.
        ChartFormatValue resolver = hidden ? new ChartFormatValue(null, null) : formatResolver;
        fillFormat.resolveColor(contextElement, resolver);
        outlineFormat.applyTo(contextElement, formatResolver);
        stateBuilder.writeTo(contextElement, resolver);
        // Non-solid fill states still resolve their solid-fill color, which applyToState may have
        // set.
        if (stateBuilder.getFillType() != 1) {
            stateBuilder.ensureSolidFill().resolveColor(contextElement, resolver);
        }
    }

    @Override
    void resolveFontStyle(SlideNode contextElement) {
        // Without a context or a font source the resolved font falls back to FontSpec3's default.
        if (contextElement != null && fontStyleSource != null) {
            FormatProvider formatter = contextElement.getFormatProvider();
            resolvedFontStyle = fontStyleSource.resolveFont(formatter);
        } else {
            resolvedFontStyle = FontSpec3.createDefault();
        }
    }

    /**
     * Compares resolved fonts, not font sources, so the result depends on resolveFontStyle having
     * run on both; two null resolved fonts count as equal.
     */
    boolean isSameAs(TextStyle6 other) {
        if (other == null) {
            return false;
        } else if (kind == other.kind && charCode == other.charCode) {
            if (!com.belvovio.viewer.internal.arrays2.StringUtil.equals(bulletText, other.bulletText)) {
                return false;
            } else if (resolvedFontStyle == null) {
                if (other.resolvedFontStyle != null) {
                    return false;
                }
            } else if (!resolvedFontStyle.matchesFont(other.resolvedFontStyle, true)) {
                return false;
            }

            return com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil.floatEquals(height, other.height) && level == other.level && alignment == other.alignment && fillFormat.equalsResolved(other.fillFormat) && outlineFormat.matches(other.outlineFormat) && hidden == other.hidden && locked == other.locked && stateBuilder.equals(other.getStateBuilder());
        } else {
            return false;
        }
    }

    static TextStyle6 create(TextBulletFormat declaredSource, TextStyle6 originalSource) {
        // With an original source the new instance copies it; otherwise it keeps DEFAULT's fill
        // state.
        return originalSource != null ? new TextStyle6(declaredSource, originalSource) : new TextStyle6(declaredSource);
    }

    /**
     * Returns the text of the box at the paragraph's index in its enclosing TextFrame, or an empty
     * string when the declared style info is not a Paragraph2, no TextFrame ancestor is found, or
     * the index is -1.
     */
    private String readText() {
        String result = "";
        ParagraphFormat3 declared = (ParagraphFormat3) paragraphProps.getParagraph();
        Paragraph2 paragraph = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(declared.getStyleInfo(), Paragraph2.class);
        TextFrame[] textFrameRef = new TextFrame[]{null};
        boolean result2 = paragraph != null && AncestorLookup.findAncestorOfType(TextFrame.class, declared, textFrameRef);
        TextFrame textFrame = textFrameRef[0];
        if (result2) {
            int idx = paragraph.getIndexInCollection();
            if (idx != -1) {
                result = TextBox.boxesOf(textFrame, 0)[idx].getText();
            }
        }

        return result;
    }

    @Override
    boolean matches(AbstractEffectData other) {
        return this.isSameAs((TextStyle6) other);
    }

    @Override
    void initFrom(Marker source, Object options) {
        this.loadFrom(source, (TextBulletFormat) options);
    }

    static {
        // Built last, so the no-argument constructor it calls must not read DEFAULT.
        DEFAULT = createDefault();
    }
}
