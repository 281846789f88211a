/*
 * Defines the voice-balance handler on the named-value base class, supplying a table of five
 * keywords, left, center, right, leftwards and rightwards, each mapped to a shared constant node.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

/**
 * Implements the voice-balance property handler.
 */
public class VoiceBalanceProperty extends NamedValueHandler {
    /**
     * Static table shared by all instances and returned unchanged by getNamedLookup. Its left and
     * right entries point to the same constants the page-break-after table uses.
     */
    private static final StringKeyedCache<Node2> voiceBalanceKeywords = new StringKeyedCache<Node2>();

    static {
        voiceBalanceKeywords.put("left", CssConstants.Values.left);
        voiceBalanceKeywords.put("center", CssConstants.Values.center);
        voiceBalanceKeywords.put("right", CssConstants.Values.right);
        voiceBalanceKeywords.put("leftwards", CssConstants.Values.leftwards);
        voiceBalanceKeywords.put("rightwards", CssConstants.Values.rightwards);
    }

    @Override
    public String getKeyword() {
        return "voice-balance";
    }

    @Override
    public int getCode() {
        return 274;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return voiceBalanceKeywords;
    }
}
