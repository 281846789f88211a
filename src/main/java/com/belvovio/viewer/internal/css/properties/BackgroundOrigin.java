/*
 * Handles the background-origin property by binding its three box keywords to shared constant
 * nodes. It hands them, together with the property name and the code 22, to the NameHandler base
 * through its overrides.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class BackgroundOrigin extends NameHandler {

    /**
     * This table is shared by all instances and is filled once by the static initializer below.
     * getNamedLookup hands out this same object.
     */
    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("border-box", CssConstants.Values.borderBox);
        keywords.put("padding-box", CssConstants.Values.paddingBox);
        keywords.put("content-box", CssConstants.Values.contentBox);
    }

    @Override
    public String getKeyword() {
        return "background-origin";
    }

    @Override
    public int getCode() {
        return 22;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
