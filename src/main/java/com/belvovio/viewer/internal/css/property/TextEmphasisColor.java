/*
 * Names the text-emphasis-color property and its grammar code; value parsing comes entirely from
 * the inherited color parser.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.CssColorParser;

public class TextEmphasisColor extends CssColorParser {

    @Override
    public String getName() {
        return "text-emphasis-color";
    }

    @Override
    public Code getGrammar() {
        return Code.textEmphasisColor;
    }
}
