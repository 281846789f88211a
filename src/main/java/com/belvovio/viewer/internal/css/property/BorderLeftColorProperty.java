/*
 * Declares the border-left-color property by name and grammar code; the colour parsing itself is
 * wholly inherited from CssColorParser.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.CssColorParser;
import com.belvovio.viewer.internal.markup.Code;

/**
* <color>
*/
public class BorderLeftColorProperty extends CssColorParser
{

    @Override
    public String getName() 
    {
        return "border-left-color";
    }

    @Override
    public Code getGrammar() 
    { 
    	return Code.BORDER_LEFT_COLOR;
    }
}
