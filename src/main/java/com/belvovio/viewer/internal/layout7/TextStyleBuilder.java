package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.DrColor2;
import com.belvovio.viewer.internal.layout7.internal.MathUtil;

/**
 * Builds the CSS style for a text fragment.
 */
final class TextStyleBuilder {

    /**
     * Read-only template. Its declarations fill only the properties that a run style leaves unset.
     */
    private static CssStyle2 defaultStyle;

    static {
        // the default style for a text span
        defaultStyle = new CssStyle2();
        defaultStyle.setColor("color", DrColor2.BLACK);
        defaultStyle.setKeyword("display", "inline");
        defaultStyle.setFontFamily("Times New Roman");
        defaultStyle.setLength("font-size", 10, 4);
        defaultStyle.setKeyword("font-style", "normal");
        defaultStyle.setKeyword("font-variant", "normal");
        defaultStyle.setKeyword("font-weight", "normal");
        defaultStyle.setKeyword("letter-spacing", "normal");
        defaultStyle.setKeyword("text-transform", "none");
        defaultStyle.setKeyword("vertical-align", "baseline");
        defaultStyle.setValueList(new CssValueList(new CssValue[]{CssValue.NONE}));
        defaultStyle.setStyles(CssValue.NONE, CssValue.SOLID, CssValue.HIDDEN);
        defaultStyle.setKeyword("background-color", "transparent");
    }

    /**
     * Adds a run style to {@code result}.
     *
     * @param result the {@code CssStyle2} to update.
     * @param textFont the run font.
     * @param paragraphDepth the value passed to the font name source.
     * @param flags style flags.
     * @param context the font name source.
     * @param colorMap the color map.
     * @param hasElementContext whether an element context is present.
     */
    static void appendRunStyle(CssStyle2 result, TextFont textFont, int paragraphDepth, int flags, FontNameSource context, PaintStack colorMap, boolean hasElementContext) throws Exception {
        CssStyle2 cssStyle = buildRunStyle(textFont, paragraphDepth, context, colorMap, hasElementContext);
        // Defaults are filled in before the flags are applied, so a flag overrides both the run
        // value and the default.
        applyDefaultStyle(cssStyle);
        applyStyleFlags(cssStyle, flags);
        result.addAll(cssStyle);
    }

    /**
     * Creates a CSS style from the run font.
     *
     * @param textFont the run font.
     * @param paragraphDepth the value passed to the font name source.
     * @param fontContext the {@code FontNameSource} to use.
     * @param colorMap the color map.
     * @param hasElementContext whether an element context is present.
     * @return the CSS style of the run.
     */
    private static CssStyle2 buildRunStyle(TextFont textFont, int paragraphDepth, FontNameSource fontContext, PaintStack colorMap, boolean hasElementContext) throws Exception {
        CssStyle2 cssStyle = new CssStyle2();
        cssStyle.setFontFamily(fontContext.resolveFontName(textFont, paragraphDepth));

        // Fit-text or visible-text switches size, bold and italic to their complex-script values.
        boolean flagA = textFont.getFitText() || textFont.getVisibleText();
        double size = flagA ? textFont.getComplexScriptSize() : textFont.getSize();
        if (textFont.getUnderlineKind() != 0) {
            // A nonzero underline kind scales the size to two thirds, e.g. 12 becomes 8.
            size *= 0.66666666666666663;
        }
        cssStyle.setLength("font-size", size, 4);
        boolean bold = flagA ? textFont.getBoldComplex() : textFont.getBold();
        if (bold || textFont.getShadow() || textFont.getEmboss() || textFont.getImprint()) {
            cssStyle.setKeyword("font-weight", "bold");
        }
        boolean italic = flagA ? textFont.getItalicComplex() : textFont.getItalic();
        if (italic) {
            cssStyle.setKeyword("font-style", "italic");
        }
        if (textFont.getHidden()) {
            cssStyle.setKeyword("font-variant", "small-caps");
        }
        if (textFont.getSpecVanish()) {
            cssStyle.setKeyword("text-transform", "uppercase");
        }
        CssValueList textDecoration = new CssValueList();
        if (textFont.getStrikethrough() || textFont.getDoubleStrike()) {
            textDecoration.add(CssValue.LINE_THROUGH);
        }
        if (textFont.getKerning() != 0) {
            textDecoration.add(CssValue.KERNING);
        }
        // The decoration list is never left empty. Without strike or kerning it holds "none".
        if (textDecoration.size() == 0) {
            textDecoration.add(CssValue.NONE);
        }
        cssStyle.setValueList(textDecoration);
        if (textFont.getWidthScale() != 0) {
            cssStyle.setLength("letter-spacing", textFont.getWidthScale(), 4);
        }
        // A nonzero position takes precedence over both underline checks below.
        if (textFont.getPosition() != 0) {
            cssStyle.setLength("vertical-align", textFont.getPosition(), 4);
        } else if (textFont.isUnderlineDouble()) {
            cssStyle.setKeyword("vertical-align", "sub");
        } else if (textFont.isUnderlineSingle()) {
            cssStyle.setKeyword("vertical-align", "super");
        }
        if (colorMap != null) {
            cssStyle.setColor("color", colorMap.resolvePaint(textFont.getColorValue()));
        }
        if (textFont.getNoProof()) {
            cssStyle.setKeyword("display", "none");
        }
        // The effect format is applied only when there is no shading background.
        if (!textFont.getShadingBackground().isEmpty()) {
            cssStyle.setColor("background-color", textFont.getShadingBackground());
        } else {
            NodeHelper.applyEffectFormat(textFont.getEffectFormat(), cssStyle);
        }
        BorderCssWriter.renderBorderBox(textFont.getFillFormat(), cssStyle, hasElementContext);

        ParagraphNode2 nodeA = ArchiveUtil.castTo(textFont.getStore(), ParagraphNode2.class);

        ParagraphFormat5 paraFormatA = nodeA != null && nodeA.getNodeProperties() != null
                ? nodeA.getNodeProperties().getParagraphFormat()
                : null;
        // Outline levels 4 and 2 add no named vertical-align; every other level does.
        if (paraFormatA != null && paraFormatA.getOutlineLevel() != 4
                && paraFormatA.getOutlineLevel() != 2) {
            NamedStyle2 tagProp = new NamedStyle2("vertical-align",
                    CssValueConverter.toBorderStyle(paraFormatA.getOutlineLevel()));
            cssStyle.addNamedStyle(tagProp);
        }
        ParagraphFormat5 paraFormatB = paraFormatA;
        if (paraFormatB != null && paraFormatB.getLineSpacingRule() == 2) {
            // Line spacing in twelfths gives a percentage, e.g. 24 gives 200. A result of exactly
            // 100 is not written.
            double lineHeight = paraFormatB.getLineSpacing() / 12 * 100;

            lineHeight = MathUtil.round(lineHeight);
            if (lineHeight != 100.0) {
                cssStyle.setNumber("line-height", lineHeight);
            }
        }
        return cssStyle;
    }

    /** Adds each default declaration that the style does not set yet. */
    private static void applyDefaultStyle(CssStyle2 cssStyle) {
        // Declarations already present in the run style win over the defaults.
        for (CssDeclaration prop : defaultStyle) {
            if (cssStyle.getDeclaration(prop.getName()) == null) {
                cssStyle.addDeclaration(prop);
            }
        }
    }

    /** Resets the decoration, border styles and background selected by {@code flags}. */
    private static void applyStyleFlags(CssStyle2 cssStyle, int flags) {
        // Bit 4 resets text decoration, bit 1 resets border styles and bit 2 forces a transparent
        // background.
        if ((flags & 4) != 0) {
            cssStyle.setValueList(new CssValueList(new CssValue[]{CssValue.NONE}));
        }
        if ((flags & 1) != 0) {
            cssStyle.setStyles(CssValue.NONE, CssValue.SOLID, CssValue.HIDDEN);
        }
        if ((flags & 2) != 0) {
            cssStyle.removeDeclaration("background-color");
            cssStyle.setKeyword("background-color", "transparent");
        }
    }

}
