/*
 * Handles \definecolor: parse splits the brace groups, registers the named color with the maker
 * and records in pages where the command ended, producing no nodes. The rgb model scales each
 * component by 255 and truncates it. gray registers a fixed gray, and any other model throws
 * IllegalArgumentException.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.math;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Color2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing4.Node2;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaFont;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.FormulaMaker;
import com.belvovio.viewer.internal.c.a.pd.internal.formula3.TextBuilder;
import com.belvovio.viewer.internal.c.a.pd.internal.apsnodes.LatexTextUtils;

import java.util.List;
import java.util.StringTokenizer;

public class DefineColorCommand extends TextBuilder {

    /**
     * Constructor
     *
     * @param formulaMaker - implicit formula maker
     */
    public DefineColorCommand(FormulaMaker formulaMaker) {

        super(formulaMaker);
    }


    @Override
    public boolean matches(String command) {

        return "\\definecolor".equals(command);
    }

    /**
     * text = \definecolor{requiredcolor}{rgb}{0.6, 0.96, 0.2}
     */
    @Override
    public List<Node2> parse(String text, FormulaFont formulaFont, FormulaMaker.FormulaPosition formulaPosition, int posStart) {
        posStart += "\\definecolor".length();
        text = text.substring(posStart);
        // Braces and commas all act as delimiters, so "{requiredcolor}{rgb}{0.6, 0.96, 0.2}"
        // yields "requiredcolor", "rgb", "0.6", " 0.96" and " 0.2"; parseFloat ignores the leading
        // spaces.
        StringTokenizer tokenizer = new StringTokenizer(text, ",{}");
        String name = tokenizer.nextToken();
        String colorSyst = tokenizer.nextToken();
        if ("rgb".equals(colorSyst)) {
            // Truncation, not rounding: 0.96 * 255 = 244.8 gives 244.
            int r = (int) (Float.parseFloat((String) tokenizer.nextElement()) * 255f);
            int g = (int) (Float.parseFloat((String) tokenizer.nextElement()) * 255f);
            int b = (int) (Float.parseFloat((String) tokenizer.nextElement()) * 255f);
            maker.addColor(name, new Color2(r, g, b));
        } else if ("gray".equals(colorSyst)) {
            // The gray value in the text is never read.
            maker.addColor(name, Color2.GRAY);
        } else {
            throw new IllegalArgumentException("Specified color model: <" + colorSyst + "> hasn't supported yet");
        }
        // pages is the position indexOfNthDelimiter reports for the third curly-brace group, less
        // one, turned back into a full-text index by adding posStart.
        pages = posStart + LatexTextUtils.indexOfNthDelimiter(text, LatexTextUtils.DelimiterPair.CURLY_BRACES, 3) - 1;
        // nothing to return
        return null;
    }

    /**
     * @return false
     */
    @Override
    public boolean isFinished() {
        return false;
    }
}
