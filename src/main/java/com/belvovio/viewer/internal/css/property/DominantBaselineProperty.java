/*
 * Declares the dominant-baseline property: its name, its grammar code and a twelve-entry table
 * from baseline keywords to predefined tokens. The inherited IdentifierValueParser reads that
 * table through getKeywords, and nothing about conversion is overridden here.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.maps.StringKeyMap;

/**
* auto | use-script | no-change | reset-size | alphabetic | hanging | 
* ideographic | mathematical | central | middle | text-after-edge | text-before-edge
*/
public class DominantBaselineProperty extends IdentifierValueParser
{
    /**
     * Static, so one table serves every instance; it is filled once when the class is initialised.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();
    
    static 
    {
        // auto maps to the same predefined token as the cursor property's auto, so both properties
        // yield one token for it.
        keywords.put("auto", CssValues.Predefined.auto);
        keywords.put("use-script", CssValues.Predefined.useScript);
        keywords.put("no-change", CssValues.Predefined.noChange);
        keywords.put("reset-size", CssValues.Predefined.resetSize);
        keywords.put("alphabetic", CssValues.Predefined.alphabetic);
        keywords.put("hanging", CssValues.Predefined.hanging);
        keywords.put("ideographic", CssValues.Predefined.ideographic);
        keywords.put("mathematical", CssValues.Predefined.mathematical);
        keywords.put("central", CssValues.Predefined.central);
        keywords.put("middle", CssValues.Predefined.middle);
        keywords.put("text-after-edge", CssValues.Predefined.textAfterEdge);
        keywords.put("text-before-edge", CssValues.Predefined.textBeforeEdge);
    }

    @Override
    public String getName() 
    {
        return "dominant-baseline";
    }

    @Override
    public Code getGrammar() 
    { 
    	return Code.DOMINANT_BASELINE;
    }
   
    /**
     * Returns the shared static map itself, so changes through it affect all instances.
     */
    @Override
    public StringKeyMap<Token> getKeywords() 
    { 
    	return keywords; 
    }
}
