/*
 * Describes text-height as a keyword-only property with code 253, accepting auto, font-size,
 * text-size and max-size through a static table handed out by getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class TextHeight extends NameHandler {

    /**
     * Hyphenated keys map to camel-case constants, such as "max-size" to Values.maxSize; the map
     * is static and shared by every instance.
     */
    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("auto", Values.auto);
        keywordMap.put("font-size", Values.fontSize);
        keywordMap.put("text-size", Values.textSize);
        keywordMap.put("max-size", Values.maxSize);
    }

    @Override
    public String getKeyword() {
        return "text-height";
    }

    @Override
    public int getCode() {
        return 253;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }
}
