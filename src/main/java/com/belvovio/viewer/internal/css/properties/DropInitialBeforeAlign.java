/*
 * Describes drop-initial-before-align as a keyword-only property with code 97, mapping thirteen
 * alignment words to shared constants through a static table handed out by getNamedLookup.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.css.base.NameHandler;
import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants.Values;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class DropInitialBeforeAlign extends NameHandler {

    /**
     * Hyphenated keys map to camel-case constants, such as "text-before-edge" to
     * Values.textBeforeEdge and "caps-height" to Values.capsHeight; the table is static, so every
     * instance reads the same entries.
     */
    private static final StringKeyedCache<Node2> keywordMap = new StringKeyedCache();

    static {
        keywordMap.put("baseline", Values.baseline);
        keywordMap.put("use-script", Values.useScript);
        keywordMap.put("before-edge", Values.beforeEdge);
        keywordMap.put("text-before-edge", Values.textBeforeEdge);
        keywordMap.put("after-edge", Values.afterEdge);
        keywordMap.put("text-after-edge", Values.textAfterEdge);
        keywordMap.put("central", Values.central);
        keywordMap.put("middle", Values.middle);
        keywordMap.put("ideographic", Values.ideographic);
        keywordMap.put("alphabetic", Values.alphabetic);
        keywordMap.put("hanging", Values.hanging);
        keywordMap.put("mathematical", Values.mathematical);
        keywordMap.put("caps-height", Values.capsHeight);
    }

    @Override
    public String getKeyword() {
        return "drop-initial-before-align";
    }

    @Override
    public int getCode() {
        return 97;
    }

    /**
     * Returns that shared map itself, so a change made through it reaches all users of this class.
     */
    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywordMap;
    }
}
