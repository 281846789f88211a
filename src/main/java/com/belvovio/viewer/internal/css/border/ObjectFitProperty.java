/*
 * Describes object-fit for the CssValueParser base: its name and property id, not inherited, a
 * default of fill, and five accepted keywords stored in a table built once when the class loads.
 */
package com.belvovio.viewer.internal.css.border;

import com.belvovio.viewer.internal.c.a.i.internal.session.PropertyId;
import com.belvovio.viewer.internal.css.internal.color.CssValueParser;
import com.belvovio.viewer.internal.html.engine.css.internal.values.CssValue;
import com.belvovio.viewer.internal.html.engine.css.internal.values.keywords.CssKeywords;
import com.belvovio.viewer.internal.html.engine.css.internal.collections.KeywordMap;

public class ObjectFitProperty extends CssValueParser {
    private static KeywordMap<CssValue> keywordValues;
    
    @Override
    public String getName() {
        return "object-fit";
    }
    
    @Override
    public PropertyId getPropertyType() {
        return PropertyId.OBJECT_FIT;
    }
    
    @Override
    public boolean isInherited() {
        return false;
    }
    
    @Override
    public CssValue getDefaultValue() {
        // fill is both the default and the first table entry, so both paths give the same
        // constant.
        return CssKeywords.FILL;
    }
    
    @Override
    public KeywordMap<CssValue> getKeywordValues() {
        return ObjectFitProperty.keywordValues;
    }
    
    static {
        (ObjectFitProperty.keywordValues = new KeywordMap<CssValue>()).put("fill", CssKeywords.FILL);
        // The map is created with fill in the statement above. These lines add the other four, and
        // getKeywordValues hands out this one shared map.
        ObjectFitProperty.keywordValues.put("contain", CssKeywords.CONTAIN);
        ObjectFitProperty.keywordValues.put("cover", CssKeywords.COVER);
        ObjectFitProperty.keywordValues.put("none", CssKeywords.NONE);
        ObjectFitProperty.keywordValues.put("scale-down", CssKeywords.SCALE_DOWN);
    }
}
