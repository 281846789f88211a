/*
 * Maps a CSS node to a CssValue. The inherit node type returns the shared inherit keyword. An
 * identifier is looked up case-insensitively in a keyword cache that a subclass supplies, with
 * "initial" as a fallback. Any other node type throws.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

public abstract class IdentifierValueParser extends ValueParserRoot
{
    @Override
    public CssValue parseValue(CssNode node, StyleResolver context)
    {
        switch (node.getType())
        {
            case 12: // inherit
                return NamedColors.Keywords.inherit;
            case 35: // keyword, matched case-insensitively
                // Lowercasing before the lookup makes "RED" and "red" hit the same entry, so cache
                // keys must be lowercase to match.
                String text = StringUtils.toLowerCase(node.getText());
                CssValue value = getValueCache().get(text);
                if (value != null)
                    return value;

                // Checked after the cache, so a cache entry named initial takes precedence.
                if ("initial".equals(text))
                    return NamedColors.Keywords.initial;

                throw unexpectedValue(node.getText());
            default:
                throw unexpectedNodeType(node.getType());
        }
    }

    public abstract KeywordMap<CssValue> getValueCache();
}
