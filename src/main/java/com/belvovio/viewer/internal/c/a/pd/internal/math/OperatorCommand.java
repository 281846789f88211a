/*
 * Renders named math operators such as \sin or \log as plain text. parse finds the operator at
 * startIndex and creates one styled text node for its name in the maker's color and font. It then
 * moves position.xPos past that node's width and records in pages where the name ended.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.geometry2.ShapeFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.latexfonts.FontFactory;

import java.util.LinkedList;
import java.util.List;

public final class OperatorCommand extends TextBuilder {

    /**
     * Searched in order and matched by prefix, so each longer name comes before its prefix: \cosh
     * before \cos, \coth before \cot, \sinh before \sin, \tanh before \tan. Otherwise "\cosh"
     * would be read as "\cos".
     */
    private static final String[] operatorNames = {
            "\\arg", "\\cosh", "\\cos", "\\coth", "\\cot", "\\csc", "\\det", "\\dim", "\\exp",
            "\\deg", "\\gcd", "\\hom", "\\inf", "\\ker", "\\liminf", "\\limsup", "\\lg", "\\ln",
            "\\log", "\\max", "\\min", "\\Pr", "\\sec", "\\sinh", "\\sin", "\\sup", "\\tanh",
            "\\tan", "\\arccos", "\\arcsin", "\\arctan"};

    /**
     * Style number passed for the operator text.
     */
    private static final int ZERO = 0;
    private ShapeFactory symbolFactory;

    /**
     * Construct
     *
     * @param formulaMaker - formula maker
     */
    public OperatorCommand(FormulaMaker formulaMaker) {

        super(formulaMaker);
        initFactory();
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

        return findOperator(command) != null;
    }


    /**
     * Parses command arguments
     *
     * @param formula     - form
     * @param currentFont - font
     * @param position    - current position
     * @param startIndex  - second argument index
     * @return list of literals
     */
    @Override
    public List<Node2> parse(String formula, FormulaFont currentFont, FormulaMaker.FormulaPosition position, int startIndex) {

        // Holds the name without its backslash, for example "sin" for "\sin x".
        String command = findOperator(LatexParser.readCommandName(formula.substring(startIndex)));

        // create node on text transform
        List<Node2> result = new LinkedList<Node2>();
        result.add(symbolFactory.createStyledText(command, maker.getCurrentColor(), position.xPos, position.yPos,
                maker.getFontName(), ZERO, currentFont.getFontSize(), LatexTextUtils.CoordinateSystem.Screen));


        // Advances the caller's position by the rendered width so the next node starts right after
        // the operator.
        position.xPos += LatexTextUtils.getWidth(result);
        // Because the backslash was dropped, this is the index of the name's last character: with
        // startIndex 0 and "\sin", pages is 3, the 'n'.
        pages = startIndex + command.length();

        return result;
    }

    private void initFactory() {

        symbolFactory = FontFactory.getInstance().getShapeFactory();
    }

    private String findOperator(String command) {

        for (String operatorName : operatorNames) {
            if (command.startsWith(operatorName)) {
                return operatorName.substring(1);
            }
        }
        return null;
    }
}
