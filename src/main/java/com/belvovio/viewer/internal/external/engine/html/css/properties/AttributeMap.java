/*
 * Declares the line-stacking-strategy property by giving IdentifierValueParser a name, the
 * LINE_STACKING_STRATEGY grammar code and a table of four accepted keywords with their tokens.
 */
package com.belvovio.viewer.internal.external.engine.html.css.properties;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

public class AttributeMap extends IdentifierValueParser {
    /**
     * The static block fills this table once, when the class loads, and every instance shares it;
     * keys are stored in lowercase, hyphenated form.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("inline-line-height", CssValues.inlineLineHeight);
        keywords.put("block-line-height", CssValues.blockLineHeight);
        keywords.put("max-height", CssValues.maxHeight);
        keywords.put("grid-height", CssValues.gridHeight);
    }

    @Override
    public String getName() {
        return "line-stacking-strategy";
    }

    @Override
    public Code getGrammar() {
        return Code.LINE_STACKING_STRATEGY;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // Returns the shared map itself, not a copy.
        return keywords;
    }


}
