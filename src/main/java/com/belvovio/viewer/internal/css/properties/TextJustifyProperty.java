/*
 * Defines text-justify as a keyword-only property with auto, none, inter-word and distribute,
 * resolved by the inherited NameHandler through getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class TextJustifyProperty extends NameHandler {
    /**
     * Filled once at class load and shared by all instances; keys are the hyphenated spellings
     * used in stylesheets.
     */
    private static final StringKeyedCache<Node2> keywords;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public String getKeyword() {
        return "text-justify";
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public int getCode() {
        return 255;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return TextJustifyProperty.keywords;
    }
    
    static {
        (keywords = new StringKeyedCache<Node2>()).put("auto", CssConstants.Values.auto);
        TextJustifyProperty.keywords.put("none", CssConstants.Values.none);
        // The hyphenated key inter-word maps to the interWord constant.
        TextJustifyProperty.keywords.put("inter-word", CssConstants.Values.interWord);
        TextJustifyProperty.keywords.put("distribute", CssConstants.Values.distribute);
    }
}
