/*
 * Handles \cyr and \CYR by swapping each Latin letter in the rest of the formula for a Cyrillic
 * one, then building that text in Times New Roman at the caller's style and size. transliterate
 * looks up every character in cyrillicMap and copies unmapped characters unchanged. parse takes
 * everything after the command name as its operand, so the command consumes the formula to its
 * end.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;

import java.util.List;

public final class CyrillicCommand extends TextBuilder {
    /**
     * Constructor
     *
     * @param formulaMaker - formula maker
     */
    public CyrillicCommand(FormulaMaker formulaMaker) {

        super(formulaMaker);
    }

    /**
     * Replaces one character with one character, so the output is as long as the input; for
     * example "Mir" becomes "Мир" and "x+1" becomes "х+1".
     */
    public static String transliterate(String text) {
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            boolean notFound = true;
            // Linear search of the pair table; the first pair whose Latin letter equals c wins.
            for (char[] aCyrillicMap : cyrillicMap) {
                if (c == aCyrillicMap[0]) {
                    res.append(aCyrillicMap[1]);
                    notFound = false;
                    break;
                }
            }
            if (notFound) {
                res.append(c);
            }
        }
        return res.toString();
    }

    /**
     * Parses your command arguments
     *
     * @param text        - text
     * @param currentFont - current font
     * @param position    - current position
     * @param startIndex  - second argument index
     * @return list of literals
     */
    @Override
    public List<Node2> parse(String text, FormulaFont currentFont, FormulaMaker.FormulaPosition position, int startIndex) {

        startIndex += LatexParser.readCommandName(text.substring(startIndex)).length();

        // get operand
        String operand = text.substring(startIndex);
        // Measured before transliteration, which keeps the length anyway, so pages becomes
        // text.length(), one past the last character.
        int length = operand.length();

        operand = transliterate(operand);
        // Only the family changes; style and size come from the caller's font.
        FormulaFont font = new FormulaFont("Times New Roman", currentFont.getFontStyle(), currentFont.getFontSize());
        pages = startIndex + length;

        List<Node2> result = maker.buildFormula(operand, font, position);

        return result;
    }

    @Override
    public boolean isFinished() {

        return false;
    }

    @Override
    public boolean matches(String command) {

        return "\\cyr".equals(command) || "\\CYR".equals(command);
    }

    /**
     * Pairs of a Latin letter and its Cyrillic replacement. Several Latin letters share a target:
     * q and k both give к, v and w both give в.
     */
    private static final char[][] cyrillicMap =
            {
                    {'a', 'а'}, {'A', 'А'}, {'b', 'б'}, {'B', 'Б'}, {'c', 'ц'}, {'C', 'Ц'},
                    {'d', 'д'}, {'D', 'Д'}, {'e', 'е'}, {'E', 'Е'}, {'f', 'ф'}, {'F', 'Ф'},
                    {'g', 'г'}, {'G', 'Г'}, {'h', 'х'}, {'H', 'Х'}, {'i', 'и'}, {'I', 'И'},
                    {'j', 'ж'}, {'J', 'Ж'}, {'k', 'к'}, {'K', 'К'}, {'l', 'л'}, {'L', 'Л'},
                    {'m', 'м'}, {'M', 'М'}, {'n', 'н'}, {'N', 'Н'}, {'o', 'о'}, {'O', 'О'},
                    {'p', 'п'}, {'P', 'П'}, {'q', 'к'}, {'Q', 'К'}, {'r', 'р'}, {'R', 'Р'},
                    {'s', 'с'}, {'S', 'С'}, {'t', 'т'}, {'T', 'Т'}, {'u', 'ю'}, {'U', 'Ю'},
                    {'v', 'в'}, {'V', 'В'}, {'w', 'в'}, {'W', 'В'}, {'x', 'х'}, {'X', 'Х'},
                    {'y', 'и'}, {'Y', 'И'}, {'z', 'з'}, {'Z', 'З'}
            };
}
