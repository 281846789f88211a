/*
 * Describes text-decoration-line, which is not inherited and whose keywords are none, underline,
 * overline, line-through and blink. Values are held as a CssValueList. parseValue walks the
 * declaration's node chain, parses each node separately with the inherited keyword parser and
 * appends the result. The initial value is a one-item list holding none.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TextDecorationLineProperty extends IdentifierValueParser
{
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        keywords.put("none", NamedColors.Keywords.none);
        keywords.put("underline", NamedColors.Keywords.underlineValue);
        keywords.put("overline", NamedColors.Keywords.overlineValue);
        keywords.put("line-through", NamedColors.Keywords.lineThrough);
        keywords.put("blink", NamedColors.Keywords.blink);
    }

    @Override
    public String getName()
    {
        return "text-decoration-line";
    }

    @Override
    public CssPropertyKind getPropertyId()
    {
        return CssPropertyKind.textDecorationLine;
    }

    @Override
    public boolean isInherited()
    {
        return false;
    }

    @Override
    public CssValue getInitialValue()
    {
        // A new list is built on each call, so callers never share one initial instance.
        return new CssValueList(NamedColors.Keywords.none);
    }

    @Override
    public KeywordMap<CssValue> getValueCache()
    {
        return keywords;
    }

    @Override
    public CssValue parseValue(CssNode decl, StyleResolver r)
    {
        CssValueList list = new CssValueList();
        // The loop body runs before any null check, so decl must not be null. Each node adds
        // exactly one item in chain order, duplicates included: one node gives a one-item list,
        // and two chained keywords give two items.
        CssNode cur = decl;
        while (true)
        {
            CssValue v = super.parseValue(cur, r);
            list.add(v);

            cur = cur.getNext();
            if (cur == null)
            {
                return list;
            }
        }
    }
}
