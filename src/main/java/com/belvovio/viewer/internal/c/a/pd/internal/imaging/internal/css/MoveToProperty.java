/*
 * Parses the non-inherited move-to property from a single identifier token. That token is checked
 * against a two-entry table of normal and here, and normal doubles as the initial value.
 * parseValue resolves the token itself instead of leaving it to IdentifierValueParser.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors.Keywords;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.maps.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.values.CssKeyword;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class MoveToProperty extends IdentifierValueParser {
    /**
     * Static and filled once by the block below, so every instance shares it; parseValue and
     * getKeywordMap read this same map.
     */
    private static final KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static {
        keywords.put("normal", Keywords.normal);
        keywords.put("here", Keywords.here);
    }

    @Override
    public String getName() {
        return "move-to";
    }

    @Override
    public CssPropertyKind getValueType() {
        return CssPropertyKind.MOVE_TO;
    }

    @Override
    public boolean isInherited() {
        return false;
    }

    @Override
    public CssValue getInitialValue() {
        return Keywords.normal;
    }

    @Override
    public KeywordMap<CssValue> getKeywordMap() {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssNode token, StyleResolver styleResolver) {
        switch (token.getType()) {
            // Token type 35 is the only accepted type. The lookup key is the text after
            // StringUtils.normalize, whereas the fallback below keeps the raw text.
            case 35:
                CssValue result = keywords.get(StringUtils.normalize(token.getText()));
                if (result != null)
                    return result;
                else
                    return CssKeyword.create(token.getText());
            default:
                // Every other token type ends in the exception built by unexpectedType.
                throw unexpectedType(token.getType());
        }
    }
}
