/*
 * Copies CSS style declarations onto a TextFont run: size, font families, border, hyphenation
 * effects and text decoration. Both entry points go through applyCommonStyles. It either applies
 * one resolved family (preferTheme) or applies the mso-specific families, theme fonts and
 * languages. The FontSubstitutionManager resolves family names and reports whether a named font is
 * complex-script, which decides whether the family also fills the other font slot.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.Font4;
import com.belvovio.viewer.internal.layout7.internal.LanguageIds;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;
import com.belvovio.viewer.internal.layout7.internal.StringUtil;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class RunPropertyMapper extends TextStyleApplier2 {
    /**
     * Resolves font-family declarations and finds fonts by name.
     */
    private FontSubstitutionManager context;
    /**
     * When true, only the resolved generic family is applied; mso family, theme-font and language
     * properties are ignored.
     */
    private boolean preferTheme;
    /**
     * Order matters: themeFontIndex treats indices 0-2 as minor and 3-5 as major.
     */
    private static final NameIndex THEME_FONT_KEYS = new NameIndex("minor-latin", "minor-bidi", "minor-fareast", "major-latin", "major-bidi", "major-fareast");

    RunPropertyMapper(FontSubstitutionManager context, boolean preferTheme) {
        this.context = context;
        this.preferTheme = preferTheme;
    }

    @Override
    protected final void applyPageStyle(TextFont font, PageStyle pageStyle) {
        LevelNode next;
        // skipEastAsia is true only when the node has a next sibling whose parent is a "p"
        // element; otherwise the Times New Roman East Asia default can apply.
        boolean insideParagraph = (next = pageStyle.getNode().next) != null && "p".equals(next.parent.getNodeValue());

        // Page styles never set the bold property and always allow the decoration reset. The
        // explicit decoration state is applied afterwards, so its set values win over
        // text-decoration.
        this.applyCommonStyles(font, pageStyle.getStyles(), insideParagraph, false, true);
        applyUnderlineAndStrike(font, pageStyle.getDecoration());
    }

    @Override
    protected final void applyIndexedStyle(TextFont font, int index, StyleDeclarations declarations) {
        // Indexed styles always skip the East Asia default and request the bold property; only
        // index 2 lets a floating-block decoration clear strike, kerning and effect settings.
        this.applyCommonStyles(font, declarations, true, true, index == 2);
    }

    private void applyCommonStyles(TextFont font, StyleDeclarations markup, boolean skipEastAsia, boolean bold, boolean resetDecoration) {
        applyFontSize(font, markup);
        if (this.preferTheme) {
            this.applyFontFamily(font, markup, skipEastAsia, bold);
        } else {
            applyMsoFontFamilies(font, markup, bold);
            applyLanguages(font, markup);
        }

        applyBorder(font, markup);
        applyFrameSettings(font, markup);
        applyTextDecoration(font, markup, resetDecoration);
    }

    private static void applyTextDecoration(TextFont font, StyleDeclarations markup, boolean resetDecoration) {
        CssDeclaration declaration;
        if ((declaration = markup.getEntry("text-decoration")) == null) {
            return;
        }
        DisplayProperty decoration;
        if ((decoration = ArchiveUtil.cast(declaration.getValue(), DisplayProperty.class)) == null) {
            return;
        }
        // A floating-block decoration clears settings only when resetDecoration is true. Otherwise
        // line-through and underline are only ever switched on here, never off.
        if (decoration.isFloatingBlock()) {
            if (resetDecoration) {
                font.setStrikethrough(false);
                font.setKerning(0);
                font.setDoubleStrike(false);
                font.setTextEffect(0);
            }
        } else {
            if (decoration.hasDecoration(CssValue.LINE_THROUGH)) {
                font.setStrikethrough(true);
            }

            if (decoration.hasDecoration(CssValue.UNDERLINE)) {
                font.setKerning(1);
            }
        }
    }

    private static void applyUnderlineAndStrike(TextFont font, TextDecorationState state) {
        // -1 leaves the font untouched; 1 switches the setting on, and any other value switches it
        // off.
        if (state.getUnderline() != -1) {
            font.setKerning(state.getUnderline() == 1 ? 1 : 0);
        }

        if (state.getStrikethrough() != -1) {
            font.setStrikethrough(state.getStrikethrough() == 1);
        }

    }

    private static void applyFontSize(TextFont font, StyleDeclarations markup) {
        CssDeclaration declaration;
        if ((declaration = markup.getEntry("font-size")) == null) {
            return;
        }
        double size;
        // A size that converts to NaN is ignored; a valid size sets both the regular and the
        // complex-script size.
        if (DoubleComparer.isNaN(size = CssValueConverter.getNumericValue(declaration.getValue()))) {
            return;
        }
        font.setSize(size);
        font.setComplexScriptSize(size);
    }

    private void applyFontFamily(TextFont font, StyleDeclarations markup, boolean skipEastAsia, boolean bold) {
        // Outside a paragraph, the East Asia font defaults to Times New Roman even when no family
        // resolves.
        if (!skipEastAsia) {
            font.setEastAsiaFontName("Times New Roman");
        }

        String family;
        if (StringUtils.hasText(family = markup.resolveFontFamily(this.context))) {
            font.setAsciiFontName(family);
            font.setHAnsiFontName(family);
            Font4 match;
            // The family also fills the other slot only when the context finds a font of that name
            // whose descriptor is complex-script.
            if ((match = this.context.findFont(family, 0)) != null && match.getDescriptor().isComplexScript()) {
                font.setOtherFontName(family);
            }

            if (bold) {
                // Property 400 is set to 3 only when a family resolved and the caller requested
                // the bold property.
                font.getStore().setProperty(400, 3);
            }
        }
    }

    private void applyMsoFontFamilies(TextFont font, StyleDeclarations markup, boolean bold) {
        String asciiFont;
        // Each mso family is read into a local so the generic-family pass below can tell which
        // slots are already set.
        if (StringUtils.hasText(asciiFont = markup.getStringValue("mso-ascii-font-family"))) {
            font.setAsciiFontName(asciiFont);
        }

        String eastAsiaFont;
        if (StringUtils.hasText(eastAsiaFont = markup.getStringValue("mso-fareast-font-family"))) {
            font.setEastAsiaFontName(eastAsiaFont);
        }

        String hAnsiFont;
        if (StringUtils.hasText(hAnsiFont = markup.getStringValue("mso-hansi-font-family"))) {
            font.setHAnsiFontName(hAnsiFont);
        }

        String bidiFont;
        if (StringUtils.hasText(bidiFont = markup.getStringValue("mso-bidi-font-family"))) {
            font.setOtherFontName(bidiFont);
        }

        // The generic family only fills the slots that no mso-specific family has set.
        String family;
        if (StringUtils.hasText(family = markup.resolveFontFamily(this.context))) {
            if (!StringUtils.hasText(asciiFont)) {
                font.setAsciiFontName(family);
            }

            if (!StringUtils.hasText(hAnsiFont)) {
                font.setHAnsiFontName(family);
            }

            Font4 match;
            if ((match = this.context.findFont(family, 0)) != null && match.getDescriptor().isComplexScript() && !StringUtils.hasText(bidiFont)) {
                font.setOtherFontName(family);
            }

            if (bold) {
                font.getStore().setProperty(400, 3);
            }
        }

        String asciiTheme;
        // Each theme name is normalized and mapped to 2 (minor), 1 (major) or 0 (unrecognized).
        if (StringUtils.hasText(asciiTheme = markup.getStringValue("mso-ascii-theme-font"))) {
            font.setAsciiFontTheme(themeFontIndex(asciiTheme));
        }

        String hAnsiTheme;
        if (StringUtils.hasText(hAnsiTheme = markup.getStringValue("mso-hansi-theme-font"))) {
            font.setHAnsiFontTheme(themeFontIndex(hAnsiTheme));
        }

        String eastAsiaTheme;
        if (StringUtils.hasText(eastAsiaTheme = markup.getStringValue("mso-fareast-theme-font"))) {
            font.setEastAsiaFontTheme(themeFontIndex(eastAsiaTheme));
        }

        String bidiTheme;
        if (StringUtils.hasText(bidiTheme = markup.getStringValue("mso-bidi-theme-font"))) {
            font.setOtherFontTheme(themeFontIndex(bidiTheme));
        }
    }

    private static void applyBorder(TextFont font, StyleDeclarations markup) {
        Border border;
        // A default border writes nothing, leaving the fill format as it was.
        if ((border = Border.loadBorder(markup, 3, false)).isDefaultBorder()) {
            return;
        }
        border.writeTo(font.getFillFormat());
    }

    private static void applyFrameSettings(TextFont font, StyleDeclarations markup) {
        // Built and applied on every call, with no check on whether the markup holds relevant
        // declarations.
        TextHyphenation hyphenation;
        (hyphenation = new TextHyphenation(markup)).apply(font.getEffectFormat());
    }

    private static void applyLanguages(TextFont font, StyleDeclarations markup) {
        CssDeclaration ansiLang;
        // Only kind-1 values are converted. The mapping goes ansi language to
        // setComplexScriptIndex, fareast to setHintIndex and bidi to setEastAsiaIndex.
        if ((ansiLang = markup.getEntry("mso-ansi-language")) != null && ansiLang.getValue().getKind() == 1) {
            font.setComplexScriptIndex(toLanguageId(ansiLang.getValue().getLanguageValue()));
        }

        CssDeclaration fareastLang;
        if ((fareastLang = markup.getEntry("mso-fareast-language")) != null && fareastLang.getValue().getKind() == 1) {
            font.setHintIndex(toLanguageId(fareastLang.getValue().getLanguageValue()));
        }

        CssDeclaration bidiLang;
        if ((bidiLang = markup.getEntry("mso-bidi-language")) != null && bidiLang.getValue().getKind() == 1) {
            font.setEastAsiaIndex(toLanguageId(bidiLang.getValue().getLanguageValue()));
        }

    }

    private static int toLanguageId(CssValue value) {
        // Type 11 is read as a HexColor's numeric value and type 0 as a keyword looked up in
        // LanguageIds; any other type yields 127.
        if (value.getTypeCode() == 11) {
            return ((HexColor) value).getColorValue();
        } else if (value.getTypeCode() == 0) {
            return LanguageIds.lookupId(((StyleKeyword) value).getText());
        } else {
            return 127;
        }
    }

    // Minor theme fonts map to 2, major theme fonts to 1, anything else to 0.
    private static int themeFontIndex(String value) {
        // The lookup uses the normalized form: a value normalizing to "major-bidi" finds index 4
        // and returns 1.
        String normalized = StringUtil.normalize(value);
        switch (RunPropertyMapper.THEME_FONT_KEYS.indexOf(normalized)) {
            case 0:
            case 1:
            case 2:
                return 2;
            case 3:
            case 4:
            case 5:
                return 1;
            default:
                return 0;
        }
    }
}
