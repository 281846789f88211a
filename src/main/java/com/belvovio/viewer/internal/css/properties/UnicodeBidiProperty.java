package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

/**
 * The unicode-bidi property specifies how the bidirectional text embedding level (bidi level) of the element's descendant inline-levels at the same bidi level are constructed.
 */
public class UnicodeBidiProperty extends NameHandler {
    /**
     * Static table; only normal, embed and bidi-override resolve, and any other identifier is not
     * found here.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("normal", Values.normal);
        keywords.put("embed", Values.embed);
        keywords.put("bidi-override", Values.bidiOverride);
    }

    @Override
    public String getKeyword() {
        return "unicode-bidi";
    }

    @Override
    public int getCode() {
        // Code by which the context identifies this handler; keep it stable.
        return 271;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
