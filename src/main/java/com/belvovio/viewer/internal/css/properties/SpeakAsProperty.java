/*
 * Registers speak-as under code 231 with the inherited NamedValueHandler and a table of five
 * keywords, each mapped to a shared constant node.
 */
package com.belvovio.viewer.internal.css.properties;

import com.belvovio.viewer.internal.c.a.s.c.lookup.StringKeyedCache;
import com.belvovio.viewer.internal.css.base.NamedValueHandler;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.CssConstants;
import com.belvovio.viewer.internal.c.a.s.c.svgstyle.Node2;

public class SpeakAsProperty extends NamedValueHandler {
    /**
     * Static and shared by all instances, filled once by the static block; hyphenated keys map to
     * camel-case constants because a hyphen cannot appear in a Java identifier.
     */
    private static final StringKeyedCache<Node2> keywords = new StringKeyedCache<Node2>();

    @Override
    public String getKeyword() {
        return "speak-as";
    }

    @Override
    public int getCode() {
        return 231;
    }


    @Override
    public StringKeyedCache<Node2> getNamedLookup() {
        return keywords;
    }

    static {
        keywords.put("normal", CssConstants.Values.normal);
        keywords.put("spell-out", CssConstants.Values.spellOut);
        keywords.put("digits", CssConstants.Values.digits);
        keywords.put("literal-punctuation", CssConstants.Values.literalPunctuation);
        keywords.put("no-punctuation", CssConstants.Values.noPunctuation);
    }
}
