/*
 * Supplies the keyword table for outline-style, so the inherited IdentifierValueParser can map ten
 * style names, from none and hidden to inset and outset, onto predefined tokens. OutlineProperty
 * reads the table of the parser registered under Code.outlineStyle to decide which shorthand terms
 * are styles.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public class OutlineStyleProperty extends IdentifierValueParser {
    /**
     * Built once when the class loads; the key double maps to doubleStyle because double is a
     * reserved word in Java and cannot name a field.
     */
    private static StringKeyMap<Token> keywords;
    
    @Override
    public String getName() {
        return "outline-style";
    }
    
    @Override
    public Code getGrammar() {
        return Code.outlineStyle;
    }
    
    @Override
    public StringKeyMap<Token> getKeywords() {
        return OutlineStyleProperty.keywords;
    }
    
    static {
        OutlineStyleProperty.keywords = new StringKeyMap<Token>();
        OutlineStyleProperty.keywords.put("none", CssValues.Predefined.none);
        OutlineStyleProperty.keywords.put("hidden", CssValues.Predefined.hidden);
        OutlineStyleProperty.keywords.put("dotted", CssValues.Predefined.dotted);
        OutlineStyleProperty.keywords.put("dashed", CssValues.Predefined.dashed);
        OutlineStyleProperty.keywords.put("solid", CssValues.Predefined.solid);
        OutlineStyleProperty.keywords.put("double", CssValues.Predefined.doubleStyle);
        OutlineStyleProperty.keywords.put("groove", CssValues.Predefined.groove);
        OutlineStyleProperty.keywords.put("ridge", CssValues.Predefined.ridge);
        OutlineStyleProperty.keywords.put("inset", CssValues.Predefined.inset);
        OutlineStyleProperty.keywords.put("outset", CssValues.Predefined.outset);
    }
}
