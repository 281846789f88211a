/*
 * Handles \color: parse takes the name inside the first braces after posStart, makes it the
 * maker's current color, and stores in pages where the command ended. It returns no nodes, so the
 * only effect is on the maker's color state for what is built afterwards.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;

import java.util.List;

public class ColorCommand extends TextBuilder {

    /**
     * Constructor
     *
     * @param formulaMaker - formula maker
     */
    public ColorCommand(FormulaMaker formulaMaker) {

        super(formulaMaker);
    }

    @Override
    public boolean matches(String command) {

        return "\\color".equals(command);
    }

    @Override
    public List<Node2> parse(String text, FormulaFont formulaFont, FormulaMaker.FormulaPosition formulaPosition, int posStart) {

        text = text.substring(posStart);
        // For "x\color{red}y" at posStart 1, the shifted text gives startColor 7 and endCommand
        // 10, so the name read is "red".
        int startColor = text.indexOf('{') + 1;
        int endCommand = text.indexOf('}', startColor);

        // parse color name
        String colorName = text.substring(startColor, endCommand);
        maker.setColorByName(colorName);

        // Converts back to an index in the full text: 1 + 10 = 11, the closing brace.
        pages = posStart + endCommand;

        // nothing to return
        return null;
    }

    @Override
    public boolean isFinished() {
        return false;
    }
}
