/*
 * Registers 'text-orientation' with IdentifierValueParser by giving its name, grammar code and
 * keyword table; the conversion itself is inherited.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

/**
 * <p>
 * Orientation of Text in a Line: the 'text-orientation' property
 * </p>
 */
public class TextOrientationProperty extends IdentifierValueParser {

    /**
     * Six keywords, filled once at class load. 'sideways', 'sideways-right' and 'sideways-left'
     * are separate entries with separate tokens, so each stays distinct after parsing; hyphenated
     * keys map to camel-case constants.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("mixed", CssValues.mixed);
        keywords.put("upright", CssValues.upright);
        keywords.put("sideways-right", CssValues.sidewaysRight);
        keywords.put("sideways-left", CssValues.sidewaysLeft);
        keywords.put("sideways", CssValues.sideways);
        keywords.put("use-glyph-orientation", CssValues.useGlyphOrientation);
    }

    @Override
    public String getName() {
        return "text-orientation";
    }

    @Override
    public Code getGrammar() {
        return Code.textOrientation;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }
}
