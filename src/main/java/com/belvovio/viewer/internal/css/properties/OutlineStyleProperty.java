/*
 * Defines outline-style as a keyword-only property, resolved by the inherited NameHandler through
 * the cache from getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class OutlineStyleProperty extends NameHandler {
    /**
     * Holds ten keywords mapped to shared CssConstants nodes. The static initializer fills it
     * once, and all instances share it.
     */
    private static final StringKeyedCache<Node2> keywords;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "outline-style";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 191;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return OutlineStyleProperty.keywords;
    }
    
    static {
        (keywords = new StringKeyedCache<Node2>()).put("none", CssConstants.Values.none);
        OutlineStyleProperty.keywords.put("hidden", CssConstants.Values.hidden);
        OutlineStyleProperty.keywords.put("dotted", CssConstants.Values.dotted);
        OutlineStyleProperty.keywords.put("dashed", CssConstants.Values.dashed);
        OutlineStyleProperty.keywords.put("solid", CssConstants.Values.solid);
        // The key double maps to the doubleLine constant, not to a constant named double.
        OutlineStyleProperty.keywords.put("double", CssConstants.Values.doubleLine);
        OutlineStyleProperty.keywords.put("groove", CssConstants.Values.groove);
        OutlineStyleProperty.keywords.put("ridge", CssConstants.Values.ridge);
        // inset is also a box-shadow keyword, and both properties map it to the same CssConstants
        // node.
        OutlineStyleProperty.keywords.put("inset", CssConstants.Values.inset);
        OutlineStyleProperty.keywords.put("outset", CssConstants.Values.outset);
    }
}
