/*
 * Declares ruby-position as a keyword-only property that supplies its name, its numeric code and a
 * four-entry keyword table; parsing is left to the inherited NameHandler because parse is not
 * overridden.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;
import com.belvovio.viewer.internal.css.base.NameHandler;

public class RubyPositionProperty extends NameHandler {
    /**
     * Static and shared by all instances; "inter-character" maps to the interCharacter constant.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    static {
        keywords.put("before", CssConstants.Values.before);
        keywords.put("after", CssConstants.Values.after);
        keywords.put("inter-character", CssConstants.Values.interCharacter);
        keywords.put("inline", CssConstants.Values.inline);
    }

    @Override
    public String getKeyword() {
        return "ruby-position";
    }

    @Override
    public int getCode() {
        return 227;
    }

    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }
}
