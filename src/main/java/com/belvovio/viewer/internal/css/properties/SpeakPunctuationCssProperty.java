/*
 * Declares speak-punctuation for the inherited NameHandler parsing, with a keyword table holding
 * only code and none.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

public class SpeakPunctuationCssProperty extends NameHandler {
    /**
     * Filled once by the static initializer and handed out as the same instance by every
     * getNamedLookup call.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("code", Values.code);
        keywords.put("none", Values.none);
    }

    @Override
    public String getKeyword() {
        return "speak-punctuation";
    }

    @Override
    public int getCode() {
        return 234;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
