package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.css.style.values.Token;

/**
 * Represents 'border-collapse' CSS property.
 **/
public class BorderCollapseProperty extends IdentifierValueParser {
    /**
     * Gets the name of this CSS property.
     *
     * @return The name of this CSS property.
     */
    @Override
    public String getName() {
        return "border-collapse";
    }

    /**
     * Gets the grammar codes for this CSS property.
     *
     * @return The grammar codes.
     */
    @Override
    public Code getGrammar() {
        return Code.BorderCollapse;
    }

    /**
     * Declared after the getters, but filled when the class loads, before getKeywords can return
     * it. It is shared by all instances.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        // These two words are the only identifiers accepted for this property.
        keywords.put("collapse", CssValues.Predefined.collapse);
        keywords.put("separate", CssValues.Predefined.separate);
    }

    /**
     * Gets the keywords of the identifier value.
     *
     * @return The keywords.
     */
    @Override
    public StringKeyMap<Token> getKeywords() {
        return keywords;
    }
}
