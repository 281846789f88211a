/*
 * Registers the property named "drop-initial-size" on top of NumericFunctionParser, with a static
 * keyword table holding only auto, mapped to its CssValues token, and conversion left to the base
 * class.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.css.style.values.CssValues;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.markup.Code;

public class DropInitialSizeProperty extends NumericFunctionParser {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    public DropInitialSizeProperty() {
    }

    @Override
    public String getName() {
        return "drop-initial-size";
    }

    @Override
    public Code getGrammar() {
        return Code.DROP_INITIAL_SIZE;
    }

    @Override
    public StringKeyMap<Token> getKeywords() {
        // The single-entry map is static and returned as is, so it is shared across instances.
        return keywords;
    }

    static {
        keywords.put("auto", CssValues.Predefined.auto);
    }

}
