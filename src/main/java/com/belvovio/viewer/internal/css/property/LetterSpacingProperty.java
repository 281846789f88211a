/*
 * Delegates 'letter-spacing' conversion to NumericFunctionParser and contributes 'normal' as its
 * only keyword; convert is not overridden, so numeric values, negative ones included, are returned
 * as the parent produces them.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.converters.NumericFunctionParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.CssValues;

/**
 * <p>
 * Letter and Word Spacing: the 'letter-spacing' property
 * </p>
 */
public class LetterSpacingProperty extends NumericFunctionParser {
    /**
     * Filled once in the static block and shared by all instances.
     */
    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("normal", CssValues.normal);
    }

    @Override
    public String getName() {
        return "letter-spacing";
    }

    @Override
    public Code getGrammar() {
        return Code.letterSpacing;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }
}
