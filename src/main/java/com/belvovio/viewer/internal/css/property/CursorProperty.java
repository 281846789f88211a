/*
 * Declares the cursor property as a name, a grammar code and a static table from seventeen cursor
 * keywords to predefined tokens. The inherited TermValueConverter logic reaches that table through
 * getKeywords, and no conversion step is overridden here.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.TermValueConverter;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

/**
* cursor: auto | crosshair | default | pointer | move |
* e-resize ne-resize nw-resize n-resize se-resize sw-resize s-resize w-resize | 
* text | wait | help | progress
*/
public class CursorProperty extends TermValueConverter
{
    
    /**
     * One table serves all instances and is filled once at class load; adding a cursor keyword
     * means adding a put here with its predefined token.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();
    
    static 
    {
        keywords.put("auto", CssValues.Predefined.auto);
        keywords.put("crosshair", CssValues.Predefined.crosshair);
        // The token field is named defaultCursor because default is a reserved word in Java; the
        // key stays the plain keyword.
        keywords.put("default", CssValues.Predefined.defaultCursor);
        keywords.put("pointer", CssValues.Predefined.pointer);
        keywords.put("move", CssValues.Predefined.move);
        keywords.put("e-resize", CssValues.Predefined.eResize);
        keywords.put("ne-resize", CssValues.Predefined.neResize);
        keywords.put("nw-resize", CssValues.Predefined.nwResize);
        keywords.put("n-resize", CssValues.Predefined.nResize);
        keywords.put("se-resize", CssValues.Predefined.seResize);
        keywords.put("sw-resize", CssValues.Predefined.swResize);
        keywords.put("s-resize", CssValues.Predefined.sResize);
        keywords.put("w-resize", CssValues.Predefined.wResize);
        keywords.put("text", CssValues.Predefined.text);
        keywords.put("wait", CssValues.Predefined.wait);
        keywords.put("help", CssValues.Predefined.help);
        keywords.put("progress", CssValues.Predefined.progress);
    }

    @Override
    public String getName() 
    {
        return "cursor";
    }

    @Override
    public Code getGrammar() 
    { 
    	return Code.CURSOR;
    }

    /**
     * Returns the shared static map itself, so any change made through it is seen by every
     * instance.
     */
    @Override
    public StringKeyMap<Token> getKeywords() 
    { 
    	return keywords;
    }
}
