/*
 * Describes drop-initial-after-adjust for KeywordValueParser: its name and property id, not
 * inherited, a default of text-after-edge, and seven accepted keywords registered when the class
 * loads.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.html.engine.css.internal.parsers.KeywordValueParser;
import com.belvovio.viewer.internal.html.engine.css.internal.values.CssValue;
import com.belvovio.viewer.internal.html.engine.css.internal.values.keywords.CssKeywords;
import com.belvovio.viewer.internal.html.engine.css.internal.collections.KeywordMap;

public class DropInitialAfterAdjustProperty extends KeywordValueParser {
    /**
     * Assigned once in the static block and returned unchanged by getKeywordValues to every
     * caller.
     */
    private static KeywordMap<CssValue> keywordValues;
    
    @Override
    public String getName() {
        return "drop-initial-after-adjust";
    }
    
    @Override
    public PropertyId getPropertyType() {
        return PropertyId.DROP_INITIAL_AFTER_ADJUST;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        // The default keyword is one of the seven table entries, so it can also be written
        // explicitly.
        return CssKeywords.TEXT_AFTER_EDGE;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return DropInitialAfterAdjustProperty.keywordValues;
    }
    
    static {
        (DropInitialAfterAdjustProperty.keywordValues = new KeywordMap<CssValue>()).put("central", CssKeywords.CENTRAL);
        // The map is created and central added in the statement above, and the baseline-style
        // names that follow complete the set. Only these seven keys are listed as keywords here.
        DropInitialAfterAdjustProperty.keywordValues.put("middle", CssKeywords.MIDDLE);
        DropInitialAfterAdjustProperty.keywordValues.put("after-edge", CssKeywords.AFTER_EDGE);
        DropInitialAfterAdjustProperty.keywordValues.put("text-after-edge", CssKeywords.TEXT_AFTER_EDGE);
        DropInitialAfterAdjustProperty.keywordValues.put("ideographic", CssKeywords.IDEOGRAPHIC);
        DropInitialAfterAdjustProperty.keywordValues.put("alphabetic", CssKeywords.ALPHABETIC);
        DropInitialAfterAdjustProperty.keywordValues.put("mathematical", CssKeywords.MATHEMATICAL);
    }
}
