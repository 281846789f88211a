/*
 * Gives marquee-style its three keywords, scroll, slide and alternate, as shared constant nodes.
 * They are supplied with the name and the code 172 through the NameHandler overrides.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class MarqueeStyle extends NameHandler {

    /**
     * This table is static and shared by every instance. It is filled once by the initializer
     * below and returned uncopied.
     */
    private final static StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("scroll", CssConstants.Values.scroll);
        keywords.put("slide", CssConstants.Values.slide);
        keywords.put("alternate", CssConstants.Values.alternate);
    }

    @Override
    public String getKeyword() {
        return "marquee-style";
    }

    @Override
    public int getCode() {
        return 172;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
