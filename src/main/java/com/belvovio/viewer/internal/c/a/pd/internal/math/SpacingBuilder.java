package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.EmptyFormulaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.pdf.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import java.util.Collections;
import java.util.List;

/**
 * Implements support of spacing commands such as \, \: \; and \!.
 *
 * <code>\,</code> - Выводит узкий неразрывный пробел в 0,166667 em.
 * <code>\:</code> - Выводит промежуточный пробел в 0,222222 em.
 * <code>\;</code> - Выводит более широкий пробел в 0,277778 em.
 * <code>\!</code> - Код \! удаляет пробел в 0,166667 em.
 *
 */

public final class SpacingBuilder extends TextBuilder {
    /**
     * Initializes a new instance of the {@link SpacingBuilder} class.
     * @param artist The {@link FormulaMaker} instance.
     */
    public SpacingBuilder(FormulaMaker artist) {
        super(artist);
    }

    /**
     * Indicates that {@link TextBuilder} parsed the remains of the specified text using this
     * {@link TextBuilder}; otherwise <code>false</code>.
     */
    @Override
    public boolean isFinished() {
        // Always false, unlike LargeOperatorBuilder.
        return false;
    }

    /**
     * Gets a value indicating whether the specified string matches the current {@link TextBuilder}.
     * @param text LaTeX text.
     */
    @Override
    public boolean matches(String text) {
        return "\\,".equals(text)
                || "\\:".equals(text)
                || "\\;".equals(text)
                || "\\!".equals(text);
    }

    /**
     * Parses the specified LaTeX code.
     *
     * @param text LaTeX code.
     * @param font The {@link FormulaFont}.
     * @param position     The current coordinates.
     * @return The generated glyphs.
     */
    @Override
    public List<Node2> parse(String text, FormulaFont font,
                             FormulaMaker.FormulaPosition position, int absIndex) {
        float factor = 0;

        // The character after the backslash picks the width. matches admits only these four, and
        // anything else throws.
        switch (LatexParser.readCommandName(text.substring(absIndex)).charAt(1)) {
            case ',':
                // Widths are fractions of the font size: 3/18, 4/18 and 5/18. At size 12, "\,"
                // advances by 2.
                factor = 1.0f / 6;
                break;
            case ':':
                factor = 2.0f / 9;
                break;
            case ';':
                factor = 5.0f / 18;
                break;
            case '!':
                // A negative width moves the position back, pulling neighbours together.
                factor = -1.0f / 6;
                break;
            default:
                throw new IllegalArgumentException("Specified symbol space is not maintained.");
        }

        position.xPos += factor * font.getFontSize();
        // The commands are two characters long, so pages becomes the index of the last consumed
        // character, the same rule LargeOperatorBuilder follows.
        absIndex++;
        this.pages = absIndex;
        // A single empty element stands for the space. The position change above is the real
        // effect.
        return Collections.singletonList((Node2) new EmptyFormulaElement(null));
    }
}
