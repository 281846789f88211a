/*
 * Turns a large-operator command (integrals, \sum, \prod, \lim) into a single glyph, then lays out
 * up to one subscript and one superscript that follow it. parse reads the command name at absIndex
 * and draws the symbol from OPERATOR_TABLE through createGlyph. It then builds each script
 * recursively through the shared artist and positions it beside the glyph, or centred above and
 * below it in display style. On return it records in the inherited pages field how far the text
 * was consumed, and moves position.xPos past the rightmost drawn element. matches and findByGlyph
 * look up the same table by command and by symbol.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.pdf.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public final class LargeOperatorBuilder extends TextBuilder {
    private final static String DEFAULT_FONT_NAME = "Times New Roman";
    /**
     * Each row pairs a command name with the text drawn for it. \varint and \varoint reuse the
     * \int and \oint symbols, so a reverse lookup by symbol finds the earlier row first.
     */
    private final static String[][] OPERATOR_TABLE = {
            // LaTeX command, Unicode symbol
            { "\\int", "\u222B" },
            { "\\iint", "\u222C" },
            { "\\iiint", "\u222D" },
            { "\\oint", "\u222E" },
            { "\\oiint", "\u222F" },
            { "\\varint", "\u222B" },
            { "\\varoint", "\u222E" },
            { "\\sum", "\u2211" },
            { "\\prod", "\u220F" },
            { "\\lim", "lim" }
    };
    /**
     * Obtained once from the FontFactory singleton when the builder is constructed, and used by
     * createGlyph for every operator drawn.
     */
    private ShapeFactory glyphBuilder;

    /**
     * Initializes a new instance of the LargeOperatorBuilder class.
     */
    public LargeOperatorBuilder(FormulaMaker artist) {
        super(artist);
        glyphBuilder = FontFactory.getInstance().getShapeFactory();
    }

    /**
     * Indicates that {@link TextBuilder} parsed the remains of the specified text using this
     * {@link TextBuilder}; otherwise <code>false</code>.
     */
    @Override
    public boolean isFinished() {
        return true;
    }

    /**
     * Gets a value indicating whether the specified string matches the current {@link TextBuilder}.
     *
     * @param str LaTeX text.
     */
    @Override
    public boolean matches(String str) {
        // Only exact, whole-string equality with a table command counts, so a longer name such as
        // "\sumx" does not match.
        for (String[] operator : OPERATOR_TABLE) {
            if (str.equals(operator[0])) {
                return true;
            }
        }

        return false;
    }

    /**
     * Parses the specified LaTeX code.
     *
     * @param text  LaTeX code.
     * @param font  The {@link FormulaFont}.
     * @param position      The current coordinates.
     * @return The generated glyphs.
     */
    @Override
    public List<Node2> parse(String text, FormulaFont font, FormulaMaker.FormulaPosition position, int absIndex) {
        // The command is read from the absolute index onward, so everything before absIndex is
        // ignored.
        String command = LatexParser.readCommandName(text.substring(absIndex));
        // Any command containing "int" (\int, \iint, \iiint, \oint, \oiint, \varint, \varoint)
        // gets factor 1; \sum, \prod and \lim get 0, and the factor then scales the integral-only
        // offsets below.
        float largenessFactor = command.indexOf("int") >= 0 ? 1 : 0; // for int-like commands largenessFactor will be 1
        // Display style, with scripts centred under and over the symbol, applies only to
        // non-integral operators inside a numbered equation; the symbol is then drawn 3 units
        // larger.
        boolean displayStyle = artist.isEquationNumbered() && largenessFactor == 0;
        float operatorSize = displayStyle ? font.getFontSize() + 3 : font.getFontSize();
        // Starts as the absolute index just past the command name, and grows by each skipped space
        // and each consumed script.
        int parsedPagesCount = absIndex + command.length();
        String remainder = text.substring(parsedPagesCount);

        List<Node2> glyphs = createGlyph(position.xPos, position.yPos, operatorSize, command);
        float glyphWidth = LatexTextUtils.getWidth(glyphs);
        float maxX = LatexTextUtils.getMetric(glyphs, LatexTextUtils.MetricDirection.Right);
        List<Node2> resultGlyphs = new LinkedList<Node2>();
        resultGlyphs.addAll(glyphs);
        boolean isSubscriptSet = false;
        boolean isSuperscriptSet = false;

        // The loop runs twice so that one subscript and one superscript can be read in either
        // order. Each pass first skips leading spaces and counts them as consumed.
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < remainder.length(); j++) {
                if (remainder.charAt(j) == ' ') {
                    parsedPagesCount++;
                    continue;
                } else {
                    remainder = remainder.substring(j);
                    break;
                }
            }

            // A pass reads nothing when the text is exhausted or when the next token is another
            // command.
            if (remainder.length() > 0 && remainder.charAt(0) != '\\') {
                float subOrSuperX = 0;
                float subOrSuperY = position.yPos;
                float size = 0;
                boolean isOpFound = false;

                if (!isSubscriptSet && remainder.charAt(0) == '_') {
                    if (displayStyle) {
                        subOrSuperX = position.xPos + glyphWidth / 2;
                    } else {
                        // For integrals the subscript is pulled left by 1, or by 2 once the font
                        // size exceeds 17. For example, size 20 gives max(0, 3) = 3, signum 1, and
                        // an offset of 1 × (1 + 1) = 2. Non-integrals sit right at the glyph's
                        // right edge.
                        subOrSuperX = position.xPos + glyphWidth
                                - largenessFactor * (1 + Math.signum(Math.max(0, font.getFontSize() - 17)));
                    }

                    size = ScriptLayout.adjustScriptShift(font.getFontSize(), artist.getScale());
                    // Adds half the script size to y and, for integrals, takes back 1.5.
                    subOrSuperY += size / 2 - 1.5f * largenessFactor;
                    isOpFound = true;
                    isSubscriptSet = true;
                } else if (!isSuperscriptSet && remainder.charAt(0) == '^') {
                    if (displayStyle) {
                        subOrSuperX = position.xPos + glyphWidth / 2;
                    } else {
                        subOrSuperX = position.xPos + glyphWidth
                                - largenessFactor * Math.signum(Math.max(0, font.getFontSize() - 17));

                        // Only \iint gets its superscript pushed a further quarter of the glyph
                        // width to the right, because the second test is true for that command.
                        if ("\\iint".equals(command) && !isIntegralCommand(command)) {
                            subOrSuperX += glyphWidth / 4;
                        }
                    }

                    // For integrals at sizes above 12 the superscript rises 2 units extra. For
                    // example, size 14 gives 7 + 2 + 0.5 = 9.5 for an integral, against 7 + 0 +
                    // 0.5 = 7.5 for \sum.
                    subOrSuperY -= font.getFontSize() / 2
                            + (2 * largenessFactor * Math.signum(Math.max(0, font.getFontSize() - 12)) + 0.5f);

                    size = ScriptLayout.adjustScriptShift(font.getFontSize(), artist.getScale());
                    isOpFound = true;
                    isSuperscriptSet = true;
                    // Clearing the subscript flag makes the flag mean "the script just read is a
                    // subscript" in the display-style check below. This keeps a superscript that
                    // follows a subscript on the upper-placement branch.
                    isSubscriptSet = false;
                }

                if (isOpFound) {
                    StringBuilder common = new StringBuilder();
                    // The token after the "_" or "^" marker is collected into common. The returned
                    // distance plus one, for the marker, is dropped from remainder and added to
                    // the consumed count.
                    int dist = LatexParser.parseToken(remainder.substring(1), common, false);
                    String str = common.toString();
                    common.delete(0, common.length());

                    remainder = remainder.substring(dist + 1);
                    FormulaFont scriptFont = new FormulaFont(font.getFontFamily(), font.getFontStyle(), size);
                    // The script is laid out recursively by the artist in a font of the computed
                    // script size at the computed point.
                    List<Node2> node = artist.buildFormula(str, scriptFont, new FormulaMaker.FormulaPosition(subOrSuperX, subOrSuperY), false);

                    // In display style the script is first centred on the glyph's midpoint by
                    // moving it left half its width. It is then moved down so that it sits below
                    // the glyph's lowest point, or above its highest point. The gaps 15/size and
                    // 5/size shrink as size grows, for example 1.5 and 0.5 at size 10.
                    if (displayStyle) {
                        float width = LatexTextUtils.getWidth(node);
                        float height = LatexTextUtils.getHeight(node, true);
                        LatexTextUtils.translateRight(node, -width / 2);

                        if (isSubscriptSet) {
                            LatexTextUtils.translateDown(node, LatexTextUtils.getMetric(glyphs,
                                    LatexTextUtils.MetricDirection.Down) -
                                    LatexTextUtils.getMetric(node, LatexTextUtils.MetricDirection.Down) + height + 15 / size);
                        } else {
                            LatexTextUtils.translateDown(node, LatexTextUtils.getMetric(glyphs,
                                    LatexTextUtils.MetricDirection.Up) -
                                    LatexTextUtils.getMetric(node, LatexTextUtils.MetricDirection.Down) +
                                    LatexTextUtils.getLogicalHeight(node, false) - 5 / size);
                        }
                    }

                    // Tracks the rightmost extent of the glyph and every script, so the caret
                    // clears whichever reaches furthest.
                    float nodeMaxX = LatexTextUtils.getMetric(node, LatexTextUtils.MetricDirection.Right);
                    if (nodeMaxX > maxX) {
                        maxX = nodeMaxX;
                    }

                    resultGlyphs.addAll(node);
                    parsedPagesCount += dist + 1;
                }
            }
        }

        parsedPagesCount--;
        // The stored value is one less than the position after the last consumed character. The
        // caret is then set 3 units past the rightmost element drawn.
        this.pages = parsedPagesCount;

        // Finalize coordinates.
        position.xPos = maxX + 3;
        return resultGlyphs;
    }

    // Integral
    private static boolean isIntegralCommand(String command) {
        // Only \int and \varint count here, so the \iint branch in parse always passes this check.
        return "\\int".equals(command) || "\\varint".equals(command);
    }

    /**
     * Creates the glyph.
     *
     * @param x     The coordinate X.
     * @param y     The coordinate Y.
     * @param size  The EM size.
     * @param command The LaTeX command name.
     * @return The generated glyph.
     */
    private List<Node2> createGlyph(float x, float y, float size, String command) {
        // The first row whose command is a prefix of the given name is used. No table entry is a
        // prefix of another, so each listed command finds its own row.
        for (String[] larOp : OPERATOR_TABLE) {
            if (command.startsWith(larOp[0])) {
                // The table text, including the three letters for \lim, is drawn as one styled
                // text run at the operator size in the artist's current colour and encoding, using
                // screen coordinates.
                Node2 node = ApsNodes.wrapContent(glyphBuilder.createStyledText(larOp[1],
                        artist.getCurrentColor(), x, y, artist.getEncoding(), 0, size,
                        LatexTextUtils.CoordinateSystem.Screen));
                return new ArrayList<Node2>(Arrays.asList(node));
            }
        }

        // No such special operator, no special graphical representation.
        return new ArrayList<Node2>();
    }

    /**
     * Reverse lookup from drawn symbol to table row, returning the first matching row, for example
     * \int rather than \varint for the same integral sign. The row is cloned so callers cannot
     * alter the table, and null means no match.
     */
    public static String[] findByGlyph(String glyph) {
        for (String[] operator : OPERATOR_TABLE) {
            if (glyph.equals(operator[1])) {
                return operator.clone();
            }
        }

        return null;
    }
}
