/*
 * Supplies only the text-indent name and grammar code; all value parsing is inherited from the
 * initial-keyword parser.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.c.a.cd.g.converters.InitialKeywordParser;

public class TextIndent extends InitialKeywordParser {

    @Override
    public String getName() {
        return "text-indent";
    }

    @Override
    public Code getGrammar() {
        return Code.textIndent;
    }


}
