/*
 * Declares the marquee-style property, accepting scroll, slide or alternate, each mapped to its
 * predefined token; the conversion is inherited from IdentifierValueParser, which reads this table
 * through getKeywords.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

/**
* marquee-style: scroll | slide | alternate
*/
public class MarqueeStyleProperty extends IdentifierValueParser
{
    /**
     * Filled once in the static block below and shared by all instances; getKeywords hands out
     * this map itself.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();
    
    static 
    {
        keywords.put("scroll", CssValues.Predefined.scroll);
        keywords.put("slide", CssValues.Predefined.slide);
        keywords.put("alternate", CssValues.Predefined.alternate);
    }

    @Override
    public String getName() 
    {
        return "marquee-style";
    }

    @Override
    public Code getGrammar() 
    {
        return Code.MARQUEE_STYLE;
    }

    @Override
    public StringKeyMap<Token> getKeywords() 
    { 
    	return keywords;
    }
}
