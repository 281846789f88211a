/*
 * Lays out a \frac command as numerator nodes, a horizontal bar node and denominator nodes, then
 * moves the caller's position past them. parse reads the command's extent with
 * LatexParser.parseFrac, hands the text to layoutFraction and stores the index reached in pages.
 * layoutFraction shrinks the font and splits the argument into numerator and denominator, each
 * either one character or a brace group. It lays both parts out at the same baseline through
 * formulaMaker. createFractionBar then spans both parts, and centerFractionParts moves each part
 * relative to that bar, so the bar must be built before centring.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.GlyphRun;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.layout21.DocumentStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;

import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Builds fraction
 * <p>
 * Examples:
 * \frac12
 * <p>
 * \frac{1}{a}
 * <p>
 * \frac{a_n}{d_a}
 * <p>
 * \frac{g_e^{a_{123}}}{12}
 */
public final class FractionLayout extends TextBuilder {
    /**
     * Added to the bar's right end, and to startX when the font size is not
     * DocumentStyle.NORMAL_SIZE.
     */
    private static final float FRACTION_PADDING = 2.0f;
    /**
     * Added to the smaller left edge of the two parts to give the bar's left end.
     */
    private static final int DEFAULT_WEIGHT = 1;
    /**
     * Half of it is subtracted when computing the baseline; dividing by 2.0f turns the integer 1
     * into 0.5.
     */
    private static final int DEFAULT_DEPTH = 1;
    /**
     * Used only to build the transform that draws the bar's line.
     */
    private final ShapeFactory fontMetrics = FontFactory.getInstance().getShapeFactory();

    public FractionLayout(FormulaMaker formulaMaker) {
        super(formulaMaker);
    }

    @Override
    public boolean matches(String untrimmedText) {
        // Only the exact command text \frac matches, so the same text with surrounding spaces
        // returns false.
        return "\\frac".equals(untrimmedText);
    }

    @Override
    public boolean isFinished() {
        return true;
    }

    @Override
    public List<Node2> parse(String untrimmedText, FormulaFont currentFont, FormulaMaker.FormulaPosition currentPosition, int charIndex) {
        StringBuilder formula = new StringBuilder();
        // parseFrac fills formula from the text starting at charIndex, and its result less one is
        // added to charIndex; e.g. a result of 7 at charIndex 4 gives 10.
        int newCharIndex = charIndex + (LatexParser.parseFrac(untrimmedText.substring(charIndex), formula) - 1);

        // layoutFraction changes the size of the font it receives, so it gets a new FormulaFont
        // built from currentFont rather than currentFont itself.
        List<Node2> result = layoutFraction(formula.toString().trim(), new FormulaFont(currentFont), currentPosition.xPos, currentPosition.yPos);
        // Leaves a gap of one unit after the fraction's right-most edge.
        currentPosition.xPos = LatexTextUtils.getMetric(result, LatexTextUtils.MetricDirection.Right) + 1.0f;
        this.pages = newCharIndex;
        return result;
    }

    /**
     * Centers numerator and denominator according to bar in the center.
     *
     * @param numerator   numerator node.
     * @param denominator denominator node.
     * @param bar         fraction horizontal bar.
     */
    private void centerFractionParts(List<Node2> numerator, List<Node2> denominator, Node2 bar) {
        // Both parts are centred on the bar's width and then moved vertically against the bar's
        // Down metric, so the bar must already span both parts.
        final float barWidth = LatexTextUtils.getWidth(bar);

        // The shift is half the spare width minus how far the numerator already sits right of the
        // bar; e.g. bar left 10 and width 20 with numerator left 12 and width 6 gives 7 - 2 = 5,
        // putting it at 17..23, centred on 20.
        LatexTextUtils.translateRight(numerator, ((barWidth - LatexTextUtils.getWidth(numerator)) / 2)
                - (LatexTextUtils.getMetric(numerator, LatexTextUtils.MetricDirection.Left) - LatexTextUtils.getMetric(bar, LatexTextUtils.MetricDirection.Left)));
        // The same centring rule is applied to the denominator, independently of the numerator's
        // shift.
        LatexTextUtils.translateRight(denominator, ((barWidth - LatexTextUtils.getWidth(denominator)) / 2)
                - (LatexTextUtils.getMetric(denominator, LatexTextUtils.MetricDirection.Left) - LatexTextUtils.getMetric(bar, LatexTextUtils.MetricDirection.Left)));

        // Adjust bar to numerator/denominator
        float barOffset = LatexTextUtils.getMetric(bar, LatexTextUtils.MetricDirection.Down);

        // Denominator should be touched up to 1 punto to the bar
        LatexTextUtils.translateDown(denominator, -(LatexTextUtils.getMetric(denominator, LatexTextUtils.MetricDirection.UpLogical) - barOffset - 1));

        // Numerator should be touched down to 0.8 punto to the bar
        float numeratorOffset = LatexTextUtils.getMetric(numerator, LatexTextUtils.MetricDirection.Down);
        // e.g. bar Down 50 and numerator Down 45 give a shift of 50 - 45 - 0.8 = 4.2.
        LatexTextUtils.translateDown(numerator, LatexTextUtils.getMetric(bar, LatexTextUtils.MetricDirection.Down) - numeratorOffset - 0.8f);
    }

    /**
     * Creates fraction horizontal bar between numerator and denominator
     *
     * @param numerator   numerator element
     * @param denominator denominator element
     * @param initialY    initial vertical position
     * @return horizontal bar element
     */
    private Node2 createFractionBar(List<Node2> numerator, List<Node2> denominator, float initialY) {
        final float numL = LatexTextUtils.getMetric(numerator, LatexTextUtils.MetricDirection.Left);
        final float denL = LatexTextUtils.getMetric(denominator, LatexTextUtils.MetricDirection.Left);
        // The bar spans the union of both parts: the smaller left edge here and the larger right
        // edge below.
        final float left = numL < denL ? numL : denL;

        final float numR = LatexTextUtils.getMetric(numerator, LatexTextUtils.MetricDirection.Right);
        final float denR = LatexTextUtils.getMetric(denominator, LatexTextUtils.MetricDirection.Right);
        final float right = numR > denR ? numR : denR;

        // e.g. numerator 10..16 and denominator 12..20 give a bar from 11 to 22.
        final float lx = left + DEFAULT_WEIGHT;
        final float rx = right + FRACTION_PADDING;
        final float y = initialY;
        // Both endpoints share initialY, so the line is horizontal and is drawn in the formula
        // maker's line style.
        Node2 bar = ApsNodes.createFormXObject(formulaMaker.getLineStyle(), fontMetrics.createTransform(formulaMaker.getLineStyle(), new float[]{lx, y, rx, y}));
        return bar;
    }

    /**
     * Layouts fraction
     *
     * @param text        raw text containing numerator and denominator
     * @param currentFont current font
     * @param startX      initial horizontal position
     * @param startY      initial vertical position
     * @return formula array containing layouted numerator, horizontal bar and denominator
     */
    private List<Node2> layoutFraction(String text, FormulaFont currentFont, float startX, float startY) {
        // Only this glyph run's Y is used, to derive baseY; it is taken at the start position with
        // the font before shrinking.
        GlyphRun right = LatexTextUtils.getRight(startX, startY, currentFont);
        // Fractions at a size other than normal start FRACTION_PADDING further right.
        if (currentFont.getFontSize() != DocumentStyle.NORMAL_SIZE) {
            startX += FRACTION_PADDING;
        }

        // Assumes text begins with \frac; what remains is the raw argument text.
        String formula = text.substring("\\frac".length()).trim();

        float initSize = currentFont.getFontSize();
        // Both parts use a smaller size: the current size minus the script offset, but not below
        // the snapped base font size; rebuildFont follows the size change.
        currentFont.setFontSize(ScriptLayout.adjustScriptShift(currentFont.getFontSize(), formulaMaker.getBaseFontSize()));
        currentFont.rebuildFont();

        // Baseline for numerator, denominator and bar, taken from the unshrunk size; e.g. Y 100
        // and size 12 give 100 - 6 - 0.5 = 93.5.
        float baseY = right.getY() - initSize / 2.0f - DEFAULT_DEPTH / 2.0f;

        // Both stay null until their text is found; only a missing denominator is reported below.
        List<Node2> numerator = null;
        List<Node2> denominator = null;
        // An unbraced first character is the whole numerator, as in \frac12 or \frac1{a}; an empty
        // argument makes charAt throw StringIndexOutOfBoundsException.
        if (formula.charAt(0) != '{') {
            numerator = formulaMaker.parse(formula.substring(0, 1), currentFont, new FormulaMaker.FormulaPosition(startX, baseY));
            formula = formula.substring(1);

            if (formula.charAt(0) == '{') {
                int braceCount = 0;
                StringBuilder content = new StringBuilder();

                // Delimiters come back as tokens so braces can be counted; the outer pair is
                // dropped and inner pairs are kept, so {a_{n}} yields a_{n}.
                StringTokenizer st = new StringTokenizer(formula, "{}", true);

                while(st.hasMoreElements()){
                    String c = (String)st.nextElement();
                    if("{".equals(c)){
                        if(braceCount != 0){
                            content.append(c);
                        }
                        braceCount++;
                    }
                    else if("}".equals(c)){
                        braceCount--;
                        if(braceCount != 0){
                            content.append(c);
                        }

                    } else if (c.length() == 0) {
                        continue;
                    } else{
                        content.append(c);
                    }

                    // The count returns to zero only at the closing brace of the first group, so
                    // any text after that group is ignored.
                    if(braceCount == 0){
                        String denomenat = content.toString();
                        denominator = formulaMaker.parseExpression(denomenat, currentFont, new FormulaMaker.FormulaPosition(startX, baseY), false);
                        break;
                    }
                }
            } else {
                // Unbraced denominator: only its first character is used.
                denominator = formulaMaker.parse(formula.substring(0, 1), currentFont, new FormulaMaker.FormulaPosition(startX, baseY));
            }
        } else {
            // Both numerator and denominator start with a brace group
            int braceCount = 0;
            // The first top-level brace group sets readingNumerator, and the second switches to
            // readingDenominator.
            boolean readingNumerator = false;
            boolean readingDenominator = false;
            StringBuilder content = new StringBuilder();

            StringTokenizer st = new StringTokenizer(formula, "{}", true);

            while(st.hasMoreElements()){
                String c = (String)st.nextElement();
                if("{".equals(c)){
                    if(braceCount == 0){
                        if(readingNumerator){
                            readingDenominator = true;
                            readingNumerator = false;
                        } else{
                            readingNumerator = true;
                        }
                    }
                    if(braceCount != 0){
                        content.append(c);
                    }
                    braceCount++;
                }
                else if("}".equals(c)){
                    braceCount--;
                    if(braceCount != 0){
                        content.append(c);
                    }
                } else{
                    if (c.length() == 0) {
                        continue;
                    }
                    // Denominator given without braces: take its first character
                    if(braceCount == 0 && readingNumerator){
                        denominator = formulaMaker.parseExpression(c.substring(0, 1), currentFont, new FormulaMaker.FormulaPosition(startX, baseY), false);
                        content.delete(0, content.length());
                        content.append(c.substring(1));
                        break;
                    }
                    content.append(c);
                }

                if(braceCount == 0){
                    if(readingNumerator){
                        // The numerator group has closed; content is cleared below so the
                        // denominator group starts empty.
                        numerator = formulaMaker.parseExpression(content.toString(), currentFont, new FormulaMaker.FormulaPosition(startX, baseY), false);
                    } else if(readingDenominator){
                        String denomenat = content.toString();
                        float denominatorY = baseY;
                        // A nested fraction in the denominator is placed one reduced font size
                        // lower, e.g. 93.5 + 9 = 102.5.
                        if (denomenat.indexOf("\\frac") != -1) {
                            denominatorY += currentFont.getFontSize();
                        }
                        denominator = formulaMaker.parseExpression(content.toString(), currentFont, new FormulaMaker.FormulaPosition(startX, denominatorY), false);
                        content.delete(0, content.length());
                        break;
                    }
                    content.delete(0, content.length());
                }
            }
        }

        if (denominator == null) {
            // Reached e.g. for \frac{a}, where the loop ends with only a numerator.
            throw new IllegalArgumentException("Specified formula should has denominator: \\frac" + formula);
        }

        // The bar sits on baseY, the same line both parts were laid out at.
        Node2 bar = createFractionBar(numerator, denominator, baseY);
        centerFractionParts(numerator, denominator, bar);

        // The order is numerator nodes, then the bar, then denominator nodes.
        List<Node2> result = new LinkedList<>();
        result.addAll(numerator);
        result.add(bar);
        result.addAll(denominator);

        return result;
    }
}
