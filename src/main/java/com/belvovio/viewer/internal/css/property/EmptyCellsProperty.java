/*
 * Registers the property named "empty-cells" on top of IdentifierValueParser. A static table,
 * filled once at class load, maps show and hide to their CssValues tokens, and conversion is left
 * to the base class.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.IdentifierValueParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;

public class EmptyCellsProperty extends IdentifierValueParser {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    public EmptyCellsProperty() {
    }

    @Override
    public String getName() {
        return "empty-cells";
    }

    @Override
    public Code getGrammar() {
        return Code.EMPTY_CELLS;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // Returns the shared static map directly rather than a copy.
        return keywords;
    }

    static {
        keywords.put("show", CssValues.Predefined.show);
        keywords.put("hide", CssValues.Predefined.hide);
    }

}
