/*
 * Handles border-collapse as a plain keyword property, resolved by the inherited NameHandler
 * through the cache returned by getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BorderCollapseProperty extends NameHandler {
    /**
     * Shared by every instance and filled once in the static initializer with collapse and
     * separate, each mapped to its own constant node.
     */
    private static final StringKeyedCache<Node2> keywords;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "border-collapse";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 39;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return BorderCollapseProperty.keywords;
    }
    
    static {
        (keywords = new StringKeyedCache<Node2>()).put("collapse", CssConstants.Values.collapse);
        BorderCollapseProperty.keywords.put("separate", CssConstants.Values.separate);
    }
}
