/*
 * Declares the target-new property with window, tab and none as its keywords. The conversion is
 * inherited, and the target shorthand uses this table to decide which of its identifiers belong to
 * target-new.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public class TargetNewProperty extends IdentifierValueParser
{
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();
    
    static 
    {
        keywords.put("window", CssValues.Predefined.window);
        keywords.put("tab", CssValues.Predefined.tab);
        keywords.put("none", CssValues.Predefined.none);
    }

    @Override
    public String getName() 
    {
        return "target-new";
    }

    @Override
    public Code getGrammar() 
    { 
    	return Code.TARGET_NEW;
    }

    /**
     * Returns the static map itself, shared by every instance and by the shorthand's lookups.
     */
    @Override
    public StringKeyMap<Token> getKeywords() 
    { 
    	return keywords;
        
    }
}
