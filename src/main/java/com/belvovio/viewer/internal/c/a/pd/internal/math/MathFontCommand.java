/*
 * Handles \mathrm, \mathbf, \mathcal and the other commands in the MathFont table. parse finds the
 * table entry for the command, reads the operand that follows, and builds it with that entry's
 * font family and style number at the caller's font size. findFont matches by prefix, and matches
 * accepts whatever findFont recognizes, so parse expects a command that matches has already
 * accepted.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;

import java.util.List;

public final class MathFontCommand extends TextBuilder {
    /**
     * Table of command, font family and the style number passed to FormulaFont.
     */
    private enum MathFont {
        MathNormal("\\mathnormal", "Latin Modern Roman", 2),
        MathRm("\\mathrm", "Latin Modern Roman", 0),
        MathIt("\\mathit", "Latin Modern Roman", 2),
        MathBf("\\mathbf", "Latin Modern Roman", 1),
        MathSf("\\mathsf", "Computer Modern SansSerif", 0),
        MathTt("\\mathtt", "Computer Modern Typewriter", 0),
        MathCal("\\mathcal", "Computer Modern math symbols", 0),
        MathFrac("\\mathfrak", "Eufrak", 0),
        MathBb("\\mathbb", "AMSb", 0);

        private MathFont(String cmd, String fontToSet, int style) {
            this.command = cmd;
            this.fontName = fontToSet;
            this.style = style;
        }

        public static MathFont[] allFonts() {
            return values().clone();
        }

        public static MathFont fromName(String name) {
            return Enum.valueOf(MathFont.class, name);
        }

        private String getCommand() {
            return command;
        }

        private String getFontName() {
            return fontName;
        }

        private int getStyle() {
            return style;
        }

        private final String command;
        private final String fontName;
        private final int style;

    }

    public MathFontCommand(FormulaMaker formulaMaker) {
        super(formulaMaker);
    }

    @Override
    public List<Node2> parse(String text, FormulaFont initialFont, FormulaMaker.FormulaPosition position, int startIndex) {
        MathFont fontToChangeTo = findFont(LatexParser.readCommandName(text.substring(startIndex)));
        // Skips the table's command rather than the name read, so the operand starts right after
        // the matched prefix.
        startIndex += fontToChangeTo.getCommand().length();
        String substring = text.substring(startIndex);
        StringBuilder buffer = new StringBuilder();
        int length = LatexParser.parseOperand(substring, buffer, false);
        String newFont = fontToChangeTo.getFontName();
        int style = fontToChangeTo.getStyle();
        // Only family and style change; the size stays the caller's.
        FormulaFont resFont = new FormulaFont(newFont, style, initialFont.getFontSize());
        List<Node2> resFormula = maker.buildFormula(buffer.toString(), resFont, position);
        buffer.delete(0, buffer.length());
        // pages points at the last character of the operand span: with startIndex 7 and a length
        // of 3, pages is 9.
        pages = startIndex + (length - 1);
        return resFormula;
    }

    /**
     * Keeps the last entry whose command is a prefix of name. No command in the table is a prefix
     * of another, so at most one entry matches, and a longer name such as "\mathbfx" still maps to
     * \mathbf. Returns null when none match.
     */
    private MathFont findFont(String name) {
        MathFont result = null;
        for (MathFont f : MathFont.allFonts()) {
            if (name.startsWith(f.getCommand())) {
                result = f;
            }
        }
        return result;
    }

    @Override
    public boolean matches(String command) {
        return findFont(command) != null;
    }

    @Override
    public boolean isFinished() {
        return false;
    }
}
