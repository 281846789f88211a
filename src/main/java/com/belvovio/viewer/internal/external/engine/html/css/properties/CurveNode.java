/*
 * Declares list-style-image on top of GradientParser, with none as its only keyword and
 * LIST_STYLE_IMAGE as its grammar code.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.converters.GradientParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class CurveNode extends GradientParser {
    /**
     * The list-style shorthand checks its keyword parts against this map. None is the only entry
     * here, and it is also the value that shorthand supplies when no image part is found.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {

        keywords.put("none", CssValues.none);
    }


    @Override
    public String getName() {
        return "list-style-image";
    }


    @Override
    public Code getGrammar() {
        return Code.LIST_STYLE_IMAGE;
    }


    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
