/*
 * Defines column-rule-width as a named-value property whose keywords are thin, medium and thick.
 * Parsing itself is inherited from NamedValueHandler, and this class only supplies the keyword
 * cache through getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class ColumnRuleWidthProperty extends NamedValueHandler {
    /**
     * Static and filled once at class load, so all instances share the same three entries, keyed
     * by the lower-case spellings written below.
     */
    private static final StringKeyedCache<Node2> keywords;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "column-rule-width";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 79;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return ColumnRuleWidthProperty.keywords;
    }
    
    static {
        (keywords = new StringKeyedCache<Node2>()).put("thin", CssConstants.Values.thin);
        ColumnRuleWidthProperty.keywords.put("medium", CssConstants.Values.medium);
        ColumnRuleWidthProperty.keywords.put("thick", CssConstants.Values.thick);
    }
}
