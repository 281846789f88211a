/*
 * Turns a horizontal spacing command into a plain advance of the caller's x position, sized from
 * the current font. matches accepts \quad, \qquad and a backslash followed by a space. parse reads
 * the command name at charIndex, moves xPos, records in pages the index of the command's last
 * character, and returns one empty element so the step still yields a node.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.formula3.EmptyFormulaElement;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexParser;

import java.util.Collections;
import java.util.List;

/**
 * Layouter for space commands(\\qquad, \\quad)
 */
public final class SpaceLayout extends TextBuilder {
    public SpaceLayout(FormulaMaker formulaMaker) {
        super(formulaMaker);
    }

    @Override
    public boolean matches(String untrimmedText) {
        return "\\quad".equals(untrimmedText) || "\\qquad".equals(untrimmedText) || "\\ ".equals(untrimmedText);
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public List<Node2> parse(String untrimmedText, FormulaFont currentFont, FormulaMaker.FormulaPosition currentPosition, int charIndex) {
        String commandName = LatexParser.readCommandName(untrimmedText.substring(charIndex));
        if("\\quad".equals(commandName)){
            // One font size: at size 12 a \quad adds 12 and a \qquad adds 24.
            currentPosition.xPos += currentFont.getFontSize();
        } else if("\\qquad".equals(commandName)){
            currentPosition.xPos += 2 * currentFont.getFontSize();
        } else{
            // Any other name, such as the backslash-space command, adds half the size, which is 6
            // at size 12.
            currentPosition.xPos += currentFont.getFontSize() / 2;
        }
        // e.g. \quad, five characters read at charIndex 3, gives 7, the index of its last
        // character.
        this.pages = charIndex + (commandName.length() - 1);
        // The returned list is immutable.
        return Collections.<Node2>singletonList(new EmptyFormulaElement(null));
    }
}
