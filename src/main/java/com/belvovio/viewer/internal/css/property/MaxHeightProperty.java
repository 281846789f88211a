/*
 * Declares max-height with none as its one keyword. Other values go through the inherited numeric
 * conversion, and the overridden convert then rejects any negative length by throwing an
 * invalid-value error.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.values2.CssValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.IntegerLengthValue;
import com.belvovio.viewer.internal.c.a.cd.g.values2.LengthValue;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;
import com.belvovio.viewer.internal.css.parser.CssErrors;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

/**
* max-height: none or a value; negative lengths are rejected
*/
public class MaxHeightProperty extends NumericFunctionParser
{
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();
    
    static 
    {
        keywords.put("none", CssValues.Predefined.none);
    }

    @Override
    public String getName() 
    {
        return "max-height";
    }

    @Override
    public Code getGrammar() 
    { 
    	return Code.MAX_HEIGHT;
    }

    @Override
    public StringKeyMap<Token> getKeywords() 
    { 
    	return keywords;
        
    }

    /**
     * The sign test reads the value in its own unit, so no unit conversion is needed: -5px reads
     * as -5 and throws with the value's CSS text, while 0px passes because only values below zero
     * fail. Tokens that are not a CssValue, or whose type is neither length class, are returned as
     * converted.
     */
    @Override
    public Token convert(PropertyValue value, CssContext context) 
    {
        Token token = super.convert(value, context);
        CssValue cssValue = TypeHelper.tryCast(token, CssValue.class);
        if (cssValue != null
            && (TypeHelper.isType(cssValue, IntegerLengthValue.class) || TypeHelper.isType(cssValue, LengthValue.class))
            && (cssValue.getValue(cssValue.getUnit()) < 0))
        {
            throw CssErrors.invalidPropertyValue(cssValue.toCssText());
        }

        return token;
    }
}
