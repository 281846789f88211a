package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Values;

/**
 * The background-repeat CSS property defines how background images are repeated. A background image can be repeated along the horizontal and vertical axis or not repeated at all.
 */
public class BackgroundRepeatProperty extends NameHandler {
    /**
     * Only these four single identifiers resolve. Each maps to a shared Values constant used by
     * every instance.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("repeat", Values.repeat);
        keywords.put("repeat-x", Values.repeatX);
        keywords.put("repeat-y", Values.repeatY);
        keywords.put("no-repeat", Values.noRepeat);
    }

    @Override
    public String getKeyword() {
        return "background-repeat";
    }

    @Override
    public int getCode() {
        // Code by which the context identifies this handler; keep it stable.
        return 24;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
