/*
 * Defines text-align as an inherited keyword property whose initial value is left. Parsing maps
 * left, right, center, justify and middle (as center) through a shared table and turns initial
 * into left. Resolution works in two steps. First, when the mode flag for this property is set and
 * the nearest style ancestor is a centered table cell, it may rewrite the value and the margins.
 * Second, it fills in left as a default and swaps left and right when direction resolves to rtl.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colorparsing.IdentifierValueParser;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.CssValueContext;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.colors.NamedColors;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.css.parser.CssNode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.htmlstyle.StyleResolver;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.lookup.KeywordMap;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cascade.CssDeferredValue;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.cascade.CssMode;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.dom.Element2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.runtime.TypeHelper;
import com.belvovio.viewer.internal.imaging.internal.tiff.CssPropertyKind;

public class TextAlignProperty extends IdentifierValueParser
{
    /**
     * Shared by every instance and filled once at class load. resolveValue compares values with
     * ==, so it relies on lookups returning these same NamedColors instances.
     */
    private static KeywordMap<CssValue> keywords = new KeywordMap<CssValue>();

    static
    {
        keywords.put("left", NamedColors.Keywords.left);
        keywords.put("right", NamedColors.Keywords.right);
        keywords.put("center", NamedColors.Keywords.center);
        keywords.put("justify", NamedColors.Keywords.justifyValue);
        // middle is stored as the same center instance, so every later reference check treats it
        // exactly like center.
        keywords.put("middle", NamedColors.Keywords.center);
    }

    @Override
    public String getName()
    {
        return "text-align";
    }

    @Override
    public CssPropertyKind getPropertyId()
    {
        return CssPropertyKind.textAlign;
    }

    @Override
    public boolean isInherited()
    {
        return true;
    }

    @Override
    public CssValue getInitialValue()
    {
        return NamedColors.Keywords.left;
    }

    @Override
    public KeywordMap<CssValue> getValueCache()
    {
        return keywords;
    }

    @Override
    public CssValue resolveValue(CssValueContext ctx, StyleResolver r, String propertyName, CssMode mode, CssValue computedValue, int propertyIndex)
    {
        // The mode flag for this property gates the table-cell rewrite below. In the next block it
        // also decides whether a value that is already present is kept.
        if (mode.isEnabled(propertyIndex))
        {
            // Under a centered table cell, an element without horizontal margins
            // is aligned left and gets auto margins instead.
            CssValueContext parent = StyleResolver.findStyleAncestor((Element2) ctx);
            if (parent != null)
            {
                CssMode pm = parent.getMode(null);
                // The parent's mode may be absent. Its display must be the table-cell keyword
                // instance and its text-align the center instance.
                if (pm != null && pm.getValue(r.getIndexOf(CssPropertyKind.display)) == NamedColors.Keywords.tableCellValue)
                {
                    CssValue a = pm.getValue(r.getIndexOf(CssPropertyKind.textAlign));
                    if (a == NamedColors.Keywords.center)
                    {
                        int mlIndex = r.getIndexOf(CssPropertyKind.marginLeft);
                        int mrIndex = r.getIndexOf(CssPropertyKind.marginRight);

                        CssValue m = mode.getValue(mlIndex);
                        // A margin set on either side skips the rewrite. margin-left is read
                        // first, and margin-right only when margin-left is absent.
                        if (m == null)
                        {
                            m = mode.getValue(mrIndex);
                        }

                        // Example: a child with neither margin under a centered table cell gets
                        // text-align left, and both its margins are set to auto in its mode.
                        if (m == null)
                        {
                            computedValue = NamedColors.Keywords.left;
                            mode.setValue(mlIndex, NamedColors.Keywords.auto);
                            mode.setValue(mrIndex, NamedColors.Keywords.auto);
                        }
                    }
                }
            }
        }

        // Example: with the flag clear and no value, the result is left, or right under rtl. With
        // the flag clear and a deferred value, the result is also left. With the flag set and a
        // value of right under rtl, the result is left. A deferred value with the flag set is kept
        // as it is.
        if (computedValue == null || TypeHelper.isInstance(computedValue, CssDeferredValue.class) || mode.isEnabled(propertyIndex))
        {
            CssValue direction = r.computeValue(ctx, propertyName, r.getIndexOf(CssPropertyKind.direction));

            // Right-to-left text swaps left and right.
            if (direction == NamedColors.Keywords.rtlValue)
            {
                if (!mode.isEnabled(propertyIndex) || computedValue == null)
                {
                    computedValue = NamedColors.Keywords.left;
                }
                if (computedValue == NamedColors.Keywords.left)
                {
                    computedValue = NamedColors.Keywords.right;
                }
                else if (computedValue == NamedColors.Keywords.right)
                {
                    computedValue = NamedColors.Keywords.left;
                }
            }
            else
            {
                if (!mode.isEnabled(propertyIndex) || computedValue == null)
                {
                    computedValue = NamedColors.Keywords.left;
                }
            }
        }

        return computedValue;
    }

    @Override
    public CssValue parseValue(CssNode decl, StyleResolver r)
    {
        CssValue v = super.parseValue(decl, r);
        // Mapping initial at parse time means resolveValue receives left rather than the initial
        // keyword.
        if (v == NamedColors.Keywords.initial)
        {
            v = this.getInitialValue();
        }
        return v;
    }
}
