/*
 * Names the text-decoration-color property and its grammar code for the inherited color parser,
 * which does all of the value parsing.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CssColorParser;

public class TextDecorationColor extends CssColorParser {

    @Override
    public String getName() {
        return "text-decoration-color";
    }

    @Override
    public Code getGrammar() {
        return Code.textDecorationColor;
    }

}
