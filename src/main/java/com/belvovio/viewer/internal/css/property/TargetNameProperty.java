/*
 * Declares the target-name property, mapping the keywords current, root, parent, new and modal to
 * predefined tokens. The conversion is inherited from ColorValueParser, and the target shorthand
 * reads this table through getKeywords to route its identifiers here.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.ColorValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

public class TargetNameProperty extends ColorValueParser
{
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();
    
    static 
    {
        keywords.put("current", CssValues.Predefined.current);
        keywords.put("root", CssValues.Predefined.root);
        keywords.put("parent", CssValues.Predefined.parent);
        // The token field is newValue because new is a reserved word in Java.
        keywords.put("new", CssValues.Predefined.newValue);
        keywords.put("modal", CssValues.Predefined.modal);
    }

    @Override
    public String getName() 
    {
        return "target-name";
    }

    @Override
    public Code getGrammar() 
    { 
    	return Code.TARGET_NAME;
    }

    @Override
    public StringKeyMap<Token> getKeywords() 
    {
    	return keywords;
    }
}
