/*
 * Declares the target-position property with above, behind, front and back as its keywords. The
 * conversion is inherited, and the target shorthand uses this table to route identifiers to
 * target-position.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public class TargetPositionProperty extends IdentifierValueParser
{
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();
    
    static 
    {
        keywords.put("above", CssValues.Predefined.above);
        // behind maps to the same predefined token that azimuth uses for its behind keyword.
        keywords.put("behind", CssValues.Predefined.behind);
        keywords.put("front", CssValues.Predefined.front);
        keywords.put("back", CssValues.Predefined.back);
    }

    @Override
    public String getName() 
    {
        return "target-position";
    }

    @Override
    public Code getGrammar() 
    { 
    	return Code.TARGET_POSITION;
    }

    @Override
    public StringKeyMap<Token> getKeywords() 
    { 
    	return keywords;
    }
}
