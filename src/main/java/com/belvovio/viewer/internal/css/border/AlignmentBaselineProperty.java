/*
 * Describes the alignment-baseline property to the CSS parser. It has a fixed name and property
 * id, is not inherited, and defaults to the baseline keyword. A table of twelve accepted keywords
 * is built once when the class loads. The class adds no parsing logic of its own and exposes the
 * table through getKeywordValues.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.html.engine.css.internal.values.CssValue;
import com.belvovio.viewer.internal.html.engine.css.internal.values.keywords.CssKeywords;
import com.belvovio.viewer.internal.html.engine.css.internal.collections.KeywordMap;

public class AlignmentBaselineProperty extends CssValueParser {
    /**
     * Shared by every instance and filled only by the static block below, so it is complete before
     * any getter can be called.
     */
    private static final KeywordMap<CssValue> keywordValues;
    
    @Override
    public String getName() {
        return "alignment-baseline";
    }
    
    @Override
    public PropertyId getPropertyType() {
        return PropertyId.ALIGNMENT_BASELINE;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        // The default is itself one of the table's entries, so an unset property and an explicit
        // baseline give the same CssKeywords constant.
        return CssKeywords.BASELINE;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return AlignmentBaselineProperty.keywordValues;
    }
    
    static {
        // Keys are lower-case keyword spellings, and each maps to its shared constant in
        // CssKeywords.
        keywordValues = new KeywordMap<CssValue>();
        AlignmentBaselineProperty.keywordValues.put("baseline", CssKeywords.BASELINE);
        AlignmentBaselineProperty.keywordValues.put("use-script", CssKeywords.USE_SCRIPT);
        AlignmentBaselineProperty.keywordValues.put("before-edge", CssKeywords.BEFORE_EDGE);
        AlignmentBaselineProperty.keywordValues.put("text-before-edge", CssKeywords.TEXT_BEFORE_EDGE);
        AlignmentBaselineProperty.keywordValues.put("after-edge", CssKeywords.AFTER_EDGE);
        AlignmentBaselineProperty.keywordValues.put("text-after-edge", CssKeywords.TEXT_AFTER_EDGE);
        AlignmentBaselineProperty.keywordValues.put("central", CssKeywords.CENTRAL);
        AlignmentBaselineProperty.keywordValues.put("middle", CssKeywords.MIDDLE);
        AlignmentBaselineProperty.keywordValues.put("ideographic", CssKeywords.IDEOGRAPHIC);
        AlignmentBaselineProperty.keywordValues.put("alphabetic", CssKeywords.ALPHABETIC);
        AlignmentBaselineProperty.keywordValues.put("hanging", CssKeywords.HANGING);
        AlignmentBaselineProperty.keywordValues.put("mathematical", CssKeywords.MATHEMATICAL);
    }
}
