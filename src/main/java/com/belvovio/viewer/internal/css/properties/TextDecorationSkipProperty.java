/*
 * Defines the text-decoration-skip handler as a named-keyword property, offering a static table of
 * six keywords, from none to box-decoration, each mapped to a shared constant node.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

/**
 * Implements the text-decoration-skip property handler.
 */
public class TextDecorationSkipProperty extends NameHandler {
    /**
     * Filled once by the static initializer and shared by every instance through getNamedLookup.
     * Keys are the lowercase hyphenated keyword strings exactly as written here.
     */
    private static final StringKeyedCache<Node2> textDecorationSkipKeywords = new StringKeyedCache<Node2>();

    static {
        textDecorationSkipKeywords.put("none", CssConstants.Values.none);
        textDecorationSkipKeywords.put("objects", CssConstants.Values.objects);
        textDecorationSkipKeywords.put("spaces", CssConstants.Values.spaces);
        textDecorationSkipKeywords.put("ink", CssConstants.Values.ink);
        textDecorationSkipKeywords.put("edges", CssConstants.Values.edges);
        textDecorationSkipKeywords.put("box-decoration", CssConstants.Values.boxDecoration);
    }

    @Override
    public String getKeyword() {
        return "text-decoration-skip";
    }

    @Override
    public int getCode() {
        return 247;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return textDecorationSkipKeywords;
    }
}
