/*
 * Provides the outline-color parser. Conversion is left to the inherited ValueFunctionParser, and
 * the class adds one keyword, invert, through getExtraKeywords.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.ValueFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public class OutlineColorProperty extends ValueFunctionParser {
    /**
     * Built once in the static block; its only entry is invert, and it is returned by
     * getExtraKeywords rather than getKeywords.
     */
    private static StringKeyMap<Token> keywords;
    
    @Override
    public String getName() {
        return "outline-color";
    }
    
    @Override
    public Code getGrammar() {
        return Code.outlineColor;
    }
    
    @Override
    protected StringKeyMap<Token> getExtraKeywords() {
        return OutlineColorProperty.keywords;
    }
    
    static {
        OutlineColorProperty.keywords = new StringKeyMap<Token>();
        OutlineColorProperty.keywords.put("invert", CssValues.Predefined.invert);
    }
}
