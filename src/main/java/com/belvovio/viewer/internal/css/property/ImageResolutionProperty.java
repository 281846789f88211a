/*
 * Converts an 'image-resolution' value that may be a chain of operands, parsing each link through
 * ContextualFunctionParser and collecting the results in order. The static keyword table offers
 * 'from-image' and 'snap' to the parent's lookup.
 */
package com.belvovio.viewer.internal.css.property;

import com.belvovio.viewer.internal.c.a.cd.g.css.CssContext;
import com.belvovio.viewer.internal.c.a.cd.g.converters.ContextualFunctionParser;
import com.belvovio.viewer.internal.maps.StringKeyMap;
import com.belvovio.viewer.internal.markup.Code;
import com.belvovio.viewer.internal.css.parser.PropertyValue;
import com.belvovio.viewer.internal.css.style.values.Token;
import com.belvovio.viewer.internal.css.style.values.TokenList;
import com.belvovio.viewer.internal.css.style.values.CssValues;

/**
 * <p>
 * The 'image-resolution' property
 * </p>
 */
public class ImageResolutionProperty extends ContextualFunctionParser {

    private static StringKeyMap<Token> keywords = new StringKeyMap<Token>();

    static {
        keywords.put("from-image", CssValues.fromImage);
        keywords.put("snap", CssValues.snap);
    }

    @Override
    public String getName() {
        return "image-resolution";
    }

    @Override
    public Code getGrammar() {
        return Code.imageResolution;
    }

    @Override
    public StringKeyMap<Token> getFunctionValues() {
        return keywords;
    }

    @Override
    public Token convert(PropertyValue value, CssContext context) {
        // The result is always a TokenList, even for a single value, so callers get a list of one
        // in that case.
        TokenList tokens = new TokenList();
        PropertyValue ret = value;
        PropertyValue current = null;
        // In this do-while the first value is converted before any null check, so value must not
        // be null; if two values are chained, the loop runs twice and yields two tokens.
        do {
            current = ret;
            tokens.add(super.convert(current, context));
            // A null from getOperand ends the chain.
            ret = current.getOperand();
        }
        while (ret != null);

        return tokens;
    }
}
