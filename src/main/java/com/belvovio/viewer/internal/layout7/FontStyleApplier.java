/*
 * Applies CSS font size, font family and text decoration to a TextFont. For page styles, size is
 * reset to 12 when adjustForVerticalAlign is set, then size, name and strikethrough/underline
 * state are applied. For indexed styles, size and name are applied and then three stored
 * attributes are removed. The fallback font manager is consulted only when no -aw-font-family
 * keyword is present.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.layout7.internal.DoubleComparer;
import com.belvovio.viewer.internal.crypto.internal.StringUtils;

final class FontStyleApplier extends TextStyleApplier2
{
    private boolean adjustForVerticalAlign;

    private FontSubstitutionManager fallbackFontFamily;

    FontStyleApplier(boolean adjustForVerticalAlign, FontSubstitutionManager fallbackFontFamily)
    {
        this.adjustForVerticalAlign = adjustForVerticalAlign;
        this.fallbackFontFamily = fallbackFontFamily;
    }

    @Override
    protected final void applyPageStyle(TextFont r, StyleContext style)
    {
        if (adjustForVerticalAlign)
        {
            // Setting 12 first gives both sizes a known base even when applyFontSize later leaves
            // them unchanged.
            r.setSize(12.0);
            r.setComplexScriptSize(12.0);
        }

        applyFontSize(r, style.getDeclarations());
        applyFontName(r, style.getDeclarations());
        applyCharacterStyle(r, style.getDecorationState());
    }

    @Override
    protected final void applyIndexedStyle(TextFont r, int index, StyleDeclarations style)
    {
        applyFontSize(r, style);
        applyFontName(r, style);
        applyDefaultSpacing(r);
    }

    private void applyFontSize(TextFont r, StyleDeclarations style)
    {
        boolean mutated = false;

        CssDeclaration decl = style.getEntry("font-size");
        if (decl != null)
        {
            mutated = true;
        }

        // With no font-size declaration the base is 12, which is written only if vertical-align
        // changes it. A NaN value returns early and leaves the font untouched.
        double fontSize = decl != null ? CssValueConverter.getNumericValue(decl.getValue()) : 12d;
        if (DoubleComparer.isNaN(fontSize))
            return;

        if (adjustForVerticalAlign)
        {
            decl = style.getEntry("vertical-align");
            if (decl != null && (decl.getValue().equalsValue(CssKeywords.SUPER) || decl.getValue().equalsValue(CssKeywords.SUB)))
            {
                // Superscript or subscript raises the size by half. A declared 10 becomes 15, and
                // with no font-size the default 12 becomes 18 and is written.
                fontSize *= 1.5;
                mutated = true;
            }
        }

        if (mutated)
        {
            r.setSize(fontSize);
            r.setComplexScriptSize(fontSize);
        }
    }

    private void applyFontName(TextFont r, StyleDeclarations style)
    {
        // The -aw-font-family keyword wins. Only when it is empty is the family resolved through
        // the fallback manager, and an empty result leaves the name unchanged.
        String fontName = style.getKeyword("-aw-font-family");
        if (StringUtils.isNotEmpty(fontName))
        {
            r.setName(fontName);
            return;
        }

        fontName = style.resolveFontFamily(fallbackFontFamily);
        if (StringUtils.isNotEmpty(fontName))
        {
            r.setName(fontName);
        }
    }

    private static void applyCharacterStyle(TextFont r, TextDecorationState textStyle)
    {
        // Only state value 1 sets strikethrough; any other value leaves the font as it is.
        if (textStyle.getStrikethrough() == 1)
        {
            r.setStrikethrough(true);
        }
        // Underline state 1 sets kerning to 1 and, when a color is present, also sets the shading
        // fill to that color.
        if (textStyle.getUnderline() == 1)
        {
            r.setKerning(1);
            if (textStyle.getColor() != null) {
                r.setShadingFill(textStyle.getColor());
            }
        }
    }

    private static void applyDefaultSpacing(TextFont r)
    {
        r.getStore().remove(140);
        r.getStore().remove(450);
        r.getStore().remove(80);
    }
}
