/*
 * Extends TextStyleBase with a color code, a typeface, and fill and line formats, layered in a
 * fixed order. resetFields marks them unset, copyFrom takes a template style, and applyProperties
 * then overlays a PortionFormat. fromContext picks the inherited style for a portion's owner.
 * applyContext also copies shadow, soft edge and 3D settings from an enclosing PathShape into
 * complexScriptFonts, and prepare chooses a theme font before applyResolvedFont. isEqualTo
 * compares the base style plus the four added fields and backs both equality overrides.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

final class TextStyle3 extends TextStyleBase implements ShapeTextStyle {
    final long getColorCode() {
        return this.colorCode;
    }

    /**
     * 4294967295L, with all 32 low bits set, marks the color as unset: resetFields stores it and
     * applyProperties never copies it in.
     */
    long colorCode;

    public final String getTypeface() {
        return this.typeface;
    }

    String typeface;

    @Override
    public final Visitor getFillFormat() {
        return this.fillFormat;
    }

    SlideHyperlink fillFormat;

    public final Visitor getLineFormat() {
        return this.lineFormat;
    }

    SlideHyperlink lineFormat;
    /**
     * Cached TableCell ancestor found by prepare; it seeds the next lookup.
     */
    private TableCell textDecoration;
    /**
     * Static and shared by every instance; it guards only the isDefaultFormat check in
     * applyProperties.
     */
    private static final Object syncLock = new Object();
    private Copyable effectiveStyle;
    /**
     * One shared instance that fromContext returns for null formats and for portions whose copy()
     * is null, so every caller that receives it shares its state.
     */
    private static final TextStyle3 defaultInstance = createDefault();

    private TextStyle3() {
        resetFields();
    }

    TextStyle3(PortionFormat format, TextStyle3 legacy) {
        super(format);
        resetFields();
        copyFrom(legacy);
    }

    TextStyle3(ParagraphProperties paragraphProps) {
        super(paragraphProps);
        resetFields();
    }

    TextStyle3(ParagraphProperties paragraphProps, PortionFormat context) {
        super(paragraphProps);
        resetFields();
        applyProperties(context);
    }

    TextStyle3(ParagraphProperties paragraphProps, TextStyle3 legacy) {
        super(paragraphProps);
        resetFields();
        copyFrom(legacy);
    }

    TextStyle3(ParagraphProperties paragraphProps, TextStyle3 legacy, PortionFormat context) {
        super(paragraphProps);
        resetFields();
        copyFrom(legacy);
        // Legacy values are copied first, so any field set in context overrides them.
        applyProperties(context);
    }

    private void resetFields() {
        this.colorCode = 4294967295L;
        this.typeface = null;
        this.fillFormat = null;
        this.lineFormat = null;
    }


    /**
     * A TextPortion with a null copy() gets the default. One with a parent gets the parent's
     * effective format data, and any other gets the numbering style of its text frame's paragraph
     * properties. A Paragraph2 gets its own paragraph properties' numbering, a null owner gets the
     * default, and any other owner type throws NotSupportedException2.
     */
    static TextStyle3 fromContext(PortionFormat context) {
        FormatOwner format = context.getStyle();
        if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(format, TextPortion.class)) {
            TextPortion textPortion = (TextPortion) format;
            if (textPortion.copy() == null) {
                return defaultInstance;
            }
            if (textPortion.getParent() != null) {
                return textPortion.getParent().getFormatData().getEffectiveDataInternal();
            }
            return textPortion.getTextFrame().getFormatInternal().getParagraphProperties().numbering;
        } else if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(format, Paragraph2.class)) {
            return ((Paragraph2) format).getFormatInternal().getParagraphProperties().numbering;
        } else if (format == null) {
            return defaultInstance;
        } else {
            throw new NotSupportedException2();
        }
    }

    /**
     * Unlike the unset marker from resetFields, colorCode is 0 here. Font size is 18 and word
     * spacing 12.
     */
    static TextStyle3 createDefault() {
        TextStyle3 instance = new TextStyle3();
        instance.headingLatinFonts = FillFormatEffectiveData.createSolid();
        instance.symbolFonts = FillFormatEffectiveData.createSolid();
        instance.fontSize = 18.0f;
        instance.wordSpacing = 12.0f;
        instance.colorCode = 0;
        instance.typeface = null;
        instance.fillFormat = null;
        instance.lineFormat = null;
        return instance;
    }

    /**
     * Built like createDefault but with size 11 and spacing 10; typeface stays null from
     * resetFields.
     */
    static TextStyle3 createCompact() {
        TextStyle3 instance = new TextStyle3();
        instance.headingLatinFonts = FillFormatEffectiveData.createSolid();
        instance.symbolFonts = FillFormatEffectiveData.createSolid();
        instance.fontSize = 11f;
        instance.wordSpacing = 10f;
        instance.colorCode = 0;
        instance.fillFormat = null;
        instance.lineFormat = null;
        return instance;
    }

    static TextStyle3 createThemed() {
        TextStyle3 instance = new TextStyle3();
        instance.headingLatinFonts = FillFormatEffectiveData.createSolid();
        instance.symbolFonts = FillFormatEffectiveData.createSolid();
        instance.fontSize = 12.0f;
        // Only this factory sets baseAsciiFont, from the "+mn-lt" spec string; size and spacing
        // are both 12.
        instance.baseAsciiFont = new FontSpec3("+mn-lt");
        instance.wordSpacing = 12.0f;
        instance.colorCode = 0;
        instance.fillFormat = null;
        instance.lineFormat = null;
        return instance;
    }

    /**
     * Null is ignored. Base fields are copied before the cast, so a Marker that is not a
     * TextStyle3 throws ClassCastException after the base part is already copied. Fill and line
     * formats are shared by reference with the source.
     */
    final void copyFrom(Marker tmpMarker) {
        if (tmpMarker == null) {
            return;
        }
        super.copyStyleFrom(tmpMarker);
        TextStyle3 legacyInfo = (TextStyle3) tmpMarker;
        this.colorCode = legacyInfo.colorCode;
        this.typeface = legacyInfo.typeface;
        this.fillFormat = legacyInfo.fillFormat;
        this.lineFormat = legacyInfo.lineFormat;
    }


    void applyContext(Marker tmpStyle, PortionFormat context) {
        copyFrom(tmpStyle);
        applyProperties(context);
        // A one-element array serves as the out parameter that findAncestorOfType fills.
        PathShape[] pair = {null};
        AncestorLookup.findAncestorOfType(PathShape.class, context, pair);
        PathShape placeholderShape = pair[0];
        // Shadow is taken only from a grouped placeholder whose format set is non-empty and has a
        // shadow, and isAscii then records the override.
        if (placeholderShape != null && placeholderShape.isPlaceholderGrouped()) {
            FormatSet props = placeholderShape.getShapeProps().getFormatSet();
            if (!props.isEmpty() && props.getShadow() != null) {
                complexScriptFonts.shadow = props.shadow;
                isAscii = true;
            }
        }
        if (placeholderShape != null) {
            boolean isSmartArt = false;
            if (com.belvovio.viewer.internal.chart.area.render.TypeUtil.isInstance(placeholderShape, SmartArtShape2.class))
                isSmartArt = true;
            // SmartArtShape2 ancestors contribute neither soft edge nor 3D.
            if (!isSmartArt) {
                FormatSet props = placeholderShape.getShapeProps().getFormatSet();
                boolean processSoftEdge = false;
                if (props != null && !props.isEmpty() && props.getSoftEdge() != null)
                    processSoftEdge = true;
                if (processSoftEdge) {
                    // The soft edge is taken only when the text body fill type is 0 and the soft
                    // edge, viewed as a ScaledTransform, has neither skew nor scale.
                    if (placeholderShape.getTextBody().getFillFormat().getFillType() == 0 && props.getSoftEdge() != null && !((ScaledTransform) props.getSoftEdge()).hasSkew() && !((ScaledTransform) props.getSoftEdge()).hasScale()) {
                        complexScriptFonts.softEdge = props.softEdge;
                        hasSoftEdgeOverride = true;
                    }
                }
                // 3D from the shape is used only when eastAsiaFonts has none of its own, and
                // hasThreeDOverride marks it.
                if (eastAsiaFonts.getThreeD() == null) {
                    if (props != null && !props.isEmpty() && props.getThreeD() != null) {
                        if (props.getThreeD() != null) {
                            complexScriptFonts.threeD = props.threeD;
                            hasThreeDOverride = true;
                        }
                    }
                }
            }
        }
    }


    final void applyProperties(PortionFormat properties) {
        // The lock covers only this check; the updates below run unlocked.
        synchronized (syncLock) {
            if (properties.isDefaultFormat()) {
                return;
            }
        }
        super.applyStyleFrom(properties);
        // Only the low 32 bits are tested, but the full code is stored. A code of 255 is copied,
        // while 4294967295L is skipped and the current color is kept.
        if ((0xFFFFFFFFL & properties.getCodeHolder().getCode()) != 4294967295L)
            this.colorCode = properties.getCodeHolder().getCode();
        // A null source never clears a value already set; each field is replaced only by a
        // non-null source.
        if (properties.getLatinFontName() != null)
            this.typeface = properties.getLatinFontName();
        if (properties.getFillFormat() != null)
            this.fillFormat = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(properties.getFillFormat(),
                    SlideHyperlink.class);
        if (properties.getLineFormat() != null)
            this.lineFormat = com.belvovio.viewer.internal.chart.area.render.TypeUtil.cast(properties.getLineFormat(),
                    SlideHyperlink.class);
    }


    /**
     * A null fontStyle or decoration is skipped, and null fonts and -1 values leave fields
     * unchanged. The decoration's horizontal align value goes into bold and its vertical align
     * into italic. A line color whose type is not -1 is applied to the solid fill of
     * headingLatinFonts.
     */
    final void applyStyleProperties(FontSet fontStyle, TextStyle2 decoration) {
        if (fontStyle != null) {
            if (fontStyle.getBaseAsciiFont() != null)
                this.baseAsciiFont = com.belvovio.viewer.internal.chart.area.render.TypeUtil
                        .cast(fontStyle.getBaseAsciiFont(), FontSpec3.class);
            if (fontStyle.getBaseHAnsiFont() != null)
                this.baseHAnsiFont = com.belvovio.viewer.internal.chart.area.render.TypeUtil
                        .cast(fontStyle.getBaseHAnsiFont(), FontSpec3.class);
            if (fontStyle.getBaseEastAsiaFont() != null)
                this.baseEastAsiaFont = com.belvovio.viewer.internal.chart.area.render.TypeUtil
                        .cast(fontStyle.getBaseEastAsiaFont(), FontSpec3.class);
        }
        if (decoration != null) {
            if (decoration.getHorizontalAlign() != -1)
                this.bold = decoration.getHorizontalAlign();
            if (decoration.getVerticalAlign() != -1)
                this.italic = decoration.getVerticalAlign();
            if (decoration.getLineColor().getColorType() != -1)
                this.headingLatinFonts.ensureSolidFill().applyColor((ColorFormat) decoration.getLineColor());
        }
    }


    /**
     * With no slide, themeFont stays null. Otherwise it starts as baseAsciiFont. When
     * useDefaultFont is set and a TableCell ancestor of the owner exists, it becomes the theme's
     * major base ASCII font if the cell's text style has indent level 2, and the minor one
     * otherwise. applyResolvedFont runs in every case.
     */
    @Override
    void prepare(SlideNode ownerSlide) {
        FontDescriptor themeFont = null;
        if (ownerSlide != null) {
            FontScheme theme = ownerSlide.getTextFormatProvider().getFontScheme();
            themeFont = this.baseAsciiFont;
            if (this.useDefaultFont) {
                effectiveStyle = (Copyable) resolveOwner();
                // The cached cell is passed in, and the field then takes whatever the lookup
                // leaves in the slot.
                TableCell[] pair = {textDecoration};
                AncestorLookup.findAncestorOfType(TableCell.class, effectiveStyle, pair);
                textDecoration = pair[0];
                if (textDecoration != null) {
                    if (textDecoration.getCellRange().getTextStyle() != null
                            && textDecoration.getCellRange().getTextStyle().getIndentLevel() == 2)
                        themeFont = theme.getMajorFonts().getBaseAsciiFont();
                    else
                        themeFont = theme.getMinorFonts().getBaseAsciiFont();
                }
            }
        }
        applyResolvedFont(ownerSlide, themeFont);
    }


    boolean isEqualTo(TextStyle3 tmpInfo) {
        // Compares the base style first, then the color code, the typeface through
        // StringUtil.equals, and the fill and line formats through ObjectUtils.equalsValue.
        if (!super.isStyleEqual(tmpInfo)) {
            return false;
        }
        if (this.colorCode != tmpInfo.colorCode || !StringUtil.equals(this.typeface, tmpInfo.typeface)
                || !ObjectUtils.equalsValue(this.fillFormat, tmpInfo.fillFormat)
                || !ObjectUtils.equalsValue(this.lineFormat, tmpInfo.lineFormat)) {
            return false;
        }
        return true;
    }

    static TextStyle3 create(PortionFormat context, TextStyle3 legacy) {
        return new TextStyle3(context, legacy);
    }

    /**
     * Both overrides cast their argument, so a style or data object that is not a TextStyle3
     * throws ClassCastException.
     */
    @Override
    boolean isStyleEqual(TextStyleBase style) {
        return isEqualTo((TextStyle3) style);
    }

    @Override
    boolean equalsData(AbstractEffectData data) {
        return isEqualTo((TextStyle3) data);
    }

    /**
     * The context must be a PortionFormat, since it is cast before applyContext.
     */
    @Override
    void load(Marker tmpStyle, Object context) {
        applyContext(tmpStyle, (PortionFormat) context);
    }

}
