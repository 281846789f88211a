/*
 * Registers the speak property as a NameHandler whose static table maps "normal", "none" and
 * "spell-out" to Values constants, and getNamedLookup returns that table for keyword resolution.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

/**
 * The speak CSS property indicates whether user agents should speak content matching the element.
 */
public class SpeakProperty extends NameHandler {
    /**
     * One table per class, filled in the static block and shared by every instance, so a change to
     * it affects all of them.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("normal", Values.normal);
        keywords.put("none", Values.none);
        keywords.put("spell-out", Values.spellOut);
    }

    @Override
    public String getKeyword() {
        return "speak";
    }

    @Override
    public int getCode() {
        return 230;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
