package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.CharMetrics;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.LinkedList;
import java.util.List;

/**
 * Builds an accented sub-formula for the commands in ACCENT_TABLE. The accent glyph is placed
 * above the layout of its braced argument.
 */
public final class AccentCommand extends TextBuilder
{
    /** Used as placeholder for calculating various metrics and positioning an accent on top of variable */
    private static final String VARIABLE_NAME = "x";
    /** Rows define supported LaTeX accents, columns define corresponding Unicode values */
    private static final String[][] ACCENT_TABLE = { { "\\hat", "\u02C6" }, { "\\check", "\u02C7" },
            { "\\breve", "\u02D8" }, { "\\acute", "\u02CA" }, { "\\grave", "\u02CB" }, { "\\tilde", "\u02DC" },
            { "\\bar", "\u02C9" }, { "\\vec", " \u20D7" }, { "\\dot", "\u02D9" }, { "\\ddot", "\u02D9\u02D9" },
            { "\\widetilde", "\u2053" } };
    /** Used for font metrics retrieval */
    private ShapeFactory metrics = FontFactory.getInstance().getShapeFactory();

    /**
     * Initializes a new instance of the AccentCommand class
     *
     * @param formulaMaker
     *            The formula maker.
     */
    public AccentCommand(FormulaMaker formulaMaker) {
        super(formulaMaker);
    }

    @Override
    public boolean matches(String expr) {
        // Needs an exact command name. "\hat" matches, but "\hat{x}" and "\Hat" do not.
        return findAccent(expr) != null;
    }

    @Override
    public List<Node2> parse(String expr, FormulaFont currentFont, FormulaMaker.FormulaPosition cursorPos,
            int accentCommandStartPos) {
        // The command at accentCommandStartPos must be in ACCENT_TABLE, otherwise tokens is null
        // and the next line throws.
        String[] tokens = findAccent(LatexParser.readCommandName(expr.substring(accentCommandStartPos)));
        // The argument starts right after the command. For "\hat{x}" at 0 this is index 4.
        int accentedTokenStartIndex = accentCommandStartPos + tokens[0].length();

        // See what token the accent must encompass and process it
        String part_accented = expr.substring(accentedTokenStartIndex);
        StringBuilder sb = new StringBuilder();
        int temp = LatexParser.parseBraced(part_accented, sb, false, LatexTextUtils.DelimiterPair.CURLY_BRACES);
        part_accented = sb.toString();
        sb.delete(0, sb.length());

        List<Node2> subFormula = maker.buildFormula(part_accented, currentFont,
                new FormulaMaker.FormulaPosition(cursorPos));

        Node2 accentVector = layoutAccent(subFormula, metrics.createStyledText(tokens[1], maker.getCurrentColor(),
                cursorPos.xPos, cursorPos.yPos, maker.getEncoding(), 0, currentFont.getFontSize(),
                LatexTextUtils.CoordinateSystem.Screen),
                metrics.createStyledText(VARIABLE_NAME, maker.getCurrentColor(), cursorPos.xPos, cursorPos.yPos,
                        currentFont.getFontFamily(), 2, currentFont.getFontSize(),
                        LatexTextUtils.CoordinateSystem.Screen),
                currentFont, cursorPos.yPos);

        // The accent node must come after the sub-formula nodes, so the accent is drawn over them.
        List<Node2> resultRun = new LinkedList<Node2>(subFormula);
        resultRun.add(ApsNodes.wrapContent(accentVector));

        // Move the cursor to the right edge of the accented formula
        cursorPos.xPos = LatexTextUtils.getMetric(subFormula, LatexTextUtils.MetricDirection.Right);
        // Position of the closing brace of the accented expression
        pages = accentedTokenStartIndex + (temp - 1);
        return resultRun;
    }

    /**
     * Finds the table row of the given LaTeX accent command, or {@code null} if it is not a supported accent.
     */
    private String[] findAccent(String expr) {
        // Returns a copy of the row, so callers cannot change ACCENT_TABLE.
        for (String[] token : ACCENT_TABLE) {
            if (token[0].equals(expr))
                return token.clone();
        }
        return null;
    }

    @Override
    public boolean isFinished() {
        // The whole accent is handled in one parse call.
        return true;
    }

    /**
     * Determines whether this is a single letter.
     *
     * @param run
     *            The run
     */
    private static boolean isSingleLetter(GlyphRun run) {
        String text = run.getText();
        if (text.length() != 1)
            return false;

        // A single character counts only if it is a letter. Digits and symbols take the general
        // height path in layoutAccent.
        if (Character.isLetter(text.charAt(0)))
            return true;
        return false;
    }

    private static GlyphRun extractBase(List<Node2> formulaPart) {
        // Needs the exact FormulaGroup class, so subclasses are not unwrapped.
        if (!(formulaPart.size() == 1 && formulaPart.get(0).getClass() == FormulaMaker.FormulaGroup.class))
            return null;

        FormulaMaker.FormulaGroup group = (FormulaMaker.FormulaGroup) formulaPart.get(0);
        if (group.getChildCount() != 1)
            return null;

        // The only child must be a GlyphRun, or the cast throws.
        return (GlyphRun) group.getChild(0);
    }

    /**
     * Positions the accent run above the expression part using the accent and variable metrics.
     *
     * @param formulaPart
     *            The expression part
     * @param accent
     *            The accent
     * @param variable
     *            The variable
     * @param accentedToken
     *            The font of the accented token
     * @param offsetY
     *            The vertical cursor position
     */
    private static Node2 layoutAccent(List<Node2> formulaPart, GlyphRun accent, GlyphRun variable,
            FormulaFont accentedToken, float offsetY) {
        // Only the first character is measured, so "\ddot" is sized from one dot.
        CharMetrics accentRun = FontUtils.getCharMetrics(accent.getText().charAt(0), accent.getMetrics());
        CharMetrics metricsVariable = FontUtils.getCharMetrics(variable.getText().charAt(0), variable.getMetrics());

        GlyphRun accentedTokenRun = extractBase(formulaPart);
        boolean hasAccentedToken = accentedTokenRun != null && isSingleLetter(accentedTokenRun);
        // Single letters use their own glyph height. Anything else uses the distance from offsetY
        // to the top of the formula.
        float accentedTokenHeight = hasAccentedToken ? FontUtils
                .getCharMetrics(accentedTokenRun.getText().charAt(0), accentedTokenRun.getMetrics()).getHeight()
                : offsetY - LatexTextUtils.getMetric(formulaPart, LatexTextUtils.MetricDirection.Up);

        // accentY is zero or negative, so the accent is only ever raised. A base 10 high against
        // an "x" 7 high gives -3.
        float accentY = -Math.max(accentedTokenHeight - metricsVariable.getHeight(), 0);
        LatexTextUtils.translateDown(accent, accentY);

        // Centers the accent over the first node, so formulaPart must not be empty. For example,
        // width 12 and accent width 4 give 4. A single letter then adds (accent height - accentY)
        // * tan 13°, for example 8 * 0.231 ≈ 1.85.
        float accentX = (LatexTextUtils.getWidth(formulaPart.get(0)) - accentRun.getWidth()) / 2;
        // Shift single letters along a 13 degree slant
        if (hasAccentedToken)
            accentX += (float) ((accentRun.getHeight() - accentY) * Math.tan(LatexTextUtils.toRadians(13)));
        LatexTextUtils.translateRight(accent, accentX);
        return accent;
    }
}
