/*
 * Draws square and nth roots for \sqrt[n]{x}. parse reads an optional bracketed degree and the
 * operand and builds each one. buildRadical then shifts them right, draws the radical sign and bar
 * around the operand and places the degree. position.xPos moves to the right edge of the finished
 * radical, and pages to the last character of the operand span.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.l63v.FontSize;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;

import java.util.List;

public final class SqrtCommand extends TextBuilder {

    private static final int UNIT = 1;
    /**
     * Numerator of a small extra gap added to the operand's shift in buildRadical.
     */
    private static final int UNIT_TWO = 1;
    private ShapeFactory ruleFactory;


    /**
     * Construct
     *
     * @param formulaMaker - formula maker
     */
    public SqrtCommand(FormulaMaker formulaMaker) {

        super(formulaMaker);
        ruleFactory = FontFactory.getInstance().getShapeFactory();

    }

    /**
     * If this command accepts arguments without brackets, or it's brackets will be analyzed somewhere else.
     *
     * @return finished
     */
    @Override
    public boolean isFinished() {

        return true;
    }

    /**
     * @return true If this object supports current command
     */
    @Override
    public boolean matches(String command) {

        return "\\sqrt".equals(command);
    }

    /**
     * Parses your command arguments
     *
     * @param text       - text
     * @param font       - current font
     * @param position   - current position
     * @param startIndex - current index
     * @return parsed formula
     */
    @Override
    public List<Node2> parse(String text, FormulaFont font, FormulaMaker.FormulaPosition position, int startIndex) {

        int nodeStart = startIndex;
        nodeStart += "\\sqrt".length();
        String text1 = text.substring(nodeStart);
        StringBuilder buffer = new StringBuilder();
        int length = LatexParser.parseOptionalArgument(text1, buffer, false);
        String ntext = buffer.toString();
        // Only a non-empty degree advances nodeStart, so "\sqrt{x}" reads its operand right after
        // \sqrt.
        if (!ntext.isEmpty()) {
            nodeStart += length;
        }

        List<Node2> resFormula1 = null;

        // get n
        if (!ntext.isEmpty()) {
            // The degree's size comes from FontSize.snapToSize applied to the maker's scale, not
            // from the operand's font size.
            FormulaFont minitFont = new FormulaFont(font.getFontFamily(), font.getFontStyle(), FontSize.snapToSize(maker.getScale()));
            resFormula1 = maker.buildFormula(ntext, minitFont, position, false);
            buffer.delete(0, buffer.length());
        }

        // get operand
        text1 = text.substring(nodeStart);
        int length1 = LatexParser.parseOperand(text1, buffer, false);
        startIndex = (nodeStart + length1) - 1;
        String operand = buffer.toString();

        // Built against a new FormulaPosition made from position, not position itself; the
        // caller's x is set once, from the finished radical, below.
        List<Node2> resFormula2 = maker.buildFormula(operand, font, new FormulaMaker.FormulaPosition(position), enabled);
        buffer.delete(0, buffer.length());

        List<Node2> resFormula = buildRadical(resFormula2, resFormula1, font.getFontSize(), position.xPos);

        // get last position
        position.xPos = LatexTextUtils.getMetric(resFormula, LatexTextUtils.MetricDirection.Right);

        pages = startIndex;
        return resFormula;

    }

    // Draws the radical sign around the operand and places the optional degree.
    private List<Node2> buildRadical(List<Node2> subPart, List<Node2> powerPart, float currFontSize, float currX) {

        // build radical + leave scope of operand
        final float unit = currFontSize / 10;
        float scopeHeight = LatexTextUtils.getLogicalHeight(subPart, true);
        float scopeWidth = LatexTextUtils.getWidth(subPart);
        float deltaX;
        // unit is a tenth of the font size. deltaX, the depth of the descending stroke, is half
        // the font size unless the operand is taller, in which case it is also scaled by log10 of
        // the height. At size 12 with height 10: unit 1.2, deltaX 6, deltaY 3. The operand then
        // moves right by 3 * 1.5 + 1 / 1.8, about 5.06, and the degree by 2.
        if (scopeHeight <= currFontSize) {
            deltaX = 0.5f * currFontSize;
        } else {
            deltaX = (float) (0.5 * currFontSize * Math.log10(scopeHeight));
        }
        float deltaY = 0.5f * deltaX;
        float scaleX = 1.5f;

        LatexTextUtils.translateRight(subPart, deltaY * scaleX + UNIT_TWO / (scaleX * unit));
        if (powerPart != null) {
            LatexTextUtils.translateRight(powerPart, deltaY / scaleX);
        }

        // Every stroke is placed relative to the operand's bottom edge, bottomY.
        float bottomY = LatexTextUtils.getMetric(subPart, LatexTextUtils.MetricDirection.Down);
        // Five points: a short lead-in one unit long, the stroke down to bottomY, the long stroke
        // up to one above the operand's height, and the bar across the operand's width plus one.
        Polyline2 pln = ruleFactory.createTransform(maker.getCurrentColor(),
                new float[]{currX - unit, bottomY - deltaX + unit,
                        currX, bottomY - deltaX,
                        currX + deltaY, bottomY,
                        currX + scaleX * deltaY, bottomY - scopeHeight - 1,
                        currX + scaleX * deltaY + scopeWidth + 1, bottomY - scopeHeight - 1});

        // A second stroke 0.4 away from the descending one, which thickens it.
        Polyline2 tick = ruleFactory.createTransform(maker.getCurrentColor(),
                new float[]{currX - 0.4f, bottomY - deltaX + 0.4f,
                        currX + deltaY - 0.4f, bottomY + 0.4f});

        // place the degree part
        if (powerPart != null) {
            // Moves the degree so its bottom sits at bottomY - deltaX + unit, the height where the
            // lead-in starts.
            LatexTextUtils.translateDown(powerPart, (bottomY - deltaX) - LatexTextUtils.getMetric(powerPart,
                    LatexTextUtils.MetricDirection.Down) + unit);
            subPart.addAll(powerPart);
        }

        // The operand list itself becomes the result, so the list built for the operand and the
        // returned list are the same object.
        subPart.add(ApsNodes.wrapInForm(pln.getColor(), pln));
        subPart.add(ApsNodes.wrapInForm(pln.getColor(), tick));

        return subPart;

    }


}
