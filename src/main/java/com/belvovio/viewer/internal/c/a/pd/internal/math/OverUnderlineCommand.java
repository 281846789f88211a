package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Polyline2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.ApsNodes;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;

import java.util.List;

public final class OverUnderlineCommand extends TextBuilder {

    private static final int UNIT = 1;
    private ShapeFactory shapeFactory;

    /**
     * Construct
     *
     * @param formulaMaker - formula maker
     */
    public OverUnderlineCommand(FormulaMaker formulaMaker) {

        super(formulaMaker);
        shapeFactory = FontFactory.getInstance().getShapeFactory();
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

        return "\\overline".equals(command) || "\\underline".equals(command);
    }

    /**
     * Parses your command arguments
     *
     * @param formula     - formula
     * @param currentFont - current font
     * @param position    - coordinates
     * @param startIndex  - last command index
     * @return parsed formula
     */
    @Override
    public List<Node2> parse(String formula, FormulaFont currentFont, FormulaMaker.FormulaPosition position, int startIndex) {

        String command = LatexParser.readCommandName(formula.substring(startIndex));
        // Rejects any other command, since the line placement below depends on which of the two it
        // is.
        if (!"\\overline".equals(command) && !"\\underline".equals(command)) {
            throw new IllegalArgumentException("Command parameter should be \\overline or \\underline");
        }
        startIndex += command.length();

        // Recorded before the operand is built so the line starts at the operand's left x.
        float startP = position.xPos;

        // get operand
        StringBuilder buffer = new StringBuilder();

        buffer.delete(0, buffer.length());
        int length = LatexParser.parseOperand(formula.substring(startIndex), buffer, false);

        List<Node2> resFormula = maker.buildFormula(buffer.toString(), currentFont, position);
        buffer.delete(0, buffer.length());
        // The line ends at the rightmost extent of the built operand.
        float endP = LatexTextUtils.getMetric(resFormula, LatexTextUtils.MetricDirection.Right);

        float yPos = 0;
        if ("\\overline".equals(command)) {
            // The overline sits at yPos less the operand's height less 2; with yPos 100 and a
            // height of 12 it lies at y 86.
            yPos = position.yPos - LatexTextUtils.getHeight(resFormula, false) - 2;
        } else if ("\\underline".equals(command)) {
            // The underline sits one unit past the operand's DownWithOutDescent metric.
            yPos = LatexTextUtils.getMetric(resFormula, LatexTextUtils.MetricDirection.DownWithOutDescent) + 1;
        }

        Polyline2 line = shapeFactory.createTransform(maker.getCurrentColor(), new float[]{startP, yPos, endP, yPos});
        // The line is wrapped in a form of its own color and appended to the operand's nodes, so
        // the result holds both.
        resFormula.add(ApsNodes.wrapInForm(line.getColor(), line));

        // pages becomes the last character of the operand span, and position.xPos is then set to
        // endP so the next node follows the end of the line.
        pages = startIndex + (length - 1);

        // set position for the next one
        position.xPos = endP;

        return resFormula;
    }
}
