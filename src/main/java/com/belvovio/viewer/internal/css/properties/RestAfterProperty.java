/*
 * Registers rest-after with the NamedHandler base and a keyword table of six strengths, from
 * "none" through "x-strong", each mapped to a Values constant; getNamedLookup exposes that table.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NamedHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

/**
 * The rest-after CSS property specifies the amount of speech-rest after an element's contents (content, child elements and :after pseudo-elements).
 */
public class RestAfterProperty extends NamedHandler {
    /**
     * Built once at class load and returned as the same shared instance on every getNamedLookup
     * call.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("none", Values.none);
        keywords.put("x-weak", Values.xWeak);
        keywords.put("weak", Values.weak);
        keywords.put("medium", Values.medium);
        keywords.put("strong", Values.strong);
        keywords.put("x-strong", Values.xStrong);
    }

    @Override
    public String getKeyword() {
        return "rest-after";
    }

    @Override
    public int getCode() {
        return 219;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
