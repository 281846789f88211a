/*
 * Describes the dominant-baseline property: its name and property id, not inherited, a default of
 * auto, and a table of twelve keywords built when the class loads. This class supplies only this
 * metadata and the table to the CssValueParser base.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.html.engine.css.internal.values.CssValue;
import com.belvovio.viewer.internal.html.engine.css.internal.values.keywords.CssKeywords;
import com.belvovio.viewer.internal.html.engine.css.internal.collections.KeywordMap;

public class DominantBaselineProperty extends CssValueParser {
    /**
     * Unlike the alignment-baseline table, this field is not final, but only the static block
     * assigns it.
     */
    private static KeywordMap<CssValue> keywordValues;
    
    @Override
    public String getName() {
        return "dominant-baseline";
    }
    
    @Override
    public PropertyId getPropertyType() {
        return PropertyId.DOMINANT_BASELINE;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        // auto is also the first entry put in the table, so the default and an explicit auto
        // resolve to the same constant.
        return CssKeywords.AUTO;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return DominantBaselineProperty.keywordValues;
    }
    
    static {
        (DominantBaselineProperty.keywordValues = new KeywordMap<CssValue>()).put("auto", CssKeywords.AUTO);
        // The statement above both creates the map and adds auto, and the rest extend it. The set
        // differs from alignment-baseline's: it has no-change and reset-size but no before-edge or
        // after-edge.
        DominantBaselineProperty.keywordValues.put("use-script", CssKeywords.USE_SCRIPT);
        DominantBaselineProperty.keywordValues.put("no-change", CssKeywords.NO_CHANGE);
        DominantBaselineProperty.keywordValues.put("reset-size", CssKeywords.RESET_SIZE);
        DominantBaselineProperty.keywordValues.put("alphabetic", CssKeywords.ALPHABETIC);
        DominantBaselineProperty.keywordValues.put("hanging", CssKeywords.HANGING);
        DominantBaselineProperty.keywordValues.put("ideographic", CssKeywords.IDEOGRAPHIC);
        DominantBaselineProperty.keywordValues.put("mathematical", CssKeywords.MATHEMATICAL);
        DominantBaselineProperty.keywordValues.put("central", CssKeywords.CENTRAL);
        DominantBaselineProperty.keywordValues.put("middle", CssKeywords.MIDDLE);
        DominantBaselineProperty.keywordValues.put("text-after-edge", CssKeywords.TEXT_AFTER_EDGE);
        DominantBaselineProperty.keywordValues.put("text-before-edge", CssKeywords.TEXT_BEFORE_EDGE);
    }
}
