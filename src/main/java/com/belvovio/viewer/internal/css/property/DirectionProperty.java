/*
 * Declares the direction property, whose keywords are ltr and rtl, each mapped to its predefined
 * token; the inherited IdentifierValueParser does the lookup through getKeywords.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

/**
* rtl | ltr
*/
public class DirectionProperty extends IdentifierValueParser
{
    
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();
    
    static 
    {
        keywords.put("ltr", CssValues.Predefined.ltr);
        keywords.put("rtl", CssValues.Predefined.rtl);
    }

    @Override
    public String getName() 
    {
        return "direction";
    }

    @Override
    public Code getGrammar() 
    { 
    	return Code.DIRECTION;
    }

    /**
     * Hands out the static map itself rather than a copy, so it is shared by all instances.
     */
    @Override
    public StringKeyMap<Token> getKeywords()
    { 
    	return keywords;
    }
}
