/*
 * Defines line-stacking-ruby as a keyword-only property, resolved by the inherited NameHandler
 * through the cache returned by getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class LineStackingRubyProperty extends NameHandler {
    /**
     * Filled once in the static initializer with exclude-ruby and include-ruby, each mapped to its
     * own constant, and shared by every instance.
     */
    private static final StringKeyedCache<Node2> keywords;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "line-stacking-ruby";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 155;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return LineStackingRubyProperty.keywords;
    }
    
    static {
        (keywords = new StringKeyedCache<Node2>()).put("exclude-ruby", CssConstants.Values.excludeRuby);
        LineStackingRubyProperty.keywords.put("include-ruby", CssConstants.Values.includeRuby);
    }
}
