/*
 * Builds a TextStyle from another one by making new Font2 objects from the source's main and spec
 * symbol font family, size and style, and a new FormulaFont from its context font. Color and the
 * inline-math flag are taken over as they are.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout21;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Font2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.LatexUtils;

/**
 * Creates a style only copying all the parameters
 */
final class CopiedTextStyle extends TextStyle {
    CopiedTextStyle(TextStyle context) {
        LatexUtils.requireValue(context, "context");
        contextFont = new FormulaFont(context.getContextFont());
        Font2 font = context.getFont();
        this.font = new Font2(font.getFamily(), font.getSize(), font.getStyle());
        Font2 specFont = context.getSpecSymbolFont();
        specSymbolFont = new Font2(specFont.getFamily(), specFont.getSize(), specFont.getStyle());
        color = context.getColor();
        inlineMath = context.isInlineMath();
    }
}
