/*
 * Maps an object-fit identifier to one of five predefined tokens (fill, contain, cover, none and
 * scale-down) by handing this table to the inherited IdentifierValueParser through getKeywords;
 * the class adds no conversion code of its own.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public class ObjectFitProperty extends IdentifierValueParser {
    /**
     * Filled once when the class loads; the hyphenated key scale-down maps to the token scaleDown.
     */
    private static StringKeyMap<Token> keywords;
    
    @Override
    public String getName() {
        return "object-fit";
    }
    
    @Override
    public Code getGrammar() {
        return Code.objectFit;
    }
    
    @Override
    public StringKeyMap<Token> getKeywords() {
        return ObjectFitProperty.keywords;
    }
    
    static {
        ObjectFitProperty.keywords = new StringKeyMap<Token>();
        ObjectFitProperty.keywords.put("fill", CssValues.Predefined.fill);
        ObjectFitProperty.keywords.put("contain", CssValues.Predefined.contain);
        ObjectFitProperty.keywords.put("cover", CssValues.Predefined.cover);
        ObjectFitProperty.keywords.put("none", CssValues.Predefined.none);
        ObjectFitProperty.keywords.put("scale-down", CssValues.Predefined.scaleDown);
    }
}
